/*
 * Stateless Runnable, shared through one static instance, that deletes the current User through
 * the entity DAO when one is set.
 */
package app.ui.explore;

import com.jallelin.xqmap.db.XqDataBase;

import app.mapdata.db.User;

public final class CurrentCommunitySaveTask implements Runnable {

    public CurrentCommunitySaveTask(){
    }

    public static final CurrentCommunitySaveTask instance = new CurrentCommunitySaveTask();

    // 当前记录存在时交给Dao处理
    @Override
    public final void run() {
        User.UserCompanion userCompanion = User.companion;
        User user = User.currentUser.getValue();
        // With no current user the task does nothing.
        if (user != null) {
            XqDataBase.Companion companion = XqDataBase.Companion;
            XqDataBase.INSTANCE.entityDao().delete(user);
        }
    }

}
