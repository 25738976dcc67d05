/*
 * Observes a network response whose body carries a list of Records and drives the map screen's
 * option lists from it. onNext reads the raw body and parses it as a Section. On kind 100 it
 * pushes every Record into the activity's ad option adapter. onError swaps the option list for a
 * network-error label, and onComplete hides the loading spinner. Views are looked up through the
 * activity's cached-view lookup each time, so the observer keeps only the activity it was built
 * with.
 */
package app.community;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.net.ViewIds;
import app.model.table.Record;
import app.model.table.Section;

import com.jallelin.xqmap.ui.map.MapActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import j.o.c.g_2;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import okhttp3.ResponseBody;

public final class AdDistrictObserver implements Observer<Object> {
    public final MapActivity activity;

    @Override
    public void onComplete() {
        // Visibility 8 is View.GONE, so the spinner is hidden once the stream completes normally.
        ProgressBar loadingAd = (ProgressBar) this.activity.findCachedView(ViewIds.loading_ad);
        g_2.b(loadingAd, "loading_ad");
        loadingAd.setVisibility(8);
    }

    @Override
    public void onError(Throwable e) {
        // A null throwable never reaches the view updates; that branch ends in throw null.
        if (e == null) {
            g_2.f("e");
            throw null;
        } else {
            TextView netErrorAd = (TextView) this.activity.findCachedView(ViewIds.net_error_ad);
            g_2.b(netErrorAd, "net_error_ad");
            // Visibility 0 is View.VISIBLE: the error label replaces the option list. The spinner
            // is hidden here too, because RxJava does not call onComplete after onError.
            netErrorAd.setVisibility(0);
            RecyclerView optionsAdRv = (RecyclerView) this.activity.findCachedView(ViewIds.options_ad_rv);
            g_2.b(optionsAdRv, "options_ad_rv");
            optionsAdRv.setVisibility(8);
            ProgressBar loadingAd = (ProgressBar) this.activity.findCachedView(ViewIds.loading_ad);
            g_2.b(loadingAd, "loading_ad");
            loadingAd.setVisibility(8);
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
        if (t == null) {
            g_2.f("t");
            throw null;
        } else {
            byte[] bytes;
            try {
                // Reads the whole body into memory; an IOException is rethrown unchecked because
                // onNext cannot declare it.
                bytes = ((ResponseBody) t).bytes();
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            Section addListRes = Section.getRootAsSection(ByteBuffer.wrap(bytes));
            // 100 marks a successful response
            if (addListRes.getKind() == 100) {
                // Any other kind skips the adapter update entirely. Records are copied one index
                // at a time, from 0 to getSize() - 1, so a size of 0 still hands an empty list to
                // addItems.
                ArrayList<Record> data = new ArrayList<>();
                int size = addListRes.getSize();

                for (int j = 0; j < size; ++j) {
                    Record record = addListRes.getRecord(j);
                    g_2.b(record, "addListRes.adDistricts(i)");
                    data.add(record);
                }

                MapActivity.getAdOptionAdapter(this.activity).addItems(data);
                RecyclerView optionsXqRv = (RecyclerView) this.activity.findCachedView(ViewIds.options_xq_rv);
                g_2.b(optionsXqRv, "options_xq_rv");
                // On success the options_xq_rv list is made visible as well.
                optionsXqRv.setVisibility(0);
            }

            // Runs for every parsed response, success or not, so options_ad_rv is shown even when
            // no records were added.
            RecyclerView optionsAdRv = (RecyclerView) this.activity.findCachedView(ViewIds.options_ad_rv);
            g_2.b(optionsAdRv, "options_ad_rv");
            optionsAdRv.setVisibility(0);
        }
    }

    public AdDistrictObserver(MapActivity activity) {
        this.activity = activity;
    }

}
