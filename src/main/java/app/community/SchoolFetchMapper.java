/*
 * Turns one Retrofit response for the school list into a one-item Observable of Boolean reporting
 * whether the local school table is current. A network 304 skips all work and yields true.
 * Otherwise the body is parsed as an Account, and only an accountId of 100 empties the school
 * table and refills it with one SchoolEntity per Detail. A null body or any other accountId yields
 * false and leaves the table as it was. The mapper keeps no state, so the shared INSTANCE serves
 * every call.
 */
package app.community;

import app.mapdata.db.MapDao;
import app.mapdata.db.SchoolEntity;
import app.model.table.Account;
import app.model.table.Detail;

import com.jallelin.xqmap.db.XqDataBase;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import j.o.c.g_2;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;

public final class SchoolFetchMapper<T, R> implements Function<Object, Object> {
    @Override
    public Object apply(Object o) throws Exception {
        Response<?> r = (Response<?>) o;
        if (r == null) {
            g_2.f("r");
            throw null;
        } else {
            StringBuilder log = new StringBuilder("flatMap:");
            log.append(r.code());
            log.append("raw code:");
            okhttp3.Response rawNetworkResponse = r.raw().networkResponse();
            log.append(rawNetworkResponse != null ? Integer.valueOf(rawNetworkResponse.code()) : null);
            log.toString();
            boolean suc = false;
            // A null networkResponse means OkHttp made no network request; it is handled like a
            // fresh response and the body is parsed.
            okhttp3.Response networkResponse = r.raw().networkResponse();
            // 304: the stored data is still current
            if (networkResponse == null || networkResponse.code() != 304) {
                ResponseBody body = (ResponseBody) r.body();
                // With no body, suc stays false and no database work happens.
                if (body != null) {
                    byte[] bytes = body.bytes();
                    Account schoolListRes = Account.getRootAsAccount(ByteBuffer.wrap(bytes));
                    int count;
                    int i;
                    Detail school;
                    SchoolEntity item;
                    // 100 marks a successful response
                    if (schoolListRes.getAccountId() == 100) {
                        XqDataBase.Companion companion = XqDataBase.Companion;
                        MapDao dao = XqDataBase.INSTANCE.mapDao();

                        // clear the school table before the fresh list is stored
                        dao.database.assertNotSuspendingTransaction();
                        // The delete statement is borrowed from the DAO and handed back in finally
                        // even if the delete throws; the table is empty before the first new row
                        // is built.
                        SupportSQLiteStatement statement = dao.deleteSchool.acquire();
                        dao.database.beginTransaction();
                        try {
                            statement.executeUpdateDelete();
                            dao.database.setTransactionSuccessful();
                        } finally {
                            dao.database.endTransaction();
                            dao.deleteSchool.release(statement);
                        }

                        ArrayList<SchoolEntity> data = new ArrayList<>();
                        count = schoolListRes.getDetailCount();

                        // Each Detail maps to one SchoolEntity; a count of 0 still leaves the
                        // table emptied and inserts an empty batch.
                        for (i = 0; i < count; ++i) {
                            school = schoolListRes.getDetailAt(i);
                            g_2.b(school, "schoolListRes.schools(i)");
                            item = new SchoolEntity();
                            item.id = school.getSerial();
                            item.icon = school.getUrl();
                            // Fields without a getter are read at fixed offsets: when the offset
                            // is 0 the field is absent, and the entity gets 0, 0.0F or null
                            // instead.
                            int poiIdOffset = school.b(8);
                            item.poiId = poiIdOffset != 0 ? school.d(poiIdOffset + school.a_3) : null;
                            int xqdIdOffset = school.b(10);
                            item.xqdId = xqdIdOffset != 0 ? school.b.getInt(xqdIdOffset + school.a_3) : 0;
                            int xqNameOffset = school.b(14);
                            item.xqName = xqNameOffset != 0 ? school.d(xqNameOffset + school.a_3) : null;
                            int addIdOffset = school.b(12);
                            item.addId = addIdOffset != 0 ? school.b.getInt(addIdOffset + school.a_3) : 0;
                            item.name = school.getHandle();
                            int categoryCodeOffset = school.b(18);
                            item.categoryCode = categoryCodeOffset != 0 ? school.b.getInt(categoryCodeOffset + school.a_3) : 0;
                            int ownerCodeOffset = school.b(20);
                            item.ownerCode = ownerCodeOffset != 0 ? school.b.getInt(ownerCodeOffset + school.a_3) : 0;
                            int adNameOffset = school.b(22);
                            item.adName = adNameOffset != 0 ? school.d(adNameOffset + school.a_3) : null;
                            int coordXOffset = school.b(24);
                            // coordY starts at 0.0F and is replaced only when its offset is
                            // present, giving the same default as coordX.
                            float coordY = 0.0F;
                            item.coordX = coordXOffset != 0 ? school.b.getFloat(coordXOffset + school.a_3) : 0.0F;
                            int coordYOffset = school.b(26);
                            if (coordYOffset != 0) {
                                coordY = school.b.getFloat(coordYOffset + school.a_3);
                            }
                            item.coordY = coordY;
                            item.address = school.getDescription();
                            // The five tag fields come from the Owner, Email, Phone, Address and
                            // City getters in that order, and tags from the field at offset 40.
                            item.tag1 = school.getOwner();
                            item.tag2 = school.getEmail();
                            item.tag3 = school.getPhone();
                            item.tag4 = school.getAddress();
                            item.tag5 = school.getCity();
                            int tagsOffset = school.b(40);
                            item.tags = tagsOffset != 0 ? school.d(tagsOffset + school.a_3) : null;
                            data.add(item);
                        }

                        // The insert runs in its own transaction after the delete's has committed,
                        // so a failed insert leaves the school table empty.
                        companion = XqDataBase.Companion;
                        dao = XqDataBase.INSTANCE.mapDao();
                        dao.database.assertNotSuspendingTransaction();
                        dao.database.beginTransaction();
                        try {
                            dao.schoolInsertion.insert(data);
                            dao.database.setTransactionSuccessful();
                        } finally {
                            dao.database.endTransaction();
                        }
                        suc = true;
                    }
                }
            } else {
                // Nothing is parsed or written here, but the result still reports success.
                suc = true;
            }

            // Example: accountId 100 gives just(true) after the rewrite; accountId 5, or a missing
            // body, gives just(false).
            return Observable.just(suc);
        }
    }

    public static final SchoolFetchMapper INSTANCE = new SchoolFetchMapper<>();
}
