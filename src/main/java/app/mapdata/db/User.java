package app.mapdata.db;

import androidx.lifecycle.LiveData;

import com.jallelin.xqmap.db.XqDataBase;

import g.r.k_2;
import g.r.l_2;

import java.util.Locale;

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
        UserDao dao = (UserDao) XqDataBase.instance.secondaryDao();
        // Selects all rows. UserQuery keeps only the first and yields null for an empty table.
        k_2 query = k_2.g("SELECT * from user", 0);
        g.r.g_2 tracker = dao.database.e;
        String[] tableNames = {"user"};
        UserQuery computeFunction = new UserQuery(dao, query);
        g.r.f_2 container = tracker.i;
        String[] resolvedTables = tracker.d(tableNames);
        for (String tableName : resolvedTables) {
            // Locale.US keeps lowercasing the same under any device locale. An unknown table
            // throws here and fails class initialization.
            if (!tracker.a_3.containsKey(tableName.toLowerCase(Locale.US))) {
                throw new IllegalArgumentException("There is no table with name " + tableName);
            }
        }
        currentUser = new l_2<>(container.b, container, false, computeFunction, resolvedTables);
    }

    public static final class UserCompanion {

        private UserCompanion() {
        }

        // 是否正式用户
        public final boolean isPermanent() {
            // Null before the first load or when no row is stored; both read as not permanent.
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
            // time is compared with epoch milliseconds, so the trial lasts while the clock is
            // before it. For example, time = now + 86400000 gives one more day.
            return user != null && System.currentTimeMillis() < user.time;
        }

        // 是否有本地用户信息
        public final boolean hasUser() {
            return currentUser.getValue() != null;
        }
    }
}
