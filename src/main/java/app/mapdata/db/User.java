/*
 * Maps one user row and exposes currentUser, a LiveData built in the static initializer from a
 * SELECT on user, which UserQuery runs again whenever the user table changes. Loading this class
 * therefore reaches the database through XqDataBase.INSTANCE.entityDao(). UserCompanion answers
 * status questions from the LiveData's latest value, which is null before a row loads or while the
 * table is empty, and each check then returns false.
 */
package app.mapdata.db;

import androidx.lifecycle.LiveData;

import com.jallelin.xqmap.db.XqDataBase;

import androidx.room.RoomSQLiteQuery;

public final class User {
    public static final UserCompanion companion = new UserCompanion();

    public int id;

    public String name;

    public String token;

    public String avatar;

    public long time;

    public int permanent;

    public int trial = 1;

    public long firstTime;

    public static final LiveData<User> currentUser;

    static {
        // 观察 user 表中的当前用户
        UserDao dao = XqDataBase.INSTANCE.entityDao();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from user", 0);
        currentUser = dao.database.getInvalidationTracker().createLiveData(new String[]{"user"}, false,
                new UserQuery(dao, query));
    }

    public static final class UserCompanion {

        private UserCompanion() {
        }

        // 是否正式用户
        public final boolean isPermanent() {
            User user = currentUser.getValue();
            if (user == null) {
                return false;
            }
            return user.permanent == 1;
        }

        // 是否正式用户或者试用时间
        public final boolean isTrialActive() {
            if (isPermanent()) {
                return true;
            }
            User user = currentUser.getValue();
            // time is compared with the wall clock in milliseconds, so time = now + 60000 keeps
            // this true for one more minute.
            return user != null && System.currentTimeMillis() < user.time;
        }

        // 是否有本地用户信息
        public final boolean hasUser() {
            return currentUser.getValue() != null;
        }
    }
}
