/*
 * Shows a list of orders fetched from the XqApi orders endpoint. onCreate sets up the screen and
 * starts loadOrders. loadOrders fetches off the main thread, reads a binary response body, and
 * then fills the RecyclerView, shows the LoadingView's empty state, or shows its error state. The
 * LoadingView's button calls back into onClick, which shows loading again and repeats the fetch.
 * Views are looked up through findCachedViewById, and the screen closes once the observed current
 * user becomes null.
 */
package com.jallelin.xqmap.ui.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.R;
import com.jallelin.xqmap.ui.widget.LoadingView;

import app.net.ViewIds;
import app.order.OrderAdapter;
import app.model.table.Color;
import app.model.table.Point;
import app.net2.ApiFactory;
import app.net.api.XqApi;
import app.mapdata.db.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;
import support.RootOffsets;

public final class OrdersActivity extends AppCompatActivity implements Observer, View.OnClickListener {
    /**
     * Maps each view id to its looked-up View, created on first use by findCachedViewById.
     */
    public HashMap viewCache;

    /**
     * 获取我的订单
     */
    public final void loadOrders() {
        // The request runs on the io scheduler and callbacks arrive on the main thread, so every
        // view change below happens on the UI thread.
        ApiFactory.create(XqApi.class).getOrders().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer() {
            @Override
            public void onError(Throwable e) {
                // A failure arriving after the activity began closing is dropped rather than
                // touching its views.
                if (isFinishing())
                    return;
                ((LoadingView) findCachedViewById(ViewIds.loading)).showError();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                ResponseBody body = (ResponseBody) value;
                if (isFinishing())
                    return;
                ByteBuffer buffer;
                try {
                    buffer = ByteBuffer.wrap(body.bytes());
                } catch (IOException e) {
                    // A failed read of the body reuses the error path, which also checks
                    // isFinishing.
                    onError(e);
                    return;
                }
                d.f.b.b r = new Point();
                // The root offset is read little-endian from the buffer's current position, and
                // position plus offset is what r.c receives.
                int rootOffset = RootOffsets.readRootOffset(buffer, ByteOrder.LITTLE_ENDIAN);
                r.c(buffer.position() + rootOffset, buffer);
                int codeOffset = r.b(4);
                // Only a value of 100 in the field found via r.b(4) counts as success; an absent
                // field (offset 0) reads as 0 and so shows the error state.
                if ((codeOffset != 0 ? r.b.getInt(codeOffset + r.a_3) : 0) == 100) {
                    int ordersOffset = r.b(8);
                    // An absent field at r.b(8) or a count of 0 both lead to the empty state, with
                    // the progress and retry button hidden.
                    if ((ordersOffset != 0 ? r.f(ordersOffset) : 0) == 0) { // 没有订单
                        LoadingView loading = (LoadingView) findCachedViewById(ViewIds.loading);
                        loading.progress.setVisibility(View.GONE);
                        loading.empty.setVisibility(View.VISIBLE);
                        loading.button.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                    } else {
                        ArrayList<Color> os = new ArrayList<>();
                        int vectorOffset = r.b(8);
                        int count = vectorOffset != 0 ? r.f(vectorOffset) : 0;
                        for (int i = 0; i < count; i++) {
                            Color order = new Color();
                            // Element i sits i * 4 bytes past the vector start, so with i = 2 it
                            // is read 8 bytes in; a zero offset adds a null entry instead.
                            int offset = r.b(8);
                            if (offset != 0) {
                                order.c(r.a(i * 4 + r.e(offset)), r.b);
                            } else {
                                order = null;
                            }
                            os.add(order);
                        }
                        RecyclerView ordersRv = (RecyclerView) findCachedViewById(ViewIds.orders_rv);
                        // Each successful load sets a new adapter, so a retry replaces the whole
                        // list.
                        ordersRv.setAdapter(new OrderAdapter(OrdersActivity.this, os));
                        ((LoadingView) findCachedViewById(ViewIds.loading)).setVisibility(View.GONE);
                    }
                } else {
                    ((LoadingView) findCachedViewById(ViewIds.loading)).showError();
                }
            }

            @Override
            public void onComplete() {

            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede any findCachedViewById call, since lookups before the layout is set find
        // nothing.
        setContentView(R.layout.activity_orders);

        // onChanged below finishes the activity whenever it is handed a null user.
        User.currentUser.observe(this, this);
        ((ImageView) findCachedViewById(ViewIds.back_iv)).setOnClickListener(v -> finish());
        TextView titleTv = (TextView) findCachedViewById(ViewIds.title_tv);
        titleTv.setText(getString(R.string.order_list));

        RecyclerView ordersRv = (RecyclerView) findCachedViewById(ViewIds.orders_rv);
        ordersRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        ((LoadingView) findCachedViewById(ViewIds.loading)).showLoading();
        ((LoadingView) findCachedViewById(ViewIds.loading)).setButtonOnClickListener(this);

        // The loading state is already shown, so the first result replaces it.
        loadOrders();
    }

    @Override
    public void onChanged(Object user) {
        // Non-null users leave the screen open.
        if (user == null) {
            finish();
        }
    }

    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        // A missing view is stored as null, so later calls for that id search the layout again.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        ((LoadingView) findCachedViewById(ViewIds.loading)).showLoading();
        // Reached from the LoadingView's button, registered in onCreate; the back button uses its
        // own listener.
        loadOrders();
    }

}
