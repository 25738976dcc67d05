package app.mapdata.db;

import androidx.room.RoomDatabase;

import g.r.b;
import g.r.c;
import g.t.a.f.f_2;

/**
 * All three statements address rows by id, the primary key of user.
 */
public final class UserDao implements EntityDao {
    public final RoomDatabase database;

    public final c<User> insertionAdapter;

    public final b<User> deletionAdapter;

    public final b<User> updateAdapter;

    public UserDao(final RoomDatabase db) {
        this.database = db;
        // INSERT OR REPLACE: saving a User whose id already exists replaces that whole row.
        this.insertionAdapter = new c<User>(db) {
            @Override
            public void d(final f_2 statement, final User value) {
                statement.a.bindLong(1, (long) (value.id));
                if (value.name == null) {
                    statement.a.bindNull(2);
                } else {
                    statement.a.bindString(2, value.name);
                }
                if (value.token == null) {
                    statement.a.bindNull(3);
                } else {
                    statement.a.bindString(3, value.token);
                }
                if (value.avatar == null) {
                    statement.a.bindNull(4);
                } else {
                    statement.a.bindString(4, value.avatar);
                }
                // Primitive fields are always bound, matching the NOT NULL columns; only strings
                // can be NULL.
                statement.a.bindLong(5, (long) (value.time));
                statement.a.bindLong(6, (long) (value.permanent));
                statement.a.bindLong(7, (long) (value.trial));
                statement.a.bindLong(8, (long) (value.firstTime));
            }

            @Override
            public String b() {
                return "INSERT OR REPLACE INTO `user` (`id`,`name`,`token`,`avatar`,`time`,`permanent`,`trial`,`first_time`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        this.deletionAdapter = new b<User>(db) {
            @Override
            public void d(final f_2 statement, final User value) {
                // Only id is bound, so the other fields of the passed User are ignored.
                statement.a.bindLong(1, (long) (value.id));
            }

            @Override
            public String b() {
                return "DELETE FROM `user` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new b<User>(db) {
            @Override
            public void d(final f_2 statement, final User value) {
                statement.a.bindLong(1, (long) (value.id));
                if (value.name == null) {
                    statement.a.bindNull(2);
                } else {
                    statement.a.bindString(2, value.name);
                }
                if (value.token == null) {
                    statement.a.bindNull(3);
                } else {
                    statement.a.bindString(3, value.token);
                }
                if (value.avatar == null) {
                    statement.a.bindNull(4);
                } else {
                    statement.a.bindString(4, value.avatar);
                }
                statement.a.bindLong(5, (long) (value.time));
                statement.a.bindLong(6, (long) (value.permanent));
                statement.a.bindLong(7, (long) (value.trial));
                statement.a.bindLong(8, (long) (value.firstTime));
                // id is bound twice, at 1 for SET and at 9 for WHERE. With the same value in both,
                // the key is rewritten to itself.
                statement.a.bindLong(9, (long) (value.id));
            }

            @Override
            public String b() {
                // OR ABORT: a constraint failure undoes this statement's change and raises an
                // error.
                return "UPDATE OR ABORT `user` SET `id` = ?,`name` = ?,`token` = ?,`avatar` = ?,`time` = ?,`permanent` = ?,`trial` = ?,`first_time` = ? WHERE `id` = ?";
            }
        };
    }

    public void insert(final User user) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(user);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public void delete(final User user) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        // setTransactionSuccessful() is reached only if the adapter call returns normally;
        // endTransaction() runs on every path,
        // including when it throws.
        try {
            this.deletionAdapter.e(user);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public void update(final User user) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.e(user);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
