/*
 * Defines and checks the SQLite schema for the user, school and community tables for the database
 * instance passed in, with the version handed to the base delegate. createAllTables and
 * dropAllTables run fixed DDL. onCreate and onOpen forward to the callback list from
 * XqDataBase_Impl.getCallbacks, and onOpen first hands the opened connection to XqDataBase_Impl.
 * onValidateSchema rebuilds the expected table descriptions by hand and compares them with what is
 * on disk. The CREATE statements, the column maps in onValidateSchema and the DAO bind methods
 * describe the same columns, so they must be changed together.
 */
package app.mapdata.db;

import com.jallelin.xqmap.db.XqDataBase_Impl;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

public class DbSchemaCallback extends RoomOpenHelper.Delegate {
    /**
     * Held so the lifecycle hooks can reach its callbacks and give it the open connection.
     */
    public final XqDataBase_Impl database;

    public DbSchemaCallback(final XqDataBase_Impl database, final int version) {
        super(version);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
            // IF NOT EXISTS lets this run on a file that already has the table without failing,
            // but an existing table is left as it is even if its columns differ, and
            // onValidateSchema would then report the difference.
            db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER NOT NULL, `name` TEXT, `token` TEXT, `avatar` TEXT, `time` INTEGER NOT NULL, `permanent` INTEGER NOT NULL, `trial` INTEGER NOT NULL, `first_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS `school` (`id` INTEGER NOT NULL, `name` TEXT, `xq_name` TEXT, `xqd_id` INTEGER NOT NULL, `ad_name` TEXT, `add_id` INTEGER NOT NULL, `icon` TEXT, `category_code` INTEGER NOT NULL, `owner_code` INTEGER NOT NULL, `poi_id` TEXT, `x` REAL NOT NULL, `y` REAL NOT NULL, `address` TEXT, `tag1` TEXT, `tag2` TEXT, `tag3` TEXT, `tag4` TEXT, `tag5` TEXT, `tags` TEXT, PRIMARY KEY(`id`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS `community` (`id` INTEGER NOT NULL, `name` TEXT, `xqd_id` INTEGER NOT NULL, `add_id` INTEGER NOT NULL, `poi_id` TEXT, `x` REAL NOT NULL, `y` REAL NOT NULL, `address` TEXT, PRIMARY KEY(`id`))");
            // room_master_table keeps the schema identity hash in a single row with id 42, and
            // INSERT OR REPLACE overwrites that row instead of adding a second one.
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f3d92e5e2b27eaa851d008786e509d9c')");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the three entity tables are dropped, and room_master_table is kept.
        db.execSQL("DROP TABLE IF EXISTS `user`");
        db.execSQL("DROP TABLE IF EXISTS `school`");
        db.execSQL("DROP TABLE IF EXISTS `community`");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        // A null callback list means there is nothing to notify; the list is fetched a second time
        // for the loop.
        if (XqDataBase_Impl.getCallbacks(database) != null) {
            for (RoomDatabase.Callback callback : XqDataBase_Impl.getCallbacks(database)) {
                callback.onCreate(db);
            }
        }
    }

    // Keeps the open database and starts the invalidation tracker, so writes re-emit User.currentUser.
    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        // The connection is handed over and the tracker started before any callback's onOpen runs,
        // so callbacks are notified only after both XqDataBase_Impl calls return.
        XqDataBase_Impl.setDatabase(database, db);
        XqDataBase_Impl.initInvalidationTracker(database, db);
        if (XqDataBase_Impl.getCallbacks(database) != null) {
            for (RoomDatabase.Callback callback : XqDataBase_Impl.getCallbacks(database)) {
                callback.onOpen(db);
            }
        }
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column is (name, SQL type, not-null, primary-key position, default, created-from).
        // id is the only column with position 1, which matches PRIMARY KEY(`id`), and not-null
        // mirrors the NOT NULL words in createAllTables: time INTEGER NOT NULL gives true, token
        // TEXT gives false.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<>(8);
        _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsUser.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsUser.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, 1));
        _columnsUser.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
        _columnsUser.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsUser.put("permanent", new TableInfo.Column("permanent", "INTEGER", true, 0, null, 1));
        _columnsUser.put("trial", new TableInfo.Column("trial", "INTEGER", true, 0, null, 1));
        _columnsUser.put("first_time", new TableInfo.Column("first_time", "INTEGER", true, 0, null, 1));
        // No foreign keys or indices are declared, so both sets are empty, and an index added to
        // the CREATE statement but not here makes the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        // TableInfo.read builds the same kind of description from the live table, and equals
        // compares the name, columns, foreign keys and indices.
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        // Tables are checked in the order user, school, community, and the first mismatch returns
        // at once, so a bad user table hides any problem in the other two.
        if (!_infoUser.equals(_existingUser)) {
            return new RoomOpenHelper.ValidationResult(false, "user(com.jallelin.xqmap.db.User).\n" +
                    " Expected:\n" + _infoUser + "\n" +
                    " Found:\n" + _existingUser);
        }
        // Capacity 19 matches the 19 school columns, but the sizes are only hints; the put calls
        // decide what is expected.
        final HashMap<String, TableInfo.Column> _columnsSchool = new HashMap<>(19);
        _columnsSchool.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSchool.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsSchool.put("xq_name", new TableInfo.Column("xq_name", "TEXT", false, 0, null, 1));
        _columnsSchool.put("xqd_id", new TableInfo.Column("xqd_id", "INTEGER", true, 0, null, 1));
        _columnsSchool.put("ad_name", new TableInfo.Column("ad_name", "TEXT", false, 0, null, 1));
        _columnsSchool.put("add_id", new TableInfo.Column("add_id", "INTEGER", true, 0, null, 1));
        _columnsSchool.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        _columnsSchool.put("category_code", new TableInfo.Column("category_code", "INTEGER", true, 0, null, 1));
        _columnsSchool.put("owner_code", new TableInfo.Column("owner_code", "INTEGER", true, 0, null, 1));
        _columnsSchool.put("poi_id", new TableInfo.Column("poi_id", "TEXT", false, 0, null, 1));
        // x and y are REAL NOT NULL both here and in the CREATE statement, and MapDao fills them
        // with bindDouble.
        _columnsSchool.put("x", new TableInfo.Column("x", "REAL", true, 0, null, 1));
        _columnsSchool.put("y", new TableInfo.Column("y", "REAL", true, 0, null, 1));
        _columnsSchool.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsSchool.put("tag1", new TableInfo.Column("tag1", "TEXT", false, 0, null, 1));
        _columnsSchool.put("tag2", new TableInfo.Column("tag2", "TEXT", false, 0, null, 1));
        _columnsSchool.put("tag3", new TableInfo.Column("tag3", "TEXT", false, 0, null, 1));
        _columnsSchool.put("tag4", new TableInfo.Column("tag4", "TEXT", false, 0, null, 1));
        _columnsSchool.put("tag5", new TableInfo.Column("tag5", "TEXT", false, 0, null, 1));
        _columnsSchool.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSchool = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesSchool = new HashSet<>(0);
        final TableInfo _infoSchool = new TableInfo("school", _columnsSchool, _foreignKeysSchool, _indicesSchool);
        final TableInfo _existingSchool = TableInfo.read(_db, "school");
        if (!_infoSchool.equals(_existingSchool)) {
            return new RoomOpenHelper.ValidationResult(false, "school(com.jallelin.xqmap.db.SchoolEntity).\n" +
                    " Expected:\n" + _infoSchool + "\n" +
                    " Found:\n" + _existingSchool);
        }
        final HashMap<String, TableInfo.Column> _columnsCommunity = new HashMap<>(8);
        _columnsCommunity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCommunity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsCommunity.put("xqd_id", new TableInfo.Column("xqd_id", "INTEGER", true, 0, null, 1));
        _columnsCommunity.put("add_id", new TableInfo.Column("add_id", "INTEGER", true, 0, null, 1));
        _columnsCommunity.put("poi_id", new TableInfo.Column("poi_id", "TEXT", false, 0, null, 1));
        _columnsCommunity.put("x", new TableInfo.Column("x", "REAL", true, 0, null, 1));
        _columnsCommunity.put("y", new TableInfo.Column("y", "REAL", true, 0, null, 1));
        _columnsCommunity.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommunity = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesCommunity = new HashSet<>(0);
        final TableInfo _infoCommunity = new TableInfo("community", _columnsCommunity, _foreignKeysCommunity, _indicesCommunity);
        final TableInfo _existingCommunity = TableInfo.read(_db, "community");
        if (!_infoCommunity.equals(_existingCommunity)) {
            // The message names the table, the entity class and both descriptions, which are what
            // to compare when this fails after a schema edit.
            return new RoomOpenHelper.ValidationResult(false, "community(com.jallelin.xqmap.db.CommunityEntity).\n" +
                    " Expected:\n" + _infoCommunity + "\n" +
                    " Found:\n" + _existingCommunity);
        }
        // Reached only when all three tables match, and a valid result carries a null message.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
