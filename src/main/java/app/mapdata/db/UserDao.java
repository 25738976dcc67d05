/*
 * Writes User rows to the user table through three statements prepared on one RoomDatabase:
 * insert-or-replace, delete by id and update by id. insert, delete and update each wrap one
 * adapter call in its own transaction, so a call either commits fully or rolls back. All three
 * bind methods follow the column order id, name, token, avatar, time, permanent, trial,
 * first_time, which must match the user CREATE statement and the column map in DbSchemaCallback.
 */
package app.mapdata.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class UserDao implements EntityDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<User> insertionAdapter;

    public final EntityDeletionOrUpdateAdapter<User> deletionAdapter;

    public final EntityDeletionOrUpdateAdapter<User> updateAdapter;

    public UserDao(final RoomDatabase db) {
        this.database = db;
        this.insertionAdapter = new EntityInsertionAdapter<User>(db) {
            @Override
            protected void bind(final SupportSQLiteStatement statement, final User value) {
                // The (long) casts only widen: id, permanent and trial are int, while time and
                // firstTime are already long.
                statement.bindLong(1, (long) (value.id));
                // Null strings go to bindNull so name, token and avatar can hold SQL NULL.
                if (value.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.name);
                }
                if (value.token == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.token);
                }
                if (value.avatar == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.avatar);
                }
                statement.bindLong(5, (long) (value.time));
                statement.bindLong(6, (long) (value.permanent));
                statement.bindLong(7, (long) (value.trial));
                statement.bindLong(8, (long) (value.firstTime));
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `user` (`id`,`name`,`token`,`avatar`,`time`,`permanent`,`trial`,`first_time`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        // Deletion binds only id, so every other field of the passed User is ignored, and an id
        // with no row deletes nothing.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<User>(db) {
            @Override
            protected void bind(final SupportSQLiteStatement statement, final User value) {
                statement.bindLong(1, (long) (value.id));
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `user` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<User>(db) {
            @Override
            protected void bind(final SupportSQLiteStatement statement, final User value) {
                statement.bindLong(1, (long) (value.id));
                if (value.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.name);
                }
                if (value.token == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.token);
                }
                if (value.avatar == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.avatar);
                }
                statement.bindLong(5, (long) (value.time));
                statement.bindLong(6, (long) (value.permanent));
                statement.bindLong(7, (long) (value.trial));
                statement.bindLong(8, (long) (value.firstTime));
                // Placeholder 9 repeats id for the WHERE clause, so SET `id` = ? writes the same
                // value back, and a User whose id isn't stored updates no row.
                statement.bindLong(9, (long) (value.id));
            }

            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint failure abort the statement and throw, which skips
                // setTransactionSuccessful in update() and rolls the transaction back.
                return "UPDATE OR ABORT `user` SET `id` = ?,`name` = ?,`token` = ?,`avatar` = ?,`time` = ?,`permanent` = ?,`trial` = ?,`first_time` = ? WHERE `id` = ?";
            }
        };
    }

    public void insert(final User user) {
        // Throws if a suspending transaction is active on this thread, before a blocking
        // transaction is opened.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // INSERT OR REPLACE overwrites an existing id instead of rejecting it, so insert also
            // works as an upsert.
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
            this.deletionAdapter.handle(user);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public void update(final User user) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The affected-row count returned by handle() is not passed on, and update returns
            // nothing.
            this.updateAdapter.handle(user);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
