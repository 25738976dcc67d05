/*
 * Handles the reply to the payment confirm call. onNext decodes the body as a FlatBuffers Header.
 * When the revision is 100 and a user is signed in, the Stats timestamp, width and length go into
 * the user's time, permanent and trial fields. The user is then saved on a new thread. Read errors
 * go to onError, which does nothing.
 */
package app.main.core.wx;

import app.callback2.SaveSchoolTask;
import app.mapdata.db.User;
import app.model.table.Header;
import app.model.table.Stats;

import com.jallelin.xqmap.wxapi.WXPayEntryActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.nio.ByteBuffer;

import okhttp3.ResponseBody;

/**
 * Copies the stats of a confirm reply onto the current user and stores them. The activity has
 * finished by then, so no view is touched.
 */
public final class WxPayObserver implements Observer<ResponseBody> {
    public final WXPayEntryActivity activity;

    public WxPayObserver(WXPayEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseBody body) {
        Header header;
        try {
            header = Header.getRootAsHeader(ByteBuffer.wrap(body.bytes()));
        } catch (IOException e) {
            // A failed read stops here, so no user field changes.
            onError(e);
            return;
        }
        User user = User.currentUser.getValue();
        // Any other revision, or no current user, leaves the user as it is and saves nothing.
        if (header.getRevision() == 100 && user != null) {
            Stats stats = header.getStats();
            user.time = stats.getTimestamp();
            user.permanent = stats.getWidth();
            user.trial = stats.getLength();
            // The user object is changed in place before the save task starts, so the task sees
            // the new values.
            new Thread(new SaveSchoolTask(user)).start();
        }
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
