/*
 * Robolectric tests for the user screen through signed-out, signed-in and VIP states. The first
 * test starts signed out, with login_now as the name, the order entry hidden and a toast when the
 * avatar is tapped. After signIn, the same activity shows the user's name, the order and logout
 * entries, and an expired end date. It switches to a trial with the correct date after the server
 * grants one and the screen refreshes. A second test delivers a denied WeChat sign-in. A third
 * opens and confirms two dialogs, then logs out. Teardown signs out so each test starts with no
 * stored user.
 */
package com.jallelin.xqmap.ui.my;

import static app.mapdata.db.DataLayerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.mapdata.db.User;

import com.jallelin.xqmap.R;
import com.jallelin.xqmap.TestServer;
import com.jallelin.xqmap.wxapi.WXEntryActivity;
import com.jallelin.xqmap.wxapi.WeChatPart;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.XqServer;

@RunWith(RobolectricTestRunner.class)
public class UserScreenTest {

    @After
    public void tearDown() throws Exception {
        WeChatPart.signOut();
    }

    /**
     * Returns the text as a String so assertions can compare with equals instead of comparing
     * CharSequences.
     */
    private static String text(UserActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void signInShowsUserAndVipBlockFromServer() throws Exception {
        XqServer server = TestServer.start();
        UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
        // The name is filled in after setup, so the test polls for the signed-out text instead of
        // reading it at once.
        await(() -> text(a, R.id.nick_name).equals(a.getString(R.string.login_now)));
        assertEquals(View.GONE, a.findViewById(R.id.order_tv).getVisibility());
        a.findViewById(R.id.avatar).performClick();
        // While signed out, tapping the avatar gives this toast and no sign-in happens.
        assertEquals(a.getString(R.string.install_wechat_first), ShadowToast.getTextOfLatestToast());

        User user = WeChatPart.signIn("user-screen");
        // The activity was built before signIn, so the name changes only because the screen
        // observes the stored user.
        await(() -> text(a, R.id.nick_name).equals(user.name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_tv).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.logout).getVisibility());
        // a new user's access ended at sign-up
        await(() -> text(a, R.id.end_date_tv).equals(a.getString(R.string.end_date_expire_hint)));
        assertEquals(a.getString(R.string.vip_account), text(a, R.id.vip_tv));

        // The end time is ten days ahead: 10 × 86,400,000 ms = 864,000,000 ms after now.
        long end = System.currentTimeMillis() + 10 * 86_400_000L;
        server.setTrial(user.token, end);
        // onRefresh is called directly so the screen fetches the trial that setTrial just gave the
        // user's token.
        a.onRefresh();
        await(() -> text(a, R.id.vip_tv).equals(a.getString(R.string.vip_trial)));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(end);
        // Calendar months start at zero, so 1 is added; an end date in March has MONTH 2 and is
        // shown as 3. The expected date uses Calendar.getInstance(), which follows the default
        // time zone.
        assertEquals(a.getString(R.string.end_date_hint, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH)), text(a, R.id.end_date_tv));
        await(() -> a.findViewById(R.id.vip_iv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void refusedSignInToastsAndCloses() throws Exception {
        TestServer.start();
        // Builds a denied auth response and hands it to the entry activity as WeChat would. The
        // activity must finish, toast login_canceled and leave no user stored.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        WXEntryActivity entry = WeChatPart.reply(WXEntryActivity.class, resp);
        assertTrue(entry.isFinishing());
        assertEquals(entry.getString(R.string.login_canceled), ShadowToast.getTextOfLatestToast());
        assertFalse(User.companion.hasUser());
    }

    @Test
    public void dialogsOpenAndCloseThenLogout() throws Exception {
        TestServer.start();
        WeChatPart.signIn("dialogs");
        UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
        // Each id opens an AlertDialog; clicking its positive button must close it.
        for (int id : new int[] {R.id.avatar, R.id.privacy_tv}) {
            a.findViewById(id).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The dismissal may happen after the click returns, so the test polls instead of
            // asserting at once.
            await(() -> !dialog.isShowing());
        }
        // Logout must put the signed-out name back, remove the stored user and hide the logout
        // entry.
        a.findViewById(R.id.logout).performClick();
        await(() -> text(a, R.id.nick_name).equals(a.getString(R.string.login_now)));
        assertFalse(User.companion.hasUser());
        assertEquals(View.GONE, a.findViewById(R.id.logout).getVisibility());
    }
}
