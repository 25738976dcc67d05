/*
 * Runnable that writes the held User back by calling update on the database's entity DAO, cast to
 * UserDao.
 */
package app.ui.explore;

import com.jallelin.xqmap.db.XqDataBase;

import app.mapdata.db.EntityDao;
import app.mapdata.db.User;
import app.mapdata.db.UserDao;

public final class CommunityRemoveTask implements Runnable {

    public final User community;

    // 在后台线程内通过Dao更新该记录
    @Override
    public final void run() {
        XqDataBase.Companion companion = XqDataBase.Companion;
        EntityDao dao = XqDataBase.INSTANCE.entityDao();
        // The cast needs XqDataBase.INSTANCE.entityDao() to return a UserDao at runtime, or run
        // throws ClassCastException.
        User user = this.community;
        ((UserDao)dao).update(user);
    }

    // 传入要更新的记录
    public CommunityRemoveTask(User user) {
        this.community = user;
    }


}
