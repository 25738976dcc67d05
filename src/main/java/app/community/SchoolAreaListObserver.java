package app.community;

import android.widget.TextView;

import app.net.ViewIds;

import com.jallelin.xqmap.R;
import com.jallelin.xqmap.ui.map.MapActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import j.o.c.g_2;

/**
 * Handles the end of the school area list's fetch: counts one more loaded list and refreshes the
 * markers, or on failure resets the count and turns the refresh button into a retry prompt.
 */
public final class SchoolAreaListObserver implements Observer<Object> {
    public final MapActivity activity;

    @Override
    public void onError(Throwable e) {
        if (e == null) {
            g_2.f("e");
            throw null;
        } else {
            this.activity.loadedStep = 0;
            TextView refreshBtn = (TextView) this.activity.findCachedView(ViewIds.refresh_btn);
            g_2.b(refreshBtn, "refresh_btn");
            refreshBtn.setText(this.activity.getString(R.string.click_retry));
            refreshBtn = (TextView) this.activity.findCachedView(ViewIds.refresh_btn);
            g_2.b(refreshBtn, "refresh_btn");
            refreshBtn.setVisibility(0);
        }
    }

    @Override
    public void onNext(Object t) {
        ((Boolean) t).booleanValue();
        MapActivity activity = this.activity;
        ++activity.loadedStep;
        activity.refreshMarkers();
    }

    public SchoolAreaListObserver(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (d == null) {
            g_2.f("d");
            throw null;
        }
    }
}
