package app.mapdata.db;

import androidx.room.RoomDatabase;

import g.r.c;
import g.r.n_2;
import g.t.a.f.f_2;

/**
 * Writes school and community rows. Both inserts replace any row with the same id, so every column
 * is overwritten and unset strings become NULL.
 */
public final class MapDao implements MapDataSource {
    public final RoomDatabase database;
    public final c<SchoolEntity> schoolInsertion;
    public final c<CommunityEntity> communityInsertion;
    public final n_2 deleteSchool;
    public final n_2 deleteCommunity;

    public MapDao(final RoomDatabase __db) {
        this.database = __db;
        // Placeholder numbers are 1-based and follow the 19-column list in b(). Adding or
        // reordering a column means changing both, and the school CREATE statement too.
        this.schoolInsertion = new c<SchoolEntity>(__db) {
            @Override
            public void d(f_2 statement, SchoolEntity school) {
                statement.a.bindLong(1, (long)school.id);
                if (school.name == null) {
                    statement.a.bindNull(2);
                } else {
                    statement.a.bindString(2, school.name);
                }
                if (school.xqName == null) {
                    statement.a.bindNull(3);
                } else {
                    statement.a.bindString(3, school.xqName);
                }
                // Integer and coordinate fields are always bound because their columns are NOT
                // NULL. Only string fields take the null branch.
                statement.a.bindLong(4, (long)school.xqdId);
                if (school.adName == null) {
                    statement.a.bindNull(5);
                } else {
                    statement.a.bindString(5, school.adName);
                }
                statement.a.bindLong(6, (long)school.addId);
                if (school.icon == null) {
                    statement.a.bindNull(7);
                } else {
                    statement.a.bindString(7, school.icon);
                }
                statement.a.bindLong(8, (long)school.categoryCode);
                statement.a.bindLong(9, (long)school.ownerCode);
                if (school.poiId == null) {
                    statement.a.bindNull(10);
                } else {
                    statement.a.bindString(10, school.poiId);
                }
                statement.a.bindDouble(11, school.coordX);
                statement.a.bindDouble(12, school.coordY);
                if (school.address == null) {
                    statement.a.bindNull(13);
                } else {
                    statement.a.bindString(13, school.address);
                }
                if (school.tag1 == null) {
                    statement.a.bindNull(14);
                } else {
                    statement.a.bindString(14, school.tag1);
                }
                if (school.tag2 == null) {
                    statement.a.bindNull(15);
                } else {
                    statement.a.bindString(15, school.tag2);
                }
                if (school.tag3 == null) {
                    statement.a.bindNull(16);
                } else {
                    statement.a.bindString(16, school.tag3);
                }
                if (school.tag4 == null) {
                    statement.a.bindNull(17);
                } else {
                    statement.a.bindString(17, school.tag4);
                }
                if (school.tag5 == null) {
                    statement.a.bindNull(18);
                } else {
                    statement.a.bindString(18, school.tag5);
                }
                if (school.tags == null) {
                    statement.a.bindNull(19);
                } else {
                    statement.a.bindString(19, school.tags);
                }
            }

            @Override
            public String b() {
                // Must list the same 19 columns, in the same order, as the binder above. A
                // mismatch between the column count and the '?' count fails when the statement is
                // prepared.
                return "INSERT OR REPLACE INTO `school` (`id`,`name`,`xq_name`,`xqd_id`,`ad_name`,`add_id`,`icon`,`category_code`,`owner_code`,`poi_id`,`x`,`y`,`address`,`tag1`,`tag2`,`tag3`,`tag4`,`tag5`,`tags`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Eight placeholders, in the order of the column list in b(): id, name, xqd_id, add_id,
        // poi_id, x, y, address.
        this.communityInsertion = new c<CommunityEntity>(__db) {
            @Override
            public void d(f_2 statement, CommunityEntity community) {
                statement.a.bindLong(1, (long)community.id);
                if (community.name == null) {
                    statement.a.bindNull(2);
                } else {
                    statement.a.bindString(2, community.name);
                }
                statement.a.bindLong(3, (long)community.xqdId);
                statement.a.bindLong(4, (long)community.addId);
                if (community.poiId == null) {
                    statement.a.bindNull(5);
                } else {
                    statement.a.bindString(5, community.poiId);
                }
                // Widening keeps the float's rounding, e.g. 116.4f is stored as 116.4000015258789.
                statement.a.bindDouble(6, (double)community.coordX);
                statement.a.bindDouble(7, (double)community.coordY);
                if (community.address == null) {
                    statement.a.bindNull(8);
                } else {
                    statement.a.bindString(8, community.address);
                }
            }

            @Override
            public String b() {
                return "INSERT OR REPLACE INTO `community` (`id`,`name`,`xqd_id`,`add_id`,`poi_id`,`x`,`y`,`address`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        // There is no WHERE clause, so every school row is removed.
        this.deleteSchool = new n_2(__db) {
            @Override
            public String b() {
                return "delete from school";
            }
        };
        // Likewise removes every community row and leaves school untouched.
        this.deleteCommunity = new n_2(__db) {
            @Override
            public String b() {
                return "delete from community";
            }
        };
    }


}
