/*
 * Turns one Retrofit response into a one-item Observable of Boolean that says whether the local
 * community table is current. A network 304 leaves the table alone and yields true. Otherwise the
 * body is parsed as a Config. When its timeout field is 100, the table is emptied and refilled
 * from the parsed Items through the shared XqDataBase DAO. A missing body or any other value
 * yields false. The mapper keeps no state, so the single INSTANCE can be shared.
 */
package app.community;

import app.mapdata.db.CommunityEntity;
import app.mapdata.db.MapDao;
import app.model.table.Config;
import app.model.table.Item;

import com.jallelin.xqmap.db.XqDataBase;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import j.o.c.g_2;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;

public final class CommunityFetchMapper<T, R> implements Function<Object, Object> {
    @Override
    public Object apply(Object o) throws Exception {
        Response<?> r = (Response<?>) o;
        if (r == null) {
            g_2.f("r");
            throw null;
        } else {
            boolean suc = false;
            // networkResponse is null when OkHttp made no network request, for example when the
            // response came from its cache; that case is handled like a fresh response and the
            // body is parsed.
            okhttp3.Response networkResponse = r.raw().networkResponse();
            // 304: the stored data is still current
            if (networkResponse == null || networkResponse.code() != 304) {
                ResponseBody body = (ResponseBody) r.body();
                // With no body, suc stays false and the database is not touched.
                if (body != null) {
                    byte[] bytes = body.bytes();
                    Config communityListRes = Config.getRootAsConfig(ByteBuffer.wrap(bytes));
                    // 100 marks a successful response
                    if (communityListRes.getTimeout() == 100) {
                        XqDataBase.Companion companion = XqDataBase.Companion;
                        MapDao dao = XqDataBase.INSTANCE.mapDao();

                        // clear the community table before the fresh list is stored
                        dao.database.assertNotSuspendingTransaction();
                        // The delete statement is borrowed from the DAO and released in finally,
                        // so it goes back even if the delete throws.
                        SupportSQLiteStatement statement = dao.deleteCommunity.acquire();
                        dao.database.beginTransaction();
                        try {
                            statement.executeUpdateDelete();
                            dao.database.setTransactionSuccessful();
                        } finally {
                            dao.database.endTransaction();
                            dao.deleteCommunity.release(statement);
                        }

                        // The delete and the insert run in separate transactions, so if building
                        // or inserting the rows fails, the table stays empty until a later
                        // successful fetch.
                        ArrayList<CommunityEntity> data = new ArrayList<>();
                        int count = communityListRes.getItemCount();

                        int i;
                        CommunityEntity item;
                        for (i = 0; i < count; ++i) {
                            Item community = communityListRes.getItem(i);
                            g_2.b(community, "communityListRes.communities(i)");
                            item = new CommunityEntity();
                            item.id = community.getId();
                            item.name = community.getKey();
                            // Fields without a getter are read at fixed offsets: an offset of 0
                            // means the field is absent, which gives 0 for xqdId and addId and
                            // null for poiId.
                            int xqdIdOffset = community.b(10);
                            item.xqdId = xqdIdOffset != 0 ? community.b.getInt(xqdIdOffset + community.a_3) : 0;
                            int addIdOffset = community.b(12);
                            item.addId = addIdOffset != 0 ? community.b.getInt(addIdOffset + community.a_3) : 0;
                            int poiIdOffset = community.b(8);
                            item.poiId = poiIdOffset != 0 ? community.d(poiIdOffset + community.a_3) : null;
                            // Longitude goes into coordX and latitude into coordY; CommunityLoader
                            // reads these back from the x and y columns.
                            item.coordX = community.getLongitude();
                            item.coordY = community.getLatitude();
                            item.address = community.getDetailText();
                            data.add(item);
                        }

                        companion = XqDataBase.Companion;
                        dao = XqDataBase.INSTANCE.mapDao();
                        dao.database.assertNotSuspendingTransaction();
                        dao.database.beginTransaction();
                        try {
                            // All parsed rows go in as one batch inside a single transaction; a
                            // count of 0 inserts an empty batch after the table was cleared.
                            dao.communityInsertion.insert(data);
                            dao.database.setTransactionSuccessful();
                        } finally {
                            dao.database.endTransaction();
                        }
                        suc = true;
                    }
                }
            } else {
                // Nothing is parsed or written here, yet the stream still reports success.
                suc = true;
            }

            // Example: a response with timeout 100 returns just(true) after the rewrite, while
            // timeout 7 returns just(false) and leaves the table untouched.
            return Observable.just(suc);
        }
    }

    public static final CommunityFetchMapper INSTANCE = new CommunityFetchMapper<>();
}
