/*
 * Takes the SDK's result after a payment and acts on its errCode. onCreate builds a WxSdkHelper
 * and hands the launching intent to its api, which calls onResp here. Every response finishes the
 * activity, after at most a toast or a confirm request.
 */
package com.jallelin.xqmap.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import app.net2.ApiFactory;
import app.net.api.XqApi;
import app.order.PayState;
import app.main.core.wx.WxPayObserver;
import app.main.core.wx.WxSdkHelper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.jallelin.xqmap.R;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import j.o.c.g_2;

/**
 * 微信支付返回页面
 */
public final class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    public WxSdkHelper wxSdkHelper;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WxSdkHelper wxSdkHelper = new WxSdkHelper(this);
        this.wxSdkHelper = wxSdkHelper;
        if (wxSdkHelper != null) {
            wxSdkHelper.api.handleIntent(getIntent(), this);
        } else {
            g_2.g("wxSdkHelper");
            throw null;
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only responses of type 5 are examined; any other type just finishes.
        if (baseResp.getType() == 5) {
            int i2 = baseResp.errCode;
            // errCode -2 shows pay_cancel, -1 pay_failed, 0 sends PayState.payInfo for
            // confirmation, and any other value shows nothing.
            if (i2 == -2) {
                Toast.makeText(this, R.string.pay_cancel, Toast.LENGTH_SHORT).show();
            } else if (i2 != -1) {
                if (i2 == 0) {
                    String str = PayState.payInfo;
                    XqApi xqApi = ApiFactory.create(XqApi.class);
                    // The request runs on the io scheduler with its result delivered to
                    // WxPayObserver on the main thread; it is subscribed before finish() runs
                    // below.
                    xqApi.confirm(str).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new WxPayObserver(this));
                }
            } else {
                Toast.makeText(this, R.string.pay_failed, Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
