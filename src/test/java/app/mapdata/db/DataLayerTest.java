package app.mapdata.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.lifecycle.LiveData;

import org.robolectric.RuntimeEnvironment;

import app.xq.map.settings.Settings;
import app.xq.map.storage.MapStore;

import com.jallelin.xqmap.App;
import com.jallelin.xqmap.db.XqDataBase;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /** Runs a DAO call off the main thread, as Room requires. */
    static void offMain(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    /** Idles the main looper until the condition holds (Room's LiveData posts there). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        Object waiting = NOTHING;
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            waiting = deliverDroppedUser(waiting);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Lets the main looper run for a while, as it would while the user does something else. */
    public static void idleFor(long millis) throws InterruptedException {
        long until = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() >= until);
    }

    /**
     * The snackbar manager outlives each test and can still hold a snackbar of an earlier test's
     * screen, whose timeout went with the main looper. A new snackbar shows only once that one has
     * been dismissed and has left, which here does not always happen. Forgetting it lets a new
     * snackbar show at once, as on a device where the old one had timed out. Called before each
     * test that waits for a snackbar.
     */
    public static void forgetSnackbars() throws ReflectiveOperationException {
        Class<?> managerClass = Class.forName("com.google.android.material.snackbar.SnackbarManager");
        Method getInstance = managerClass.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        Object manager = getInstance.invoke(null);
        for (String name : new String[] {"currentSnackbar", "nextSnackbar"}) {
            Field record = managerClass.getDeclaredField(name);
            record.setAccessible(true);
            record.set(manager, null);
        }
    }

    private static final Object NOTHING = new Object();

    /**
     * User.currentUser outlives each test, but Robolectric empties the main looper when a test
     * ends: a postValue caught there is dropped, and the LiveData posts nothing more while its
     * value waits. A value that waits, with no post queued, at two checks a looper idle apart is
     * delivered here, as a device's looper would have delivered it.
     */
    private static Object deliverDroppedUser(Object seen) {
        try {
            Field pending = LiveData.class.getDeclaredField("mPendingData");
            Field notSet = LiveData.class.getDeclaredField("NOT_SET");
            Field lock = LiveData.class.getDeclaredField("mDataLock");
            Field post = LiveData.class.getDeclaredField("mPostValueRunnable");
            Field delegate = ArchTaskExecutor.class.getDeclaredField("mDelegate");
            Field handler = DefaultTaskExecutor.class.getDeclaredField("mMainHandler");
            Method setValue = LiveData.class.getDeclaredMethod("setValue", Object.class);
            AccessibleObject.setAccessible(new AccessibleObject[] {pending, notSet, lock, post, delegate, handler, setValue}, true);
            Handler main = (Handler) handler.get(delegate.get(ArchTaskExecutor.getInstance()));
            Object value;
            synchronized (lock.get(User.currentUser)) {
                value = pending.get(User.currentUser);
                if (value == notSet.get(null) || main == null || main.hasCallbacks((Runnable) post.get(User.currentUser))) {
                    return NOTHING;
                }
                if (value != seen) {
                    return value;
                }
                pending.set(User.currentUser, notSet.get(null));
            }
            setValue.invoke(User.currentUser, value);
            return NOTHING;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void appStartsFromManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertSame(RuntimeEnvironment.getApplication(), App.inst);
        assertNotNull(Settings.prefs);
        assertNotNull(MapStore.sp);
        assertTrue(XqDataBase.INSTANCE.getOpenHelper().getWritableDatabase().isOpen());
    }

    @Test
    public void userRowDrivesCurrentUserAndAccessChecks() throws InterruptedException {
        UserDao dao = XqDataBase.INSTANCE.entityDao();
        User user = new User();
        user.id = 7;
        user.name = "小明";
        user.token = "t7";
        user.permanent = 1;
        offMain(() -> dao.insert(user));
        await(() -> User.companion.hasUser() && "小明".equals(User.currentUser.getValue().name));
        assertTrue(User.companion.isPermanent());
        assertTrue(User.companion.isTrialActive());

        user.permanent = 0;
        user.time = System.currentTimeMillis() - 60_000;
        offMain(() -> dao.update(user));
        await(() -> !User.companion.isPermanent());
        assertFalse(User.companion.isTrialActive());

        user.time = System.currentTimeMillis() + 3_600_000;
        offMain(() -> dao.update(user));
        await(() -> User.companion.isTrialActive());

        offMain(() -> dao.delete(user));
        await(() -> !User.companion.hasUser());
        assertFalse(User.companion.isTrialActive());
    }
}
