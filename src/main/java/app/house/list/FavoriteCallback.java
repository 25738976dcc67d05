/*
 * Handles the response to a favourite request, reading the body through the Link accessors and
 * updating the CommunityDetailActivity from the result code. The code decides between storing the
 * new state and redrawing the icon, showing the server's message, or showing a generic failure.
 * onNext never clears favoriteBusy, so the request stays marked busy until onComplete or onError
 * runs.
 */
package app.house.list;

import com.jallelin.xqmap.ui.detail.CommunityDetailActivity;

import app.model.table.Link;

import io.reactivex.disposables.Disposable;

import j.o.c.g_2;

import java.io.IOException;
import java.nio.ByteBuffer;

import okhttp3.ResponseBody;

/**
 * Handles a response whose bytes are read as a Link table. onComplete() and onError() both clear favoriteBusy.
 */
public final class FavoriteCallback implements io.reactivex.Observer {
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
            // A failed stream shows the generic failure and then clears the flag; the icon is not
            // redrawn here.
            CommunityDetailActivity.showFavoriteFailure(this.activity);
            this.activity.favoriteBusy = false;
        }
    }

    @Override
    public void onNext(Object o) {
        ResponseBody t = (ResponseBody) o;
        if (t == null) {
            g_2.f("t");
            throw null;
        } else {
            Link it;
            try {
                // A failure reading the body is routed to onError, so it shows the failure message
                // and clears favoriteBusy.
                it = Link.getRootAsLink(ByteBuffer.wrap(t.bytes()));
            } catch (IOException e) {
                onError(e);
                return;
            }
            int code = it.getCode();
            // Code 100 sets favorited from fav, where 1 means true and anything else false.
            // Code 1006 shows the text from getMessage. Any other code shows the generic
            // failure.
            if (code == 100) {
                this.activity.favorited = it.getFav() == 1;
                CommunityDetailActivity activity = this.activity;
                CommunityDetailActivity target = activity;
                // The icon is drawn from the value just stored: fav 1 stores and draws true, while
                // fav 0 or 2 stores and draws false.
                target.updateFavoriteIcon(activity.favorited);

            } else {
                if (code == 1006) {
                    CommunityDetailActivity activity = this.activity;
                    String message = it.getMessage();
                    g_2.b(message, "favRes.msg()");
                    CommunityDetailActivity.showMessage(activity, message);
                } else {
                    CommunityDetailActivity.showFavoriteFailure(this.activity);
                }

            }
        }
    }

    /**
     * The activity whose state and views every callback updates; it is held for the callback's
     * whole life.
     */
    public final CommunityDetailActivity activity;

    @Override
    public void onSubscribe(Disposable disposable) {
        if (disposable == null) {
            g_2.f("d");
            throw null;
        }
    }

    public FavoriteCallback(CommunityDetailActivity activity) {
        this.activity = activity;
    }
}
