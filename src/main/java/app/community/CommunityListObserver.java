/*
 * Receives the community rows read from the database and puts them on the map as cluster items,
 * rebuilding the activity's cluster overlay on each emission. Completion cancels pending handler
 * messages with what 0 and hides the refresh button. An error turns that button into a visible
 * retry prompt. All state it touches lives on the activity passed in.
 */
package app.community;

import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import app.net.ViewIds;
import app.mapdata.db.CommunityEntity;
import app.map.cluster.CommunityClusterItem;

import com.jallelin.xqmap.R;
import com.jallelin.xqmap.ui.map.MapActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import j.o.c.g_2;

import java.util.ArrayList;
import java.util.List;

public final class CommunityListObserver implements Observer<Object> {
    public final MapActivity activity;

    @Override
    public void onComplete() {
        Handler handler = this.activity.handler;
        if (handler != null) {
            // Queued messages with what 0 are dropped from the activity's handler before the
            // refresh button is hidden; a null handler ends in throw null instead.
            handler.removeMessages(0);
            TextView refreshBtn = (TextView) this.activity.findCachedView(ViewIds.refresh_btn);
            g_2.b(refreshBtn, "refresh_btn");
            refreshBtn.setVisibility(8);
        } else {
            g_2.g("handler");
            throw null;
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e == null) {
            g_2.f("e");
            throw null;
        } else {
            TextView refreshBtn = (TextView) this.activity.findCachedView(ViewIds.refresh_btn);
            g_2.b(refreshBtn, "refresh_btn");
            // The button's text becomes the retry string, and it is then made visible with 0, so a
            // tap can start the load again.
            refreshBtn.setText(this.activity.getString(R.string.click_retry));
            refreshBtn = (TextView) this.activity.findCachedView(ViewIds.refresh_btn);
            g_2.b(refreshBtn, "refresh_btn");
            refreshBtn.setVisibility(0);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (d == null) {
            g_2.f("d");
            throw null;
        }
    }

    @Override
    public void onNext(Object t) {
        List communityEntities = (List) t;
        if (communityEntities == null) {
            g_2.f("communityEntities");
            throw null;
        } else {
            // An empty list shows a long toast built from no_poi_hint, but the overlay is still
            // rebuilt below, with zero items.
            if (communityEntities.size() <= 0) {
                Toast.makeText(this.activity, this.activity.getString(R.string.no_poi_hint, "小区"), Toast.LENGTH_LONG).show();
            }

            int i = 0;
            ArrayList<CommunityClusterItem> items = new ArrayList<>();

            int size;
            for (size = communityEntities.size(); i < size; ++i) {
                // Each row is cast to CommunityEntity, so the list must hold only those.
                items.add(new CommunityClusterItem((CommunityEntity) communityEntities.get(i)));
            }

            // The tree is built from the new items first, and onCameraChangeFinish is then called
            // with a null argument on the same overlay.
            MapActivity.getClusterOverlay(this.activity).buildClusterTree(items);
            MapActivity.getClusterOverlay(this.activity).onCameraChangeFinish(null);
        }
    }

    public CommunityListObserver(MapActivity activity) {
        this.activity = activity;
    }
}
