/*
 * Turns the login reply into the stored user. onResponse decodes the body as a FlatBuffers Token.
 * An unsuccessful reply, an empty body, a read error or a code other than 100 is sent to onFailure
 * with a null Throwable. A good token is copied field by field into a new User. The User is
 * inserted through the Room DAO on a worker thread, and the activity finishes only after the
 * write.
 */
package app.main.core.wx;

import android.widget.Toast;

import app.mapdata.db.User;
import app.model.table.Token;

import com.jallelin.xqmap.R;
import com.jallelin.xqmap.db.XqDataBase;
import com.jallelin.xqmap.wxapi.WXEntryActivity;

import java.io.IOException;
import java.nio.ByteBuffer;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The login reply (root Token, code 100) becomes the stored user; the insert runs on its own
 * thread, then the activity finishes. Any failure toasts and finishes.
 */
public final class WxLoginObserver implements Callback<ResponseBody> {
    public final WXEntryActivity activity;

    public WxLoginObserver(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Token token = null;
        try {
            if (response.isSuccessful() && response.body() != null) {
                token = Token.getRootAsToken(ByteBuffer.wrap(response.body().bytes()));
            }
        } catch (IOException e) {
            // A body that cannot be read is treated the same as a bad reply.
            token = null;
        }
        if (token == null || token.getCode() != 100) {
            onFailure(call, null);
            return;
        }
        User user = new User();
        user.id = token.getId();
        user.name = token.getName();
        user.token = token.getToken();
        user.avatar = token.getAvatar();
        user.time = token.getTime();
        user.permanent = token.getPermanent();
        user.trial = token.getTrial();
        // firstTime comes from the device clock at sign-in, not from the reply.
        user.firstTime = System.currentTimeMillis();
        // The insert runs off the main thread, as Room requires, and finish is posted back to the
        // UI thread only once the row is written.
        new Thread(() -> {
            XqDataBase.INSTANCE.entityDao().insert(user);
            activity.runOnUiThread(activity::finish);
        }).start();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Posting to the UI thread lets onFailure be called from any thread, including directly
        // from onResponse.
        activity.runOnUiThread(() -> {
            Toast.makeText(activity, R.string.login_failed, Toast.LENGTH_LONG).show();
            activity.finish();
        });
    }
}
