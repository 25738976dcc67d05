/*
 * Robolectric tests for the VIP purchase screen and the orders list. An Alipay purchase of the
 * first item does not complete, yet its order still shows in the list with subject, id, price and
 * time. A WeChat Pay purchase started from the user screen waits for WeChat. A cancel reply
 * toasts; after the server marks the order paid, an OK reply makes the user permanent and hides
 * the VIP block. The orders screen shows a retry button on failure and an empty view on success,
 * and closes after a request with an unknown token signs the user out. Teardown clears the failing
 * flag and signs out.
 */
package com.jallelin.xqmap.ui.vip;

import static app.mapdata.db.DataLayerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.mapdata.db.User;
import app.order.PayState;

import com.jallelin.xqmap.R;
import com.jallelin.xqmap.TestServer;
import com.jallelin.xqmap.db.XqDataBase;
import com.jallelin.xqmap.ui.my.UserActivity;
import com.jallelin.xqmap.ui.widget.LoadingView;
import com.jallelin.xqmap.wxapi.WXPayEntryActivity;
import com.jallelin.xqmap.wxapi.WeChatPart;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.XqServer;

@RunWith(RobolectricTestRunner.class)
public class VipOrdersTest {

    @After
    public void tearDown() throws Exception {
        TestServer.start().setFailing(false);
        WeChatPart.signOut();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * The items are added asynchronously, so the helper waits for exactly three before returning
     * the layout.
     */
    private static LinearLayout items(VIPActivity vip) throws InterruptedException {
        LinearLayout items = vip.findViewById(R.id.vip_items);
        await(() -> items.getChildCount() == 3);
        return items;
    }

    @Test
    public void alipayOrderStaysUnpaidAndIsListed() throws Exception {
        TestServer.start();
        WeChatPart.signIn("vip-alipay");
        VIPActivity vip = Robolectric.buildActivity(VIPActivity.class).setup().get();
        LinearLayout items = items(vip);
        assertTrue(text(items.getChildAt(0)).startsWith("月度会员"));
        // The first item's text starts with its name and ends with its price, ¥9.90.
        assertTrue(text(items.getChildAt(0)).endsWith("¥9.90"));
        items.getChildAt(0).performClick();
        // The Alipay payment ends without success, so the hint shows pay_failed and the user is
        // not made permanent.
        await(() -> text(vip.findViewById(R.id.vip_hint)).equals(vip.getString(R.string.pay_failed)));
        assertFalse(User.companion.isPermanent());

        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        RecyclerView rv = orders.findViewById(R.id.orders_rv);
        await(() -> rv.getChildCount() == 1);
        View row = rv.getChildAt(0);
        assertEquals("月度会员", text(row.findViewById(R.id.subject)));
        // The order id shown equals PayState.payInfo, which the purchase above left set.
        assertEquals(orders.getString(R.string.order_id, PayState.payInfo), text(row.findViewById(R.id.order_id)));
        assertEquals(orders.getString(R.string.item_price, "9.90"), text(row.findViewById(R.id.amount)));
        // The time must look like a four-digit year, month and day, then hours and minutes, for
        // example 2000-01-31 09:05.
        assertTrue(text(row.findViewById(R.id.time)).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void wechatPayConfirmedByServerRefreshesUser() throws Exception {
        XqServer server = TestServer.start();
        WeChatPart.signIn("vip-wechat");
        Application app = ApplicationProvider.getApplicationContext();
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        await(() -> user.findViewById(R.id.vip_container).getVisibility() == View.VISIBLE);
        user.findViewById(R.id.vip_click_stub).performClick();
        // The intent is taken from the application's record of started activities and then used to
        // build VIPActivity, so any extras it carries reach the screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        VIPActivity vip = Robolectric.buildActivity(VIPActivity.class, started).setup().get();
        // WeChat Pay is selected before the third item is tapped.
        vip.findViewById(R.id.wx_pay).performClick();
        items(vip).getChildAt(2).performClick();
        await(() -> text(vip.findViewById(R.id.vip_hint)).equals(vip.getString(R.string.install_wechat_first)));
        // paying stays true while the order waits for WeChat's reply.
        assertTrue(PayState.paying);

        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        // A cancel reply closes the pay entry activity and toasts pay_cancel.
        assertTrue(WeChatPart.reply(WXPayEntryActivity.class, resp).isFinishing());
        assertEquals(app.getString(R.string.pay_cancel), ShadowToast.getTextOfLatestToast());

        // The server marks this order paid before the OK reply, so the check that follows finds it
        // paid. The still-open UserActivity then hides its VIP block.
        server.markPaid(PayState.payInfo);
        resp.errCode = PayResp.ErrCode.ERR_OK;
        WeChatPart.reply(WXPayEntryActivity.class, resp);
        await(() -> User.companion.isPermanent());
        await(() -> user.findViewById(R.id.vip_container).getVisibility() == View.GONE);
    }

    @Test
    public void ordersErrorRetryEmptyAndCloseOnRejectedToken() throws Exception {
        XqServer server = TestServer.start();
        User user = WeChatPart.signIn("orders-empty");
        // Failure is turned on before the screen opens, so the first load shows the retry button.
        server.setFailing(true);
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        LoadingView loading = orders.findViewById(R.id.loading);
        await(() -> loading.button.getVisibility() == View.VISIBLE);
        server.setFailing(false);
        loading.button.performClick();
        // After a retry with the server working, the new user has no orders, so the empty view
        // shows and the button hides.
        await(() -> loading.empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, loading.button.getVisibility());

        // a token the server no longer knows: its 401 signs the user out and the screen closes
        user.token = "stale";
        // The stored user is updated on a separate thread; join waits for the write before the
        // test polls for the new token.
        Thread thread = new Thread(() -> XqDataBase.INSTANCE.entityDao().update(user));
        thread.start();
        thread.join();
        await(() -> "stale".equals(User.currentUser.getValue().token));
        // The retry sends the stale token; the server refuses it, the user is removed and the
        // screen finishes.
        loading.button.performClick();
        await(orders::isFinishing);
        assertFalse(User.companion.hasUser());
    }
}
