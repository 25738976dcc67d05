package com.amap.api.maps.model.animation;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the AMap 3D map SDK's marker Animation: runs on the main thread for its duration. */
public abstract class Animation {
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    long duration = 250;

    /** Called by Marker.startAnimation. */
    public void start(AnimationListener listener) {
        if (listener == null) return;
        MAIN.post(listener::onAnimationStart);
        MAIN.postDelayed(listener::onAnimationEnd, duration);
    }
}
