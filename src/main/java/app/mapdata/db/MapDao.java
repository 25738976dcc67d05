/*
 * Holds the write side of the map data: one insert-or-replace adapter for school rows, one for
 * community rows, and one reusable delete-all statement per table, all tied to the RoomDatabase
 * passed in. Each adapter's bind fills the placeholders of its createQuery string in column order,
 * so the bind indices, the column list and the CREATE statement for that table must stay aligned.
 * A row whose id already exists is replaced, not duplicated.
 */
package app.mapdata.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class MapDao implements MapDataSource {
    /**
     * The database that all four statements compile against and run in.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<SchoolEntity> schoolInsertion;
    public final EntityInsertionAdapter<CommunityEntity> communityInsertion;
    public final SharedSQLiteStatement deleteSchool;
    public final SharedSQLiteStatement deleteCommunity;

    public MapDao(final RoomDatabase __db) {
        this.database = __db;
        // Placeholder numbers are 1-based and follow the 19-column list in createQuery(). Adding or
        // reordering a column means changing both, and the school CREATE statement too.
        this.schoolInsertion = new EntityInsertionAdapter<SchoolEntity>(__db) {
            @Override
            protected void bind(SupportSQLiteStatement statement, SchoolEntity school) {
                // id fills the primary key, so with INSERT OR REPLACE a SchoolEntity whose id is
                // already stored replaces that whole row.
                statement.bindLong(1, school.id);
                // Nullable String fields branch to bindNull so the TEXT column stores SQL NULL,
                // and the same pattern repeats for each text field below.
                if (school.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, school.name);
                }
                if (school.xqName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, school.xqName);
                }
                // int fields widen to long for bindLong and go into INTEGER NOT NULL columns, so
                // they never bind NULL.
                statement.bindLong(4, school.xqdId);
                if (school.adName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, school.adName);
                }
                statement.bindLong(6, school.addId);
                if (school.icon == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, school.icon);
                }
                statement.bindLong(8, school.categoryCode);
                statement.bindLong(9, school.ownerCode);
                if (school.poiId == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, school.poiId);
                }
                // float coordinates widen to double for the REAL columns and keep the float's
                // exact binary value, so 0.1f is stored as 0.10000000149011612.
                statement.bindDouble(11, school.coordX);
                statement.bindDouble(12, school.coordY);
                if (school.address == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, school.address);
                }
                if (school.tag1 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, school.tag1);
                }
                if (school.tag2 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, school.tag2);
                }
                if (school.tag3 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, school.tag3);
                }
                if (school.tag4 == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, school.tag4);
                }
                if (school.tag5 == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, school.tag5);
                }
                // tags fills the last of the 19 placeholders, after the five numbered tag columns.
                if (school.tags == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, school.tags);
                }
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `school` (`id`,`name`,`xq_name`,`xqd_id`,`ad_name`,`add_id`,`icon`,`category_code`,`owner_code`,`poi_id`,`x`,`y`,`address`,`tag1`,`tag2`,`tag3`,`tag4`,`tag5`,`tags`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Eight placeholders, in the order of the column list in createQuery(): id, name, xqd_id, add_id,
        // poi_id, x, y, address.
        this.communityInsertion = new EntityInsertionAdapter<CommunityEntity>(__db) {
            @Override
            protected void bind(SupportSQLiteStatement statement, CommunityEntity community) {
                // Same mapping rules as the school adapter: id decides replacement, strings may be
                // NULL and numbers never are.
                statement.bindLong(1, community.id);
                if (community.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, community.name);
                }
                statement.bindLong(3, community.xqdId);
                statement.bindLong(4, community.addId);
                if (community.poiId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, community.poiId);
                }
                statement.bindDouble(6, community.coordX);
                statement.bindDouble(7, community.coordY);
                if (community.address == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, community.address);
                }
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `community` (`id`,`name`,`xqd_id`,`add_id`,`poi_id`,`x`,`y`,`address`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        // There is no WHERE clause, so running it empties the whole school table, and
        // SharedSQLiteStatement keeps one compiled copy to reuse across calls.
        this.deleteSchool = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "delete from school";
            }
        };
        // Empties the community table the same way and leaves schools untouched, so clearing both
        // tables needs both statements.
        this.deleteCommunity = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "delete from community";
            }
        };
    }


}
