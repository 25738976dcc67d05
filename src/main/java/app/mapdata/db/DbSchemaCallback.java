package app.mapdata.db;

import com.jallelin.xqmap.db.XqDataBase_Impl;

import g.r.j_2;
import g.r.q.c;
import g.r.q.c.a;
import g.r.q.c.b;
import g.r.q.c.d_2;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Creates the user, school and community tables and checks an opened database against the same
 * definitions. The CREATE statements, the insert SQL in the DAOs and the expected columns in b()
 * must change together.
 */
public class DbSchemaCallback extends j_2.a {
    public final XqDataBase_Impl database;

    public DbSchemaCallback(final XqDataBase_Impl database, final int version) {
        super(version);
        this.database = database;
    }

    @Override
    public void a(g.t.a.b _db) {
        final g.t.a.f.a db = (g.t.a.f.a)_db;
            // IF NOT EXISTS leaves an existing table and its rows untouched, so running this again
            // does not reset data.
            db.a.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER NOT NULL, `name` TEXT, `token` TEXT, `avatar` TEXT, `time` INTEGER NOT NULL, `permanent` INTEGER NOT NULL, `trial` INTEGER NOT NULL, `first_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            db.a.execSQL("CREATE TABLE IF NOT EXISTS `school` (`id` INTEGER NOT NULL, `name` TEXT, `xq_name` TEXT, `xqd_id` INTEGER NOT NULL, `ad_name` TEXT, `add_id` INTEGER NOT NULL, `icon` TEXT, `category_code` INTEGER NOT NULL, `owner_code` INTEGER NOT NULL, `poi_id` TEXT, `x` REAL NOT NULL, `y` REAL NOT NULL, `address` TEXT, `tag1` TEXT, `tag2` TEXT, `tag3` TEXT, `tag4` TEXT, `tag5` TEXT, `tags` TEXT, PRIMARY KEY(`id`))");
            db.a.execSQL("CREATE TABLE IF NOT EXISTS `community` (`id` INTEGER NOT NULL, `name` TEXT, `xqd_id` INTEGER NOT NULL, `add_id` INTEGER NOT NULL, `poi_id` TEXT, `x` REAL NOT NULL, `y` REAL NOT NULL, `address` TEXT, PRIMARY KEY(`id`))");
            db.a.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // OR REPLACE keeps a single row with id 42 however often this runs.
            db.a.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f3d92e5e2b27eaa851d008786e509d9c')");
    }

    @Override
    public j_2.b b(g.t.a.b _db) {
        // Initial capacity matches the column count: 8 for user, 19 for school, 8 for community.
        final HashMap<String, a> _columnsUser = new HashMap<>(8);
        // Each entry mirrors one column of the CREATE TABLE above. id is the only entry with 1 in
        // the fourth argument, matching its PRIMARY KEY.
        _columnsUser.put("id", new a("id", "INTEGER", true, 1, null, 1));
        _columnsUser.put("name", new a("name", "TEXT", false, 0, null, 1));
        _columnsUser.put("token", new a("token", "TEXT", false, 0, null, 1));
        _columnsUser.put("avatar", new a("avatar", "TEXT", false, 0, null, 1));
        _columnsUser.put("time", new a("time", "INTEGER", true, 0, null, 1));
        _columnsUser.put("permanent", new a("permanent", "INTEGER", true, 0, null, 1));
        _columnsUser.put("trial", new a("trial", "INTEGER", true, 0, null, 1));
        _columnsUser.put("first_time", new a("first_time", "INTEGER", true, 0, null, 1));
        // These sets are empty because the CREATE statements declare no foreign keys or indices.
        final HashSet<b> _foreignKeysUser = new HashSet<>(0);
        final HashSet<d_2> _indicesUser = new HashSet<>(0);
        final c _infoUser = new c("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final c _existingUser = c.a(_db, "user");
        // Returns on the first mismatch, so school and community are then not checked. The message
        // shows both the expected and the found definitions.
        if (!_infoUser.equals(_existingUser)) {
            return new j_2.b(false, "user(com.jallelin.xqmap.db.User).\n" +
                    " Expected:\n" + _infoUser + "\n" +
                    " Found:\n" + _existingUser);
        }
        // Nineteen entries, one per school column. Nullability must agree with the CREATE
        // statement, e.g. x and y are REAL NOT NULL.
        final HashMap<String, a> _columnsSchool = new HashMap<>(19);
        _columnsSchool.put("id", new a("id", "INTEGER", true, 1, null, 1));
        _columnsSchool.put("name", new a("name", "TEXT", false, 0, null, 1));
        _columnsSchool.put("xq_name", new a("xq_name", "TEXT", false, 0, null, 1));
        _columnsSchool.put("xqd_id", new a("xqd_id", "INTEGER", true, 0, null, 1));
        _columnsSchool.put("ad_name", new a("ad_name", "TEXT", false, 0, null, 1));
        _columnsSchool.put("add_id", new a("add_id", "INTEGER", true, 0, null, 1));
        _columnsSchool.put("icon", new a("icon", "TEXT", false, 0, null, 1));
        _columnsSchool.put("category_code", new a("category_code", "INTEGER", true, 0, null, 1));
        _columnsSchool.put("owner_code", new a("owner_code", "INTEGER", true, 0, null, 1));
        _columnsSchool.put("poi_id", new a("poi_id", "TEXT", false, 0, null, 1));
        _columnsSchool.put("x", new a("x", "REAL", true, 0, null, 1));
        _columnsSchool.put("y", new a("y", "REAL", true, 0, null, 1));
        _columnsSchool.put("address", new a("address", "TEXT", false, 0, null, 1));
        _columnsSchool.put("tag1", new a("tag1", "TEXT", false, 0, null, 1));
        _columnsSchool.put("tag2", new a("tag2", "TEXT", false, 0, null, 1));
        _columnsSchool.put("tag3", new a("tag3", "TEXT", false, 0, null, 1));
        _columnsSchool.put("tag4", new a("tag4", "TEXT", false, 0, null, 1));
        _columnsSchool.put("tag5", new a("tag5", "TEXT", false, 0, null, 1));
        _columnsSchool.put("tags", new a("tags", "TEXT", false, 0, null, 1));
        final HashSet<b> _foreignKeysSchool = new HashSet<>(0);
        final HashSet<d_2> _indicesSchool = new HashSet<>(0);
        final c _infoSchool = new c("school", _columnsSchool, _foreignKeysSchool, _indicesSchool);
        final c _existingSchool = c.a(_db, "school");
        if (!_infoSchool.equals(_existingSchool)) {
            return new j_2.b(false, "school(com.jallelin.xqmap.db.SchoolEntity).\n" +
                    " Expected:\n" + _infoSchool + "\n" +
                    " Found:\n" + _existingSchool);
        }
        final HashMap<String, a> _columnsCommunity = new HashMap<>(8);
        _columnsCommunity.put("id", new a("id", "INTEGER", true, 1, null, 1));
        _columnsCommunity.put("name", new a("name", "TEXT", false, 0, null, 1));
        _columnsCommunity.put("xqd_id", new a("xqd_id", "INTEGER", true, 0, null, 1));
        _columnsCommunity.put("add_id", new a("add_id", "INTEGER", true, 0, null, 1));
        _columnsCommunity.put("poi_id", new a("poi_id", "TEXT", false, 0, null, 1));
        _columnsCommunity.put("x", new a("x", "REAL", true, 0, null, 1));
        _columnsCommunity.put("y", new a("y", "REAL", true, 0, null, 1));
        _columnsCommunity.put("address", new a("address", "TEXT", false, 0, null, 1));
        final HashSet<b> _foreignKeysCommunity = new HashSet<>(0);
        final HashSet<d_2> _indicesCommunity = new HashSet<>(0);
        final c _infoCommunity = new c("community", _columnsCommunity, _foreignKeysCommunity, _indicesCommunity);
        final c _existingCommunity = c.a(_db, "community");
        if (!_infoCommunity.equals(_existingCommunity)) {
            return new j_2.b(false, "community(com.jallelin.xqmap.db.CommunityEntity).\n" +
                    " Expected:\n" + _infoCommunity + "\n" +
                    " Found:\n" + _existingCommunity);
        }
        // Reached only when all three tables match.
        return new j_2.b(true, null);
    }
}
