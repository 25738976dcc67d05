package app.main.core.wx;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat API registered with the same app id as WXEntryActivity, and the context its callers
 * show toasts with.
 */
public final class WxSdkHelper {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public final Context context;
    public final IWXAPI api;

    public WxSdkHelper(Context context) {
        this.context = context;
        this.api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        this.api.registerApp(APP_ID);
    }
}
