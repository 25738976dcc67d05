/*
 * Runs as an RxJava Function that ignores its input, reads the current district and area
 * selections from the MapActivity option adapters, and queries the school table through Room on
 * the calling thread. A positive district id wins, then a positive area code, and with neither
 * every school row is read. Each branch binds its parameter, maps every cursor row to a
 * SchoolEntity, and closes the cursor and releases the pooled query in a finally block. The
 * finished list is returned wrapped in a single-value Observable.
 */
package app.community;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.jallelin.xqmap.db.XqDataBase;
import com.jallelin.xqmap.ui.map.MapActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.mapdata.db.MapDao;
import app.mapdata.db.SchoolEntity;

/**
 * Holds the activity, so each apply call reads the selections current at that moment rather than
 * values captured when the loader was built.
 */
public final class SchoolLoader implements Function {
    public final MapActivity activity;

    public SchoolLoader(MapActivity mapActivity) {
        this.activity = mapActivity;
    }

    // Loads the schools of the selected district, else of the selected area, else all of them.
    @Override // io.reactivex.functions.Function
    public Object apply(Object input) {
        List<SchoolEntity> schools;
        // The committed ordinal of the district option adapter serves directly as the xqd_id
        // filter; 0 or below means no district filter.
        int xqdId = MapActivity.getXqOptionAdapter(this.activity).committedOrdinal;
        // Read before any branch is chosen, so items.get throws IndexOutOfBoundsException whenever
        // defaultIndex lies outside the items list, even when the district filter would have been
        // used.
        int adCode = MapActivity.getAdOptionAdapter(this.activity).items.get(MapActivity.getAdOptionAdapter(this.activity).defaultIndex).getVersion();
        // Example: district 12 with area 3 queries xqd_id=12; district 0 with area 3 queries
        // add_id=3; both at 0 read the whole table.
        if (xqdId > 0) {
            MapDao primaryDao = XqDataBase.INSTANCE.mapDao();
            // Throws NullPointerException at once if the database hands back no DAO, instead of
            // failing later at the query.
            Objects.requireNonNull(primaryDao);
            // Takes a query object from Room's pool, sized for one bound argument; it must be
            // released after use, which the finally block does.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from school where xqd_id=?", 1);
            // SQLite placeholders are numbered from 1, so index 1 is the single placeholder in
            // this SQL.
            query.bindLong(1, (long) xqdId);
            // Room throws here if this call is made inside a suspending transaction.
            primaryDao.database.assertNotSuspendingTransaction();
            // The false argument skips Room's optional cursor copy and null passes no cancellation
            // signal, so the query runs to completion on this thread.
            Cursor cursor = DBUtil.query(primaryDao.database, query, false, null);
            try {
                // Column indexes are looked up once by name before the loop; getColumnIndexOrThrow
                // throws IllegalArgumentException for a missing column, and the finally block
                // still closes the cursor and releases the query.
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                int xqNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "xq_name");
                int xqdIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "xqd_id");
                int adNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ad_name");
                int addIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "add_id");
                int iconIndex = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
                int categoryCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category_code");
                int ownerCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "owner_code");
                int poiIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "poi_id");
                // The x and y columns are read as floats into coordX and coordY.
                int xIndex = CursorUtil.getColumnIndexOrThrow(cursor, "x");
                int yIndex = CursorUtil.getColumnIndexOrThrow(cursor, "y");
                int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
                int tag1Index = CursorUtil.getColumnIndexOrThrow(cursor, "tag1");
                int tag2Index = CursorUtil.getColumnIndexOrThrow(cursor, "tag2");
                int tag3Index = CursorUtil.getColumnIndexOrThrow(cursor, "tag3");
                int tag4Index = CursorUtil.getColumnIndexOrThrow(cursor, "tag4");
                int tag5Index = CursorUtil.getColumnIndexOrThrow(cursor, "tag5");
                int tagsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                // getCount presizes the list; an empty result leaves it empty, and that empty list
                // is still returned.
                schools = new ArrayList<>(cursor.getCount());
                // The cursor starts before the first row and moveToNext returns false after the
                // last, so each row is visited exactly once.
                while (cursor.moveToNext()) {
                    SchoolEntity schoolEntity = new SchoolEntity();
                    // Each field is copied from its column; this mapping is repeated in all three
                    // branches and has to stay identical in each when the school table changes.
                    schoolEntity.id = cursor.getInt(idIndex);
                    schoolEntity.name = cursor.getString(nameIndex);
                    schoolEntity.xqName = cursor.getString(xqNameIndex);
                    schoolEntity.xqdId = cursor.getInt(xqdIdIndex);
                    schoolEntity.adName = cursor.getString(adNameIndex);
                    schoolEntity.addId = cursor.getInt(addIdIndex);
                    schoolEntity.icon = cursor.getString(iconIndex);
                    schoolEntity.categoryCode = cursor.getInt(categoryCodeIndex);
                    schoolEntity.ownerCode = cursor.getInt(ownerCodeIndex);
                    schoolEntity.poiId = cursor.getString(poiIdIndex);
                    schoolEntity.coordX = cursor.getFloat(xIndex);
                    schoolEntity.coordY = cursor.getFloat(yIndex);
                    schoolEntity.address = cursor.getString(addressIndex);
                    schoolEntity.tag1 = cursor.getString(tag1Index);
                    schoolEntity.tag2 = cursor.getString(tag2Index);
                    schoolEntity.tag3 = cursor.getString(tag3Index);
                    schoolEntity.tag4 = cursor.getString(tag4Index);
                    schoolEntity.tag5 = cursor.getString(tag5Index);
                    schoolEntity.tags = cursor.getString(tagsIndex);
                    schools.add(schoolEntity);
                }
            } finally {
                // Runs even when the mapping throws, so neither the cursor nor the pooled query is
                // left open.
                cursor.close();
                query.release();
            }
        } else if (adCode > 0) {
            MapDao primaryDao = XqDataBase.INSTANCE.mapDao();
            Objects.requireNonNull(primaryDao);
            // Same mapping as the district branch, filtered on add_id instead of xqd_id.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from school where add_id=?", 1);
            // Binds the area code to placeholder 1; the int is widened to long without changing
            // its value.
            query.bindLong(1, (long) adCode);
            primaryDao.database.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(primaryDao.database, query, false, null);
            try {
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                int xqNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "xq_name");
                int xqdIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "xqd_id");
                int adNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ad_name");
                int addIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "add_id");
                int iconIndex = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
                int categoryCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category_code");
                int ownerCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "owner_code");
                int poiIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "poi_id");
                int xIndex = CursorUtil.getColumnIndexOrThrow(cursor, "x");
                int yIndex = CursorUtil.getColumnIndexOrThrow(cursor, "y");
                int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
                int tag1Index = CursorUtil.getColumnIndexOrThrow(cursor, "tag1");
                int tag2Index = CursorUtil.getColumnIndexOrThrow(cursor, "tag2");
                int tag3Index = CursorUtil.getColumnIndexOrThrow(cursor, "tag3");
                int tag4Index = CursorUtil.getColumnIndexOrThrow(cursor, "tag4");
                int tag5Index = CursorUtil.getColumnIndexOrThrow(cursor, "tag5");
                int tagsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                // Presized from the row count, as in the district branch.
                schools = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    SchoolEntity schoolEntity = new SchoolEntity();
                    schoolEntity.id = cursor.getInt(idIndex);
                    schoolEntity.name = cursor.getString(nameIndex);
                    schoolEntity.xqName = cursor.getString(xqNameIndex);
                    schoolEntity.xqdId = cursor.getInt(xqdIdIndex);
                    schoolEntity.adName = cursor.getString(adNameIndex);
                    schoolEntity.addId = cursor.getInt(addIdIndex);
                    schoolEntity.icon = cursor.getString(iconIndex);
                    schoolEntity.categoryCode = cursor.getInt(categoryCodeIndex);
                    schoolEntity.ownerCode = cursor.getInt(ownerCodeIndex);
                    schoolEntity.poiId = cursor.getString(poiIdIndex);
                    schoolEntity.coordX = cursor.getFloat(xIndex);
                    schoolEntity.coordY = cursor.getFloat(yIndex);
                    schoolEntity.address = cursor.getString(addressIndex);
                    schoolEntity.tag1 = cursor.getString(tag1Index);
                    schoolEntity.tag2 = cursor.getString(tag2Index);
                    schoolEntity.tag3 = cursor.getString(tag3Index);
                    schoolEntity.tag4 = cursor.getString(tag4Index);
                    schoolEntity.tag5 = cursor.getString(tag5Index);
                    schoolEntity.tags = cursor.getString(tagsIndex);
                    schools.add(schoolEntity);
                }
            } finally {
                // Closes and releases on every exit from the area branch, including a thrown
                // exception.
                cursor.close();
                query.release();
            }
        } else {
            // With neither filter set, every school row is read, so the result can be as large as
            // the whole table.
            MapDao primaryDao = XqDataBase.INSTANCE.mapDao();
            Objects.requireNonNull(primaryDao);
            // Zero bound arguments, because this SQL has no placeholder, so no bind call follows.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from school", 0);
            primaryDao.database.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(primaryDao.database, query, false, null);
            try {
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                int xqNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "xq_name");
                int xqdIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "xqd_id");
                int adNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ad_name");
                int addIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "add_id");
                int iconIndex = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
                int categoryCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category_code");
                int ownerCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "owner_code");
                int poiIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "poi_id");
                int xIndex = CursorUtil.getColumnIndexOrThrow(cursor, "x");
                int yIndex = CursorUtil.getColumnIndexOrThrow(cursor, "y");
                int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
                int tag1Index = CursorUtil.getColumnIndexOrThrow(cursor, "tag1");
                int tag2Index = CursorUtil.getColumnIndexOrThrow(cursor, "tag2");
                int tag3Index = CursorUtil.getColumnIndexOrThrow(cursor, "tag3");
                int tag4Index = CursorUtil.getColumnIndexOrThrow(cursor, "tag4");
                int tag5Index = CursorUtil.getColumnIndexOrThrow(cursor, "tag5");
                int tagsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                // Presized from the full table's row count.
                schools = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    SchoolEntity schoolEntity = new SchoolEntity();
                    schoolEntity.id = cursor.getInt(idIndex);
                    schoolEntity.name = cursor.getString(nameIndex);
                    schoolEntity.xqName = cursor.getString(xqNameIndex);
                    schoolEntity.xqdId = cursor.getInt(xqdIdIndex);
                    schoolEntity.adName = cursor.getString(adNameIndex);
                    schoolEntity.addId = cursor.getInt(addIdIndex);
                    schoolEntity.icon = cursor.getString(iconIndex);
                    schoolEntity.categoryCode = cursor.getInt(categoryCodeIndex);
                    schoolEntity.ownerCode = cursor.getInt(ownerCodeIndex);
                    schoolEntity.poiId = cursor.getString(poiIdIndex);
                    schoolEntity.coordX = cursor.getFloat(xIndex);
                    schoolEntity.coordY = cursor.getFloat(yIndex);
                    schoolEntity.address = cursor.getString(addressIndex);
                    schoolEntity.tag1 = cursor.getString(tag1Index);
                    schoolEntity.tag2 = cursor.getString(tag2Index);
                    schoolEntity.tag3 = cursor.getString(tag3Index);
                    schoolEntity.tag4 = cursor.getString(tag4Index);
                    schoolEntity.tag5 = cursor.getString(tag5Index);
                    schoolEntity.tags = cursor.getString(tagsIndex);
                    schools.add(schoolEntity);
                }
            } finally {
                // Closes and releases on every exit from the unfiltered branch, including a thrown
                // exception.
                cursor.close();
                query.release();
            }
        }
        // Observable.just emits the one list and then completes.
        return Observable.just(schools);
    }
}
