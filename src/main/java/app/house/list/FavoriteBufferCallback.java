/*
 * Receives a favourite-status response body, reads its bytes as a FlatBuffers table through Label,
 * and shows the result on the CommunityDetailActivity. A response code of 100 sets
 * activity.favorited from the status field and redraws the icon. Any other code, or a failure
 * reading the body, redraws the icon from the unchanged value. After a success, onComplete clears
 * the activity's favoriteBusy flag; the other paths clear it directly.
 */
package app.house.list;

import com.jallelin.xqmap.ui.detail.CommunityDetailActivity;

import app.model.table.Label;

import io.reactivex.disposables.Disposable;

import j.o.c.g_2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import okhttp3.ResponseBody;

public final class FavoriteBufferCallback implements io.reactivex.Observer {
    public final CommunityDetailActivity activity;

    @Override
    public void onSubscribe(Disposable disposable) {
        if (disposable == null) {
            g_2.f("d");
            throw null;
        }
    }

    @Override
    public void onNext(Object o) {
        ResponseBody t = (ResponseBody) o;
        if (t == null) {
            g_2.f("t");
            throw null;
        }
        ByteBuffer buff;
        try {
            // Reading the body can throw IOException; that failure goes to onError, so the icon
            // and busy flag are reset the same way as for a stream error.
            buff = ByteBuffer.wrap(t.bytes());
        } catch (IOException e) {
            onError(e);
            return;
        }
        Label it = new Label();
        // FlatBuffers data is little-endian, so the byte order must be set before any int is read.
        buff.order(ByteOrder.LITTLE_ENDIAN);
        Label l = it;
        // The first int holds the root table's offset relative to the buffer position. Adding the
        // position gives its absolute index: a stored 12 at position 0 puts the root at 12.
        int v = buff.getInt(buff.position())
                + buff.position();
        l.c(v, buff);
        // the response code sits at vtable offset 4, the favourite status at offset 8
        int codeOffset = it.b(4);
        boolean favorited = false;
        // A zero field offset means the field is absent and its value counts as 0, so a missing
        // code is handled as a failure.
        if ((codeOffset != 0 ? it.b.getInt(codeOffset + it.a_3) : 0) == 100) {
                int statusOffset = it.b(8);
                // Only a status of exactly 1 counts as favourited; 0, an absent field or any other
                // value leaves it false.
                if ((statusOffset != 0 ? it.b.getInt(statusOffset + it.a_3) : 0) == 1) {
                    favorited = true;
                }
                this.activity.favorited = favorited;
                CommunityDetailActivity activity = this.activity;
                CommunityDetailActivity target = activity;
                target.updateFavoriteIcon(favorited);

        } else {
                // Redraws the icon from the unchanged favorited value and clears the busy flag
                // here. The success branch leaves that to onComplete().
                CommunityDetailActivity target = this.activity;
                target.updateFavoriteIcon(target.favorited);
                this.activity.favoriteBusy = false;
        }

    }

    @Override
    public void onComplete() {
        this.activity.favoriteBusy = false;
    }

    @Override
    public void onError(Throwable e) {
        if (e == null) {
            g_2.f("e");
            throw null;
        } else {
            CommunityDetailActivity target = this.activity;
            target.updateFavoriteIcon(target.favorited);
            this.activity.favoriteBusy = false;
        }
    }

    public FavoriteBufferCallback(CommunityDetailActivity activity) {
        this.activity = activity;
    }
}
