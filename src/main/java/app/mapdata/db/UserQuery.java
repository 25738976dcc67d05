/*
 * Runs the held SELECT against the UserDao's database and turns the first result row into a User,
 * or returns null when there is none. User supplies it as the compute function of currentUser, so
 * call() runs again each time the LiveData queries again and reuses the same statement each time.
 * The statement is released only in finalize.
 */
package app.mapdata.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public class UserQuery implements Callable<User> {
    public final RoomSQLiteQuery statement;

    public final UserDao userDao;

    public UserQuery(UserDao userDao, RoomSQLiteQuery statement) {
        this.userDao = userDao;
        this.statement = statement;
    }

    @Override
    public User call() {
        final User result;
        final RoomDatabase database = this.userDao.database;

        // maybeCopy false reads the live cursor directly, and the null argument means no
        // cancellation signal.
        final Cursor cursor = DBUtil.query(database, this.statement, false, null);
        try {
            // All column indices are looked up before any row is read, so a missing column throws
            // even when the table is empty.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");

            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");

            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(cursor, "token");

            final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(cursor, "avatar");

            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(cursor, "time");

            final int _cursorIndexOfPermanent = CursorUtil.getColumnIndexOrThrow(cursor, "permanent");

            final int _cursorIndexOfTrial = CursorUtil.getColumnIndexOrThrow(cursor, "trial");

            final int _cursorIndexOfFirstTime = CursorUtil.getColumnIndexOrThrow(cursor, "first_time");

            // Only the first row is read, and the query has no ORDER BY, so with two rows, say ids
            // 3 and 7, SQLite decides which one is returned.
            if (cursor.moveToFirst()) {
                final User _tmpResult = new User();
                _tmpResult.id = cursor.getInt(_cursorIndexOfId);
                _tmpResult.name = cursor.getString(_cursorIndexOfName);
                _tmpResult.token = cursor.getString(_cursorIndexOfToken);
                _tmpResult.avatar = cursor.getString(_cursorIndexOfAvatar);
                _tmpResult.time = cursor.getLong(_cursorIndexOfTime);
                _tmpResult.permanent = cursor.getInt(_cursorIndexOfPermanent);
                _tmpResult.trial = cursor.getInt(_cursorIndexOfTrial);
                _tmpResult.firstTime = cursor.getLong(_cursorIndexOfFirstTime);
                result = _tmpResult;
            } else {
                result = null;
            }
        } finally {
            // Closed in finally so the cursor is freed even when a lookup or read throws.
            cursor.close();
        }
        return result;
    }

    // 释放查询语句
    @Override
    public void finalize() {
        // Returns the RoomSQLiteQuery to Room's shared pool once this object is collected, and
        // call() must not run after that.
        this.statement.release();
    }
}
