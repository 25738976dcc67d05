/*
 * Receives the school lists loaded for the map and drives MapActivity's UI from them: each list is
 * turned into SchoolClusterItem objects and rebuilt into the activity's cluster overlay, with a
 * toast when the list is empty. Completion removes pending handler messages with what 0 and hides
 * the refresh button, while an error shows that button with a retry label; RxJava delivers at most
 * one of these two terminal calls.
 */
package app.community;

import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.jallelin.xqmap.R;
import com.jallelin.xqmap.ui.map.MapActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import app.net.ViewIds;
import app.mapdata.db.SchoolEntity;
import app.map.cluster.SchoolClusterItem;

public final class SchoolSubscriber implements Observer<List<? extends SchoolEntity>> {
    public final MapActivity activity;

    public SchoolSubscriber(MapActivity mapActivity) {
        this.activity = mapActivity;
    }

    @Override // io.reactivex.Observer
    public void onComplete() {
        MapActivity mapActivity = this.activity;
        Handler handler = mapActivity.handler;
        // Removes only queued messages whose what is 0; other messages on the handler stay queued.
        handler.removeMessages(0);
        TextView textView = (TextView) this.activity.findCachedView(ViewIds.refresh_btn);
        // 8 is View.GONE.
        textView.setVisibility(8);
    }

    @Override // io.reactivex.Observer
    public void onError(Throwable e) {
        TextView textView = (TextView) this.activity.findCachedView(ViewIds.refresh_btn);
        textView.setText(this.activity.getString(R.string.click_retry));
        TextView retryView = (TextView) this.activity.findCachedView(ViewIds.refresh_btn);
        // 0 is View.VISIBLE; the text is set first so the button appears with the retry label.
        retryView.setVisibility(0);
    }

    @Override // io.reactivex.Observer
    public void onSubscribe(Disposable d) {
        // Nothing to keep for the subscription.
    }

    @Override // io.reactivex.Observer
    public void onNext(List<? extends SchoolEntity> schoolEntities) {
        // An empty list still rebuilds the cluster tree below, from no items.
        if (schoolEntities.size() <= 0) {
            MapActivity mapActivity = this.activity;
            Toast.makeText(mapActivity, mapActivity.getString(R.string.no_poi_hint, "学校"), Toast.LENGTH_LONG).show();
        }
        ArrayList clusterItems = new ArrayList();
        int size = schoolEntities.size();
        for (int index = 0; index < size; index++) {
            clusterItems.add(new SchoolClusterItem(schoolEntities.get(index)));
        }
        MapActivity.getClusterOverlay(this.activity).buildClusterTree(clusterItems);
        // Runs after the tree is rebuilt, passing null instead of a camera position.
        MapActivity.getClusterOverlay(this.activity).onCameraChangeFinish(null);
    }
}
