package app.community;

import app.mapdata.db.CommunityEntity;
import app.mapdata.db.MapDao;
import app.model.table.Config;
import app.model.table.Item;

import com.jallelin.xqmap.db.XqDataBase;

import g.r.n_2;
import g.t.a.f.f_2;

import i.a.d_2;
import i.a.l.b;

import j.o.c.g_2;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import k.h0;
import k.i0;

import n.d0;

/**
 * Maps a fetch response to a Boolean. It is true when the server answered 304 or a fresh list was
 * stored. It is false when the body is null or its status is not 100, and the table is then left
 * untouched.
 */
public final class CommunityFetchMapper<T, R> implements b {
    @Override
    public Object apply(Object o) {
        d0 r = (d0) o;
        if (r == null) {
            g_2.f("r");
            throw null;
        } else {
            boolean suc = false;
            h0 networkResponse = r.a.i;
            // 304: the stored data is still current
            if (networkResponse == null || networkResponse.e_3 != 304) {
                i0 body = (i0) r.b;
                if (body != null) {
                    byte[] bytes2 = body.c();
                    Config communityListRes = Config.getRootAsConfig(ByteBuffer.wrap(bytes2));
                    // 100 marks a successful response
                    if (communityListRes.getTimeout() == 100) {
                        XqDataBase.Companion companion = XqDataBase.Companion;
                        MapDao dao = (MapDao) XqDataBase.database.primaryDao();

                        // clear the community table before the fresh list is stored
                        dao.database.b();
                        f_2 statement = dao.deleteCommunityStatement.a();
                        dao.database.c();
                        // If the delete throws, the transaction is closed, the statement handed
                        // back and the error rethrown. The insert below never runs then.
                        try {
                            statement.c();
                            dao.database.i();
                        } catch (Throwable error) {
                            dao.database.e();
                            dao.deleteCommunityStatement.c(statement);
                            throw error;
                        }
                        dao.database.e();
                        n_2 deleteStatement = dao.deleteCommunityStatement;
                        // The shared statement is flagged free again only when it is the cached
                        // instance.
                        if (statement == deleteStatement.c) {
                            deleteStatement.a.set(false);
                        }

                        ArrayList<CommunityEntity> data = new ArrayList<>();
                        int count = communityListRes.getItemCount();

                        int i;
                        CommunityEntity item;
                        for (i = 0; i < count; ++i) {
                            Item community = communityListRes.getItem(i);
                            g_2.b(community, "communityListRes.communities(i)");
                            item = new CommunityEntity();
                            item.id = community.id();
                            item.name = community.name();
                            // Slots 10, 12 and 8 are optional. An offset of 0 means the field is
                            // absent, which gives 0 for the ids and null for poiId.
                            int xqdIdOffset = community.b(10);
                            item.xqdId = xqdIdOffset != 0 ? community.b.getInt(xqdIdOffset + community.a_3) : 0;
                            int addIdOffset = community.b(12);
                            item.addId = addIdOffset != 0 ? community.b.getInt(addIdOffset + community.a_3) : 0;
                            int poiIdOffset = community.b(8);
                            item.poiId = poiIdOffset != 0 ? community.d(poiIdOffset + community.a_3) : null;
                            item.coordX = community.x();
                            item.coordY = community.y();
                            item.address = community.address();
                            data.add(item);
                        }

                        companion = XqDataBase.Companion;
                        dao = (MapDao) XqDataBase.database.primaryDao();
                        // The insert runs in a transaction separate from the delete. A failure
                        // here leaves the community table empty until the next successful fetch.
                        dao.database.b();
                        dao.database.c();
                        try {
                            dao.communityInsertAdapter.e(data);
                            dao.database.i();
                        } finally {
                            dao.database.e();
                        }
                        suc = true;
                    }
                }
            } else {
                suc = true;
            }

            return d_2.c(suc);
        }
    }

    public static final CommunityFetchMapper INSTANCE = new CommunityFetchMapper<>();
}
