/*
 * Test helper that acts as WeChat would for the app. reply packs a BaseResp into a Bundle and
 * sends it through the SDK's MMessageActV2 to the named entry activity. It then takes the intent
 * Robolectric recorded and builds that activity from it. signIn uses reply with a sign-in code and
 * waits for the stored user; signOut deletes the current user and waits until none is stored.
 */
package com.jallelin.xqmap.wxapi;

import static app.mapdata.db.DataLayerTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import app.mapdata.db.User;

import com.jallelin.xqmap.db.XqDataBase;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;

/** Plays the WeChat app's part: hands a response to the app's entry activity as WeChat does. */
public final class WeChatPart {
    /**
     * The class has only static helpers, so it is never instantiated.
     */
    private WeChatPart() {
    }

    public static <T extends Activity> T reply(Class<T> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The package and class name point the message at the app's own entry activity.
        args.targetPkgName = "com.jallelin.xqmap";
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        Application app = ApplicationProvider.getApplicationContext();
        MMessageActV2.send(app, args);
        // Robolectric records the started activity instead of running it, so the intent is read
        // back and the SDK's token extra is added before the activity is built.
        Intent intent = shadowOf(app).getNextStartedActivity()
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        return Robolectric.buildActivity(entry, intent).setup().get();
    }

    /** Signs in through WXEntryActivity with the server's code and waits for the stored user. */
    public static User signIn(String code) throws InterruptedException {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        reply(WXEntryActivity.class, resp);
        // The user is stored asynchronously after the entry activity handles the code, so the
        // helper polls before reading currentUser.
        await(() -> User.companion.hasUser());
        return User.currentUser.getValue();
    }

    public static void signOut() throws InterruptedException {
        User user = User.currentUser.getValue();
        // With no current user there is nothing to delete, so signing out twice or without a
        // sign-in does nothing.
        if (user != null) {
            // The delete runs on its own thread; join waits for it, then the test polls until the
            // user is gone.
            Thread thread = new Thread(() -> XqDataBase.INSTANCE.entityDao().delete(user));
            thread.start();
            thread.join();
            await(() -> !User.companion.hasUser());
        }
    }
}
