/*
 * Reads community rows from the local Room database according to the filters chosen on the map
 * screen and hands them on as a one-item Observable of the list. The incoming Boolean only has to
 * be non-null; its value is ignored, so the read runs after both a successful and a failed fetch.
 * The xq option adapter's committedOrdinal supplies xqdId, and the ad option adapter's item at
 * defaultIndex supplies adId through its version. Each branch maps rows column by column into new
 * CommunityEntity objects.
 */
package app.community;

import android.database.Cursor;

import app.mapdata.db.CommunityEntity;
import app.mapdata.db.MapDao;

import com.jallelin.xqmap.db.XqDataBase;
import com.jallelin.xqmap.ui.map.MapActivity;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import j.o.c.g_2;

import java.util.ArrayList;

public final class CommunityLoader<T, R> implements Function<Object, Object> {
    public final MapActivity activity;

    @Override
    public Object apply(Object o) {
        // Only a null input is rejected; true and false both lead to the same database read.
        if ((Boolean) o == null) {
            g_2.f("r");
            throw null;
        } else {
            // committedOrdinal is used directly as the xqd_id to match, and a value of 0 or less
            // means this filter is off.
            int xqdId = MapActivity.getXqOptionAdapter(this.activity).committedOrdinal;
            // Requires the ad adapter to hold an item at defaultIndex, otherwise get throws before
            // any query runs.
            int adId = MapActivity.getAdOptionAdapter(this.activity).items.get(MapActivity.getAdOptionAdapter(this.activity).defaultIndex).getVersion();
            ArrayList<CommunityEntity> rv;
            XqDataBase.Companion companion;
            MapDao dao;
            // the selected school district wins over the selected administrative district
            if (xqdId > 0) {
                companion = XqDataBase.Companion;
                dao = XqDataBase.INSTANCE.mapDao();
                // A null DAO ends in throw null before any query is acquired.
                if (dao == null) {
                    throw null;
                }
                // The query is taken from Room's pool with its bind-argument count and released in
                // finally after the cursor is closed, so neither is left open if reading a row
                // throws.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from community where xqd_id=?", 1);
                query.bindLong(1, xqdId);
                dao.database.assertNotSuspendingTransaction();
                Cursor cursor = DBUtil.query(dao.database, query, false, null);
                try {
                    // Column indexes are resolved by name once per query; a missing column makes
                    // getColumnIndexOrThrow throw before any row is read.
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int xqdIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "xqd_id");
                    int addIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "add_id");
                    int poiIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "poi_id");
                    int xColumn = CursorUtil.getColumnIndexOrThrow(cursor, "x");
                    int yColumn = CursorUtil.getColumnIndexOrThrow(cursor, "y");
                    int addressColumn = CursorUtil.getColumnIndexOrThrow(cursor, "address");
                    // The list is presized to the cursor's row count; no matching rows give an
                    // empty list, not null.
                    rv = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        CommunityEntity item = new CommunityEntity();
                        item.id = cursor.getInt(idColumn);
                        item.name = cursor.getString(nameColumn);
                        item.xqdId = cursor.getInt(xqdIdColumn);
                        item.addId = cursor.getInt(addIdColumn);
                        item.poiId = cursor.getString(poiIdColumn);
                        // Columns x and y are read as floats into coordX and coordY, mirroring how
                        // CommunityFetchMapper stored longitude and latitude.
                        item.coordX = cursor.getFloat(xColumn);
                        item.coordY = cursor.getFloat(yColumn);
                        item.address = cursor.getString(addressColumn);
                        rv.add(item);
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
            } else {
                companion = XqDataBase.Companion;
                if (adId > 0) {
                    dao = XqDataBase.INSTANCE.mapDao();
                    if (dao == null) {
                        throw null;
                    }
                    // Same read as the xqd_id branch, but filtered on add_id with adId bound as
                    // the only argument.
                    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from community where add_id=?", 1);
                    query.bindLong(1, adId);
                    dao.database.assertNotSuspendingTransaction();
                    Cursor cursor = DBUtil.query(dao.database, query, false, null);
                    try {
                        int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                        int xqdIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "xqd_id");
                        int addIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "add_id");
                        int poiIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "poi_id");
                        int xColumn = CursorUtil.getColumnIndexOrThrow(cursor, "x");
                        int yColumn = CursorUtil.getColumnIndexOrThrow(cursor, "y");
                        int addressColumn = CursorUtil.getColumnIndexOrThrow(cursor, "address");
                        rv = new ArrayList<>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            CommunityEntity item = new CommunityEntity();
                            item.id = cursor.getInt(idColumn);
                            item.name = cursor.getString(nameColumn);
                            item.xqdId = cursor.getInt(xqdIdColumn);
                            item.addId = cursor.getInt(addIdColumn);
                            item.poiId = cursor.getString(poiIdColumn);
                            item.coordX = cursor.getFloat(xColumn);
                            item.coordY = cursor.getFloat(yColumn);
                            item.address = cursor.getString(addressColumn);
                            rv.add(item);
                        }
                    } finally {
                        cursor.close();
                        query.release();
                    }
                } else {
                    dao = XqDataBase.INSTANCE.mapDao();
                    if (dao == null) {
                        throw null;
                    }
                    // No filter: the query declares zero bind arguments, nothing is bound, and
                    // every stored community is returned.
                    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from community", 0);
                    dao.database.assertNotSuspendingTransaction();
                    Cursor cursor = DBUtil.query(dao.database, query, false, null);
                    try {
                        int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                        int xqdIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "xqd_id");
                        int addIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "add_id");
                        int poiIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "poi_id");
                        int xColumn = CursorUtil.getColumnIndexOrThrow(cursor, "x");
                        int yColumn = CursorUtil.getColumnIndexOrThrow(cursor, "y");
                        int addressColumn = CursorUtil.getColumnIndexOrThrow(cursor, "address");
                        rv = new ArrayList<>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            CommunityEntity item = new CommunityEntity();
                            item.id = cursor.getInt(idColumn);
                            item.name = cursor.getString(nameColumn);
                            item.xqdId = cursor.getInt(xqdIdColumn);
                            item.addId = cursor.getInt(addIdColumn);
                            item.poiId = cursor.getString(poiIdColumn);
                            item.coordX = cursor.getFloat(xColumn);
                            item.coordY = cursor.getFloat(yColumn);
                            item.address = cursor.getString(addressColumn);
                            rv.add(item);
                        }
                    } finally {
                        cursor.close();
                        query.release();
                    }
                }
            }

            // rv is assigned in each of the three branches, so the emitted list is never null.
            return Observable.just(rv);
        }
    }

    public CommunityLoader(MapActivity activity) {
        this.activity = activity;
    }

}
