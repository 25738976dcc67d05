/*
 * Handles the reply to a favorite-status query for the school detail screen. onNext reads the
 * whole body into a buffer, places a table at its root and reads an int result code. On code 100
 * it stores the collected flag and favorite count in the activity and updates the favorite button,
 * and shows the count in tag1 when it is positive. Any other code, an unreadable body or a stream
 * error only redraws the button from the current flag. onComplete and onError clear the activity's
 * requesting flag.
 */
package app.house.school;

import android.widget.TextView;

import com.jallelin.xqmap.R;
import com.jallelin.xqmap.ui.detail.sch_detail.SchoolDetailActivity;

import app.net.ViewIds;
import app.model.table.Span;

import app.patch.DexInjector;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import support.RootOffsets;

import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

public final class FavoriteBufferCallback implements io.reactivex.Observer {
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
            // bytes() reads the entire body into memory. An IOException goes to onError, which
            // also clears requesting, and returning skips the parsing.
            buffer = ByteBuffer.wrap(t.bytes());
        } catch (IOException e) {
            onError(e);
            return;
        }
        d.f.b.b remoteResult = new Span();
        // Position the table on the root offset of the little-endian FlatBuffers response.
        int rootOffset = RootOffsets.readRootOffset(buffer, ByteOrder.LITTLE_ENDIAN);
        remoteResult.c(buffer.position() + rootOffset, buffer);
        int codeOffset = remoteResult.b(4);
        if ((codeOffset != 0 ? remoteResult.b.getInt(codeOffset + remoteResult.a_3) : 0) == 100) {
            int flagOffset = remoteResult.b(8);
            // A flag of 1 means collected; 0 or an absent field means not collected.
            activity.collected = (flagOffset != 0 ? remoteResult.b.getInt(flagOffset + remoteResult.a_3) : 0) == 1;
            activity.updateFavButton(activity.collected);
            int countOffset = remoteResult.b(10);
            activity.favoriteCount = countOffset != 0 ? remoteResult.b.getInt(countOffset + remoteResult.a_3) : 0;
            // A count of 0 or below leaves tag1 untouched, so it keeps whatever it showed before.
            if (activity.favoriteCount > 0) {
                TextView tag1View = (TextView) activity.findCachedView(ViewIds.tag1);
                j.o.c.g_2.b(tag1View, "tag1");
                DexInjector.setTagText(tag1View, activity.getString(R.string.fav_total, activity.favoriteCount));
            }
        } else {
            activity.updateFavButton(activity.collected);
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
        activity.updateFavButton(activity.collected);
        activity.requesting = false;
    }

    public FavoriteBufferCallback(SchoolDetailActivity activity) {
        this.activity = activity;
    }
}
