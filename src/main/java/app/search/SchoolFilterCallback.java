/*
 * Handles a school filter response: the body bytes are read as an Account, and when getAccountId()
 * is 100 its Detail entries are appended to the activity's SchoolAdapter; otherwise the load-more
 * row is shown with state 1. onComplete and onError both hide the spinner and clear the activity's
 * loading flag, and onError shows the network error only while the adapter is still empty.
 */
package app.search;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.net.ViewIds;
import app.model.table.Account;
import app.model.table.Detail;
import app.listing.SchoolAdapter;

import com.jallelin.xqmap.ui.search.SchoolFilterActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class SchoolFilterCallback implements Observer {
    public final SchoolFilterActivity activity;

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
            // Rethrown unchecked because onNext cannot throw the checked IOException.
            throw new RuntimeException(ex);
        }
        Account account = Account.getRootAsAccount(ByteBuffer.wrap(bytes));
        if (account.getAccountId() == 100) {
            ArrayList<Detail> schools = new ArrayList<>();
            for (int i = 0; i < account.getDetailCount(); i++) {
                Detail detail = account.getDetailAt(i);
                schools.add(detail);
            }
            SchoolAdapter adapter = activity.getSchoolAdapter();
            // Appended rather than swapped in, so each response adds to the rows already shown.
            adapter.items.addAll(schools);
            adapter.notifyDataSetChanged();
            // Load-more shows only when b(8) is non-zero and the byte read at b(8) + a_3 is
            // non-zero.
            activity.getSchoolAdapter().setShowLoadMore(account.b(8) != 0 && account.b.get(account.b(8) + account.a_3) != 0);
        } else {
            activity.getSchoolAdapter().setShowLoadMore(true);
            activity.getSchoolAdapter().setLoadMoreState(1);
        }
        RecyclerView recyclerView = (RecyclerView) activity.findCachedView(ViewIds.school_rv);
        // Runs after both branches, so a response without id 100 still reveals rows loaded
        // earlier.
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete() {
        ProgressBar progressBar = (ProgressBar) activity.findCachedView(ViewIds.loading);
        progressBar.setVisibility(View.GONE);
        TextView textView = (TextView) activity.findCachedView(ViewIds.net_error);
        textView.setVisibility(View.GONE);
        activity.loading = false;
    }

    @Override
    public void onError(Throwable e) {
        ProgressBar progressBar = (ProgressBar) activity.findCachedView(ViewIds.loading);
        progressBar.setVisibility(View.GONE);
        // Rows already on screen stay visible with only the load-more row changed; with none, the
        // list is swapped for the error text.
        if (activity.getSchoolAdapter().isEmpty()) {
            RecyclerView recyclerView = (RecyclerView) activity.findCachedView(ViewIds.school_rv);
            recyclerView.setVisibility(View.GONE);
            TextView textView = (TextView) activity.findCachedView(ViewIds.net_error);
            textView.setVisibility(View.VISIBLE);
        }
        activity.getSchoolAdapter().setShowLoadMore(true);
        activity.getSchoolAdapter().setLoadMoreState(1);
        activity.loading = false;
    }

    public SchoolFilterCallback(SchoolFilterActivity activity) {
        this.activity = activity;
    }
}
