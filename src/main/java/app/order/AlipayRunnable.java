/*
 * Runs a payment through the Alipay SDK's PayTask.payV2 with the stored order string, then hands
 * the result map to the activity's messageHandler in a Message whose what is 1.
 */
package app.order;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.jallelin.xqmap.ui.vip.VIPActivity;

import java.util.Map;

public final class AlipayRunnable implements Runnable {
    public final VIPActivity activity;
    public final String orderInfo;

    @Override
    public final void run() {
        // payV2 blocks until the payment flow returns, so run() belongs off the main thread; the
        // handler then processes the result on its own thread.
        Map<String, String> result = new PayTask(this.activity).payV2(this.orderInfo, true);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        this.activity.messageHandler.sendMessage(msg);
    }

    public AlipayRunnable(VIPActivity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }
}
