/*
 * Handles a school search response: the body is read as a Counter, and with getTally() equal to
 * 100 and at least one entry, history_rv gets the activity's schoolAdapter, filled with Detail
 * entries. A tally of 100 with no entries shows no_result, and any other tally, or an error, calls
 * showNetError. Only onComplete hides the spinner here.
 */
package app.search;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.net.ViewIds;
import app.model.table.Counter;
import app.model.table.Detail;

import com.jallelin.xqmap.ui.search.SearchActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class SearchSchoolCallback implements Observer {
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
        // The count comes through b(8) and is 0 when that returns 0, so a tally of 100 with no
        // entries goes to the no_result branch.
        if (searchRes.getTally() == 100 && (searchRes.b(8) != 0 ? searchRes.f(searchRes.b(8)) : 0) > 0) {
            RecyclerView recyclerView = (RecyclerView) this.activity.findViewCached(ViewIds.history_rv);
            // Replaces whatever adapter the community search put on the shared history_rv.
            recyclerView.setAdapter(this.activity.schoolAdapter);
            ArrayList<Detail> schools = new ArrayList<>();
            int count = searchRes.b(8) != 0 ? searchRes.f(searchRes.b(8)) : 0;
            for (int i = 0; i < count; i++) {
                Detail schoolRes = new Detail();
                int vectorOffset = searchRes.b(8);
                if (vectorOffset != 0) {
                    // Entry i is read 4 * i past entry 0, the same stride as the community search.
                    schoolRes.c(searchRes.a(searchRes.e(vectorOffset) + (i * 4)), searchRes.b);
                } else {
                    schoolRes = null;
                }
                schools.add(schoolRes);
            }
            this.activity.schoolAdapter.setItems(schools);
            RecyclerView recyclerView2 = (RecyclerView) this.activity.findViewCached(ViewIds.history_rv);
            recyclerView2.setVisibility(View.VISIBLE);
        } else if (searchRes.getTally() == 100) {
            TextView textView = (TextView) this.activity.findViewCached(ViewIds.no_result);
            textView.setVisibility(View.VISIBLE);
        } else {
            this.activity.showNetError(this.activity);
        }
    }

    @Override
    public void onComplete() {
        ProgressBar progressBar = (ProgressBar) this.activity.findViewCached(ViewIds.loading);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Throwable e) {
        // The spinner is not touched here, only the error display.
        this.activity.showNetError(this.activity);
    }

    public SearchSchoolCallback(SearchActivity activity) {
        this.activity = activity;
    }
}
