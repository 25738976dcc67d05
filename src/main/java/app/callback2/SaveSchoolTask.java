/*
 * Runnable that writes the given User back through the database DAO's update when run, so callers
 * can move that write onto a new Thread.
 */
package app.callback2;

import app.mapdata.db.User;
import app.mapdata.db.UserDao;

import com.jallelin.xqmap.db.XqDataBase;

public final class SaveSchoolTask implements Runnable {
    public final User school;

    @Override
    public final void run() {
        UserDao dao = XqDataBase.INSTANCE.entityDao();
        User user = school;
        dao.update(user);
    }

    public SaveSchoolTask(User user) {
        this.school = user;
    }
}
