/*
 * Handles the reply to a favorite toggle on the school detail screen. onNext reads the body as a
 * Link table and switches on its code. It either applies the result to the activity's collected
 * flag, favorite button and tag1 count, or shows a message. An unreadable body and any stream
 * error show the collection error. onComplete or onError clears the activity's requesting flag.
 */
package app.house.school;

import android.view.View;
import android.widget.TextView;

import com.jallelin.xqmap.R;
import com.jallelin.xqmap.ui.detail.sch_detail.SchoolDetailActivity;

import app.net.ViewIds;
import app.model.table.Link;

import app.patch.DexInjector;

import java.io.IOException;
import java.nio.ByteBuffer;

import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

public final class FavoriteCallback implements io.reactivex.Observer {
    public final SchoolDetailActivity activity;

    @Override
    public void onSubscribe(Disposable d) {
        if (d == null) {
            j.o.c.g_2.f("d");
            throw null;
        }
    }

    @Override
    public void onNext(Object o) {
        ResponseBody t = (ResponseBody) o;
        if (t == null) {
            j.o.c.g_2.f("t");
            throw null;
        }
        ByteBuffer buffer;
        try {
            buffer = ByteBuffer.wrap(t.bytes());
        } catch (IOException e) {
            // onError shows the collection error and clears requesting. Returning keeps the switch
            // from running without a buffer.
            onError(e);
            return;
        }
        Link favRes = Link.getRootAsLink(buffer);

        // Code 100 applies the result, with fav 1 meaning now collected. Code 1006 shows the
        // reply's message. Any other code shows the generic collection error.
        switch(favRes.getCode()) {
            case 100:
                // collected takes the server's fav value on every code-100 reply rather than
                // flipping locally, so the button shows what the reply says.
                activity.collected = favRes.getFav() == 1;
                activity.updateFavButton(activity.collected);
                if (favRes.getFav() == 1) {
                    // The favorite count shown in tag1 moves by one per
                    // reply rather than being read from the server.
                    ++activity.favoriteCount;
                    // With favoriteCount 4 and fav 1, the count becomes 5 and tag1 is refilled
                    // through the fav_total string.
                    TextView tag1View = (TextView) activity.findCachedView(ViewIds.tag1);
                    j.o.c.g_2.b(tag1View, "tag1");
                    DexInjector.setTagText(tag1View, activity.getString(R.string.fav_total, activity.favoriteCount));
                } else {
                    // Starting from 1, the count drops to 0. tag1 is refilled with 0 first and
                    // then hidden by the check below.
                    --activity.favoriteCount;
                    TextView tag1View = (TextView) activity.findCachedView(ViewIds.tag1);
                    j.o.c.g_2.b(tag1View, "tag1");
                    DexInjector.setTagText(tag1View, activity.getString(R.string.fav_total, activity.favoriteCount));
                    // It hides tag1 once the count reaches zero or below.
                    if (activity.favoriteCount <= 0) {
                        tag1View = (TextView) activity.findCachedView(ViewIds.tag1);
                        j.o.c.g_2.b(tag1View, "tag1");
                        tag1View.setVisibility(View.GONE);
                    }
                }
                break;
            case 1006:
                // The text shown comes from the reply itself and is passed with the activity to a
                // static helper.
                SchoolDetailActivity target = activity;
                String msg = favRes.getMessage();
                j.o.c.g_2.b(msg, "favRes.msg()");
                SchoolDetailActivity.showMessage(target, msg);
                break;
            default:
                target = activity;
                SchoolDetailActivity.showCollectionError(target);
        }
    }

    @Override
    public void onComplete() {
        activity.requesting = false;
    }

    @Override
    public void onError(Throwable e) {
        if (e == null) {
            j.o.c.g_2.f("e");
            throw null;
        }
        SchoolDetailActivity target = activity;
        SchoolDetailActivity.showCollectionError(target);
        activity.requesting = false;
    }

    public FavoriteCallback(SchoolDetailActivity activity) {
        this.activity = activity;
    }
}
