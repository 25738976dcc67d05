/*
 * Receives the SDK's authorization result and turns a successful one into a login request.
 * onCreate creates and registers the SDK handle, then handleIntent passes the launching intent to
 * the SDK, which calls onReq or onResp on this activity. A successful response carrying a code
 * starts the login call and keeps the activity open; any other response finishes it.
 * loginInProgress, set when the call starts, makes onBackPressed ignore the back key.
 */
package com.jallelin.xqmap.wxapi;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import app.net2.ApiFactory;
import app.net.api.XqApi;
import app.main.core.wx.WxLoginObserver;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jallelin.xqmap.R;

import androidx.appcompat.app.AppCompatActivity;

import j.o.c.g_2;

public final class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    public IWXAPI api;

    /** 正在登录微信 */
    public boolean loginInProgress;

    /**
     * Back does nothing while a login request is in flight; otherwise the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (!loginInProgress) {
            super.onBackPressed();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only an authorization response can start login; other response types skip the toast and
        // just finish.
        if (baseResp instanceof SendAuth.Resp) {
            if (baseResp.errCode == 0) {
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                if (!TextUtils.isEmpty(resp.code)) {
                    this.loginInProgress = true;
                    String code = resp.code;
                    g_2.b(code, "baseResp.code");
                    // The return skips finish(), leaving the activity open after the call is
                    // queued with WxLoginObserver, which is handed this activity.
                    ApiFactory.create(XqApi.class).login(code).enqueue(new WxLoginObserver(this));
                    return;
                }
            }
            // Reached for a non-zero errCode or an empty code, both reported as login_canceled.
            Toast.makeText(this, R.string.login_canceled, Toast.LENGTH_LONG).show();
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the transition as the activity closes.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        IWXAPI createWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        g_2.b(createWXAPI, "WXAPIFactory.createWXAPI(this, APP_ID, true)");
        this.api = createWXAPI;
        if (createWXAPI == null) {
            g_2.g("wxapi");
            throw null;
        }
        createWXAPI.registerApp("YOUR_WECHAT_APP_ID");
        IWXAPI iwxapi = this.api;
        if (iwxapi != null) {
            iwxapi.handleIntent(getIntent(), this);
        } else {
            g_2.g("wxapi");
            throw null;
        }
    }
}
