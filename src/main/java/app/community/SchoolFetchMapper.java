package app.community;

import app.mapdata.db.MapDao;
import app.mapdata.db.SchoolEntity;
import app.model.table.Account;
import app.model.table.Detail;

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
 * Same contract as the community mapper, but for schools. It emits true once the school table is
 * refreshed or the server reports 304, and false otherwise.
 */
public final class SchoolFetchMapper<T, R> implements b {
    @Override
    public Object apply(Object o) {
        d0 r = (d0) o;
        if (r == null) {
            g_2.f("r");
            throw null;
        } else {
            StringBuilder log = new StringBuilder("flatMap:");
            log.append(r.a.e_3);
            log.append("raw code:");
            h0 rawNetworkResponse = r.a.i;
            log.append(rawNetworkResponse != null ? Integer.valueOf(rawNetworkResponse.e_3) : null);
            log.toString();
            boolean suc = false;
            h0 networkResponse = r.a.i;
            // 304: the stored data is still current
            if (networkResponse == null || networkResponse.e_3 != 304) {
                i0 body = (i0) r.b;
                if (body != null) {
                    byte[] bytes2 = body.c();
                    Account schoolListRes = Account.getRootAsAccount(ByteBuffer.wrap(bytes2));
                    int count;
                    int i;
                    Detail school;
                    SchoolEntity item;
                    // 100 marks a successful response
                    if (schoolListRes.getAccountId() == 100) {
                        XqDataBase.Companion companion = XqDataBase.Companion;
                        MapDao dao = (MapDao) XqDataBase.database.primaryDao();

                        // clear the school table before the fresh list is stored
                        dao.database.b();
                        f_2 statement = dao.deleteSchoolStatement.a();
                        dao.database.c();
                        // If the delete throws, the transaction is closed, the statement returned
                        // and the error rethrown before anything is inserted.
                        try {
                            statement.c();
                            dao.database.i();
                        } catch (Throwable error) {
                            dao.database.e();
                            dao.deleteSchoolStatement.c(statement);
                            throw error;
                        }
                        dao.database.e();
                        n_2 deleteStatement = dao.deleteSchoolStatement;
                        // Only the cached statement instance is marked as free again.
                        if (statement == deleteStatement.c) {
                            deleteStatement.a.set(false);
                        }

                        ArrayList<SchoolEntity> data = new ArrayList<>();
                        count = schoolListRes.getDetailCount();

                        for (i = 0; i < count; ++i) {
                            school = schoolListRes.getDetailAt(i);
                            g_2.b(school, "schoolListRes.schools(i)");
                            item = new SchoolEntity();
                            item.id = school.id();
                            item.logoId = school.logoId();
                            // Each optional field is read only when its slot offset is non-zero.
                            // Missing ints become 0, floats 0.0F and strings null. For example, a
                            // record without slot 26 is stored with coordY 0.0F.
                            int poiIdOffset = school.b(8);
                            item.poiId = poiIdOffset != 0 ? school.d(poiIdOffset + school.a_3) : null;
                            int xqdIdOffset = school.b(10);
                            item.xqdId = xqdIdOffset != 0 ? school.b.getInt(xqdIdOffset + school.a_3) : 0;
                            int addressOffset = school.b(14);
                            item.address = addressOffset != 0 ? school.d(addressOffset + school.a_3) : null;
                            int addIdOffset = school.b(12);
                            item.addId = addIdOffset != 0 ? school.b.getInt(addIdOffset + school.a_3) : 0;
                            item.name = school.name();
                            int typeCodeOffset = school.b(18);
                            item.typeCode = typeCodeOffset != 0 ? school.b.getInt(typeCodeOffset + school.a_3) : 0;
                            int levelCodeOffset = school.b(20);
                            item.levelCode = levelCodeOffset != 0 ? school.b.getInt(levelCodeOffset + school.a_3) : 0;
                            int phoneOffset = school.b(22);
                            item.phone = phoneOffset != 0 ? school.d(phoneOffset + school.a_3) : null;
                            int coordXOffset = school.b(24);
                            // coordY starts at 0.0F so that an absent slot 26 keeps that default.
                            float coordY = 0.0F;
                            item.coordX = coordXOffset != 0 ? school.b.getFloat(coordXOffset + school.a_3) : 0.0F;
                            int coordYOffset = school.b(26);
                            if (coordYOffset != 0) {
                                coordY = school.b.getFloat(coordYOffset + school.a_3);
                            }
                            item.coordY = coordY;
                            item.tags = school.tags();
                            item.talkType1 = school.talkType1();
                            item.talkType2 = school.talkType2();
                            item.talkType3 = school.talkType3();
                            item.averageScore = school.averageScore();
                            item.topScore = school.topScore();
                            int homepageOffset = school.b(40);
                            item.homepage = homepageOffset != 0 ? school.d(homepageOffset + school.a_3) : null;
                            data.add(item);
                        }

                        companion = XqDataBase.Companion;
                        dao = (MapDao) XqDataBase.database.primaryDao();
                        // The insert uses its own transaction after the delete has committed. A
                        // failure here leaves the school table empty until a later fetch succeeds.
                        dao.database.b();
                        dao.database.c();
                        try {
                            dao.schoolInsertAdapter.e(data);
                            dao.database.i();
                        } finally {
                            dao.database.e();
                        }
                        // A body of null, or one with a status other than 100, falls through with
                        // suc still false.
                        suc = true;
                    }
                }
            } else {
                suc = true;
            }

            return d_2.c(suc);
        }
    }

    public static final SchoolFetchMapper INSTANCE = new SchoolFetchMapper<>();
}
