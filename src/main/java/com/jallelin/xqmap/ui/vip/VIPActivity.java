/*
 * Drives the purchase screen. onCreate fetches the item list and adds one button per item. A tap
 * calls buy, which creates an order and hands its pay info either to AlipayRunnable on a new
 * thread or to the WeChat API as a PayReq. The Alipay result comes back through messageHandler to
 * onAlipayResult. PayState carries the order id and a paying flag between buy, onAlipayResult and
 * onResume. The item and order calls share request, which shows the given error text on failure.
 */
package com.jallelin.xqmap.ui.vip;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jallelin.xqmap.R;
import com.tencent.mm.opensdk.modelpay.PayReq;

import app.callback2.SchoolSaveObserver;
import app.main.core.wx.WxSdkHelper;
import app.model.table.Shape;
import app.model.table.Value;
import app.model.table.Values;
import app.net.api.XqApi;
import app.net2.ApiFactory;
import app.order.AlipayRunnable;
import app.order.PayState;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * VIP purchase: lists the items, creates an order for the chosen one and pays it through Alipay
 * or WeChat. Whether an order is paid is the server's answer to confirm and asset.
 */
public final class VIPActivity extends AppCompatActivity {

    /** Takes AlipayRunnable's result: what 1, obj the result map. */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A message with any other what value is dropped.
            if (msg.what == 1) {
                onAlipayResult((Map<String, String>) msg.obj);
            }
        }
    };

    public WxSdkHelper wxSdkHelper;
    /** Started from a list rather than UserActivity: reload the user's asset on return from paying. */
    public boolean refreshAsset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        // Without the extra this is false, and onResume never reloads the asset.
        refreshAsset = getIntent().getBooleanExtra("refresh_asset", false);
        // Creating the helper registers the app id with the WeChat API before any PayReq is sent.
        wxSdkHelper = new WxSdkHelper(this);
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.vip_title);
        request(ApiFactory.create(XqApi.class).getItems(), bytes -> {
            Values values = Values.getRootAsValues(ByteBuffer.wrap(bytes));
            // A reply with a code other than 100 shows the load error and adds no buttons.
            if (values.getCode() != 100) {
                hint(R.string.vip_load_failed);
                return;
            }
            LinearLayout list = findViewById(R.id.vip_items);
            for (int i = 0; i < values.getValueCount(); i++) {
                Value item = values.getValue(i);
                Button row = new Button(this);
                // The score is divided by 100 for display: a score of 1990 shows as 19.90.
                // Locale.US keeps the decimal point a dot.
                String price = String.format(Locale.US, "%.2f", item.getScore() / 100f);
                row.setText(item.getTitle() + "\n" + item.getSubtitle() + "  " + getString(R.string.item_price, price));
                // Each button captures its own item, so a tap orders that item.
                row.setOnClickListener(v -> buy(item));
                list.addView(row);
            }
        }, R.string.vip_load_failed);
    }

    @Override
    public void onResume() {
        super.onResume();
        // paying is cleared before the reload, so a second resume does not fetch the asset again.
        if (refreshAsset && PayState.paying) {
            PayState.paying = false;
            ApiFactory.create(XqApi.class).getAsset().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new SchoolSaveObserver());
        }
    }

    public final void buy(Value item) {
        // The method is read at tap time; an unchecked wx_pay button means Alipay.
        boolean wechat = ((RadioButton) findViewById(R.id.wx_pay)).isChecked();
        request(ApiFactory.create(XqApi.class).createOrder(item.getId(), item.getScore(), wechat ? "wechat" : "alipay"), bytes -> {
            Shape order = Shape.getRootAsShape(ByteBuffer.wrap(bytes));
            if (order.getCode() != 100) {
                hint(R.string.pay_failed);
                return;
            }
            // The order id is kept because onAlipayResult confirms it later, after the result
            // arrives as a message.
            PayState.payInfo = order.getOrderId();
            PayState.paying = true;
            if (!wechat) {
                // The Alipay result does not come back here but through messageHandler.
                new Thread(new AlipayRunnable(this, order.getPayInfo())).start();
                return;
            }
            PayReq req = new PayReq();
            req.appId = WxSdkHelper.APP_ID;
            req.prepayId = order.getPayInfo();
            req.packageValue = "Sign=WXPay";
            // A false return from sendReq shows the install hint; PayState.paying stays true.
            if (!wxSdkHelper.api.sendReq(req)) {
                hint(R.string.install_wechat_first);
            }
        }, R.string.pay_failed);
    }

    /** resultStatus 9000 is paid: the order is confirmed with the server and the caller reloads. */
    public final void onAlipayResult(Map<String, String> result) {
        // A null map gives a null status, which falls through to the failure hint.
        String status = result == null ? null : result.get("resultStatus");
        if (!"9000".equals(status)) {
            // 6001 shows the cancel text. Any other status that is not 9000, null included, shows
            // pay_failed.
            hint("6001".equals(status) ? R.string.pay_cancel : R.string.pay_failed);
            return;
        }
        // The confirm reply is handled by SchoolSaveObserver, after this activity has already
        // finished.
        ApiFactory.create(XqApi.class).confirm(PayState.payInfo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SchoolSaveObserver());
        setResult(RESULT_OK);
        finish();
    }

    private void hint(int text) {
        ((TextView) findViewById(R.id.vip_hint)).setText(text);
    }

    /**
     * Gets the whole reply body as bytes on the main thread.
     */
    private interface BytesHandler {
        void handle(byte[] bytes);
    }

    /**
     * Subscribes on the io scheduler and observes on the main thread, so the handler may touch
     * views.
     */
    private void request(Observable<ResponseBody> call, BytesHandler handler, int errorText) {
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody body) {
                try {
                    // bytes() reads the body on the main thread. A handler that throws an
                    // unchecked exception is not caught here.
                    handler.handle(body.bytes());
                } catch (IOException e) {
                    // Sending read failures to onError gives them the same error text as network
                    // failures.
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                hint(errorText);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
