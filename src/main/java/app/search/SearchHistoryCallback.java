/*
 * Turns a search response into a community list. The body is read as a Counter; with getTally()
 * equal to 100 and at least one entry, history_rv gets the community adapter and is filled with
 * Item entries. A tally of 100 with no entries shows the no_result text, and any other tally, or
 * an error, shows the network error layout. The spinner is hidden at the end of onNext and again
 * in onComplete.
 */
package app.search;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.net.ViewIds;
import app.model.table.Counter;
import app.model.table.Item;

import com.jallelin.xqmap.ui.search.SearchActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class SearchHistoryCallback implements Observer {
    public final SearchActivity activity;

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(Object o) {
        ResponseBody response = (ResponseBody) o;
        byte[] bytes;
        try {
            bytes = response.bytes();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        Counter searchRes = Counter.getRootAsCounter(ByteBuffer.wrap(bytes));
        // The count is 0 when b(10) returns 0, so a missing list counts as empty rather than
        // failing.
        if (searchRes.getTally() == 100 && (searchRes.b(10) != 0 ? searchRes.f(searchRes.b(10)) : 0) > 0) {
            RecyclerView recyclerView = (RecyclerView) this.activity.findViewCached(ViewIds.history_rv);
            // history_rv is also used by the school search, so its adapter is set again here
            // before the items arrive.
            recyclerView.setAdapter(this.activity.getCommunityAdapter(this.activity));
            ArrayList<Item> communities = new ArrayList<>();
            int count = searchRes.b(10) != 0 ? searchRes.f(searchRes.b(10)) : 0;
            for (int i = 0; i < count; i++) {
                Item communityRes = new Item();
                int vectorOffset = searchRes.b(10);
                if (vectorOffset != 0) {
                    // Entry i is read 4 * i further on, so entry 2 starts 8 past entry 0.
                    communityRes.c(searchRes.a(searchRes.e(vectorOffset) + (i * 4)), searchRes.b);
                } else {
                    communityRes = null;
                }
                communities.add(communityRes);
            }
            this.activity.getCommunityAdapter(this.activity).setShowLoadMore(false);
            this.activity.getCommunityAdapter(this.activity).setItems(communities);
            RecyclerView recyclerView2 = (RecyclerView) this.activity.findViewCached(ViewIds.history_rv);
            recyclerView2.setVisibility(View.VISIBLE);
        } else if (searchRes.getTally() == 100) {
            TextView textView = (TextView) this.activity.findViewCached(ViewIds.no_result);
            textView.setVisibility(View.VISIBLE);
        } else {
            this.activity.showNetErrorLayout(this.activity);
        }
        // Reached from all three branches, so the spinner goes away whatever the tally.
        ProgressBar progressBar = (ProgressBar) this.activity.findViewCached(ViewIds.loading);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onComplete() {
        ProgressBar progressBar = (ProgressBar) this.activity.findViewCached(ViewIds.loading);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Throwable e) {
        this.activity.showNetErrorLayout(this.activity);
    }

    public SearchHistoryCallback(SearchActivity activity) {
        this.activity = activity;
    }
}
