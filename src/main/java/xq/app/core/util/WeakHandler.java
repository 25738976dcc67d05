package xq.app.core.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that passes its messages to a callback held weakly, so a queued message
 * does not keep the activity alive.
 */
public final class WeakHandler extends Handler {
    public interface MessageCallback {
        void onMessage(Message message);
    }

    private final WeakReference<MessageCallback> callback;

    public WeakHandler(MessageCallback callback) {
        super(Looper.getMainLooper());
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message message) {
        MessageCallback target = callback.get();
        if (target != null) {
            target.onMessage(message);
        }
    }
}
