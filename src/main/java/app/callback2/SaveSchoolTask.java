package app.callback2;

import app.mapdata.db.User;
import app.mapdata.db.UserDao;
import app.mapdata.db.UserDaoImpl;

import com.jallelin.xqmap.db.XqDataBase;

/**
 * Writes the already stored user row back through the DAO. It is run on its own thread by
 * SchoolSaveObserver.
 */
public final class SaveSchoolTask implements Runnable {
    public final User school;

    @Override
    public final void run() {
        XqDataBase.Companion companion = XqDataBase.companion;
        UserDao dao = XqDataBase.INSTANCE.secondaryDao();
        User user = school;
        ((UserDaoImpl) dao).update(user);
    }

    public SaveSchoolTask(User user) {
        this.school = user;
    }
}
