/*
 * Shows the account screen: avatar, nickname, VIP expiry and account type, and links to
 * favourites, orders, feedback, privacy and about. The activity observes User.currentUser, and
 * onChanged switches between a signed-in layout and a signed-out one. loadUserInfo fetches an
 * asset record, parses the bytes into a Header and copies its stats onto the current user before
 * showVipStatus redraws the VIP area. A reload is started from onCreate, a swipe refresh, a zero
 * user time, a RESULT_OK from VIPActivity, or onResume while PayState.paying is set. Every view
 * lookup goes through findCachedView's map.
 */
package com.jallelin.xqmap.ui.my;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.jallelin.xqmap.R;
import com.jallelin.xqmap.about.AboutActivity;
import com.jallelin.xqmap.ui.vip.OrdersActivity;
import com.jallelin.xqmap.ui.vip.VIPActivity;
import com.jallelin.xqmap.ui.web.FeedbackActivity;

import app.net.ViewIds;
import app.mapdata.db.User;
import app.main.core.wx.WxSdkHelper;
import app.ui.explore.VipRightAdapter;
import app.ui.explore.CommunityRemoveTask;
import app.ui.explore.CurrentCommunitySaveTask;
import app.order.PayState;
import app.net2.ApiFactory;
import app.net.api.XqApi;
import app.model.table.Header;
import app.model.table.Stats;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

public final class UserActivity extends AppCompatActivity implements View.OnClickListener, Observer, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Maps each view id to the view found for it and is created lazily by findCachedView; an id
     * that finds no view caches null and is looked up again on the next call.
     */
    public HashMap viewCache;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        // The observer is bound to this activity's lifecycle, so onChanged runs with the current
        // value once started and again on each later change.
        User.currentUser.observe(this, this);

        // Created before any click is possible, because onClick uses its api and context for
        // WeChat login.
        wxSdkHelper = new WxSdkHelper(this);

        ((SimpleDraweeView) findCachedView(ViewIds.avatar)).setOnClickListener(this);
        ((TextView) findCachedView(ViewIds.nick_name)).setOnClickListener(this);
        ((TextView) findCachedView(ViewIds.logout)).setOnClickListener(this);
        ((ImageView) findCachedView(ViewIds.back_iv)).setOnClickListener(this);
        ((TextView) findCachedView(ViewIds.my_fav_tv)).setOnClickListener(this);
        ((TextView) findCachedView(ViewIds.order_tv)).setOnClickListener(this);
        ((TextView) findCachedView(ViewIds.feedback_tv)).setOnClickListener(this);
        ((TextView) findCachedView(ViewIds.privacy_tv)).setOnClickListener(this);
        ((TextView) findCachedView(ViewIds.about_tv)).setOnClickListener(this);
        // The VIP area takes clicks through this stub view, which opens VIPActivity for a result.
        findCachedView(ViewIds.vip_click_stub).setOnClickListener(this);
        ((SwipeRefreshLayout) findCachedView(ViewIds.refresh_layout)).setOnRefreshListener(this);
        ((SwipeRefreshLayout) findCachedView(ViewIds.refresh_layout)).setColorSchemeResources(R.color.colorPrimary);

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.CHINA);

        int tintListColor = ContextCompat.getColor(this, R.color.grey_500);
        Drawable endIcon =
                AppCompatResources.getDrawable(this, R.drawable.ic_keyboard_arrow_right_black_24dp);

        // mutate gives this drawable its own state, so the grey tint does not spread to other
        // drawables from the same resource.
        endIcon.mutate();
        endIcon.setTint(tintListColor);
        Resources res = this.getResources();
        float dp = 24.0f;

        // Converts 24dp to pixels and rounds to the nearest pixel: at density 3.0, 24 × 3 + 0.5 =
        // 72.5, which truncates to 72.
        iconSize = (int) (dp * res.getDisplayMetrics().density + 0.5f);
        Resources res1 = this.getResources();
        float dp1 = 22.0f;

        // The same conversion for 22dp: at density 2.75, 60.5 + 0.5 = 61.
        vipIconSize = (int) (dp1 * res1.getDisplayMetrics().density + 0.5f);
        TextView vipTextView = ((TextView) findCachedView(ViewIds.vip_tv));
        Drawable vipIcon =
                AppCompatResources.getDrawable(this, R.drawable.ic_huiyuan);
        // setCompoundDrawables draws with the bounds already set, so the bounds come first; a null
        // icon leaves the left slot empty.
        if (vipIcon != null) vipIcon.setBounds(0, 0, vipIconSize, vipIconSize);
        vipTextView.setCompoundDrawables(vipIcon, null, null, null);

        // This single endIcon instance fills the right slot of every row, so all rows share its
        // bounds and tint.
        endIcon.setBounds(0, 0, iconSize, iconSize);
        ((TextView) findCachedView(ViewIds.end_date_tv)).setCompoundDrawables(null,          null, endIcon,  null);
        Drawable starIcon = AppCompatResources.getDrawable(this, R.drawable.ic_star_collection);
        if (starIcon != null) starIcon.setBounds(0, 0, vipIconSize, vipIconSize);
        endIcon.setBounds(0, 0, iconSize, iconSize);
        ((TextView) findCachedView(ViewIds.my_fav_tv)).setCompoundDrawables(starIcon, null, endIcon, null);
        ((TextView) findCachedView(ViewIds.order_tv)).setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_format_list_bulleted_black_24dp), null, endIcon, null);
        ((TextView) findCachedView(ViewIds.feedback_tv)).setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_feedback_black_24dp         ), null, endIcon, null);
        ((TextView) findCachedView(ViewIds.privacy_tv)).setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this,R.drawable.ic_baseline_menu_24        ), null, endIcon, null);
        ((TextView) findCachedView(ViewIds.about_tv)).setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_info_black_24dp            ), null, endIcon, null);

        // Runs whether or not anyone is signed in; without a user the response still sets the VIP
        // container's visibility.
        loadUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the reload, so a later resume does not fetch again.
        if (PayState.paying) {
            PayState.paying = false;
            loadUserInfo();
        }
    }

    @Override
    public void onChanged(Object userObj) {
        // Receives the current user, or null when signed out, and the value picks one of the two
        // layouts below.
        User user = (User) userObj;
        if (user != null) {
            ((SwipeRefreshLayout) findCachedView(ViewIds.refresh_layout)).setEnabled(true);
            // A zero time sends the screen to a fetch: the VIP area stays hidden while
            // loadUserInfo writes the server's timestamp onto this user.
            if (user.time == 0L) {
                ((ConstraintLayout) findCachedView(ViewIds.vip_container)).setVisibility(View.GONE);
                loadUserInfo();
            } else {
                // When isPermanent() is true the expiry area is hidden; otherwise it shows the
                // expiry date and account type.
                if (User.companion.isPermanent()) {
                    ((ConstraintLayout) findCachedView(ViewIds.vip_container)).setVisibility(View.GONE);
                } else {
                    ((ConstraintLayout) findCachedView(ViewIds.vip_container)).setVisibility(View.VISIBLE);
                    showVipStatus(user);
                }
            }

            ((SimpleDraweeView) findCachedView(ViewIds.avatar)).setImageURI(user.avatar);
            TextView nickNameTv = (TextView) findCachedView(ViewIds.nick_name);
            nickNameTv.setText(user.name);
            ((TextView) findCachedView(ViewIds.nick_name)).setPadding(0, 0, 0, 0);
            ((ImageView) findCachedView(ViewIds.vip_iv)).setVisibility(User.companion.isTrialActive() ? View.VISIBLE : View.GONE);

            ((TextView) findCachedView(ViewIds.nick_name)).setCompoundDrawables(null, null, null, null);
            ((TextView) findCachedView(ViewIds.my_fav_tv)).setVisibility(View.VISIBLE);
            // In the signed-in layout each account row shows with its divider, the about divider
            // is hidden, and logout is shown with its top divider.
            findCachedView(ViewIds.my_fav_divider).setVisibility(View.VISIBLE);
            ((TextView) findCachedView(ViewIds.order_tv)).setVisibility(View.VISIBLE);
            findCachedView(ViewIds.order_divider).setVisibility(View.VISIBLE);
            ((TextView) findCachedView(ViewIds.feedback_tv)).setVisibility(View.VISIBLE);
            findCachedView(ViewIds.feedback_divider).setVisibility(View.VISIBLE);
            findCachedView(ViewIds.about_divider).setVisibility(View.GONE);
            ((TextView) findCachedView(ViewIds.logout)).setVisibility(View.VISIBLE);
            findCachedView(ViewIds.logout_top_divider).setVisibility(View.VISIBLE);
        } else {
            ((SwipeRefreshLayout) findCachedView(ViewIds.refresh_layout)).setEnabled(false);

            ((SimpleDraweeView) findCachedView(ViewIds.avatar)).setActualImageResource(R.drawable.ic_avatar);

            ((TextView) findCachedView(ViewIds.nick_name)).setText(getString(R.string.login_now));
            ((TextView) findCachedView(ViewIds.nick_name)).setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(this, R.drawable.ic_keyboard_arrow_right_black_24dp), null);
            ((TextView) findCachedView(ViewIds.nick_name)).setPadding(iconSize, 0, 0, 0);
            ((TextView) findCachedView(ViewIds.my_fav_tv)).setVisibility(View.GONE);
            // Signed out, only the about row remains, so its divider is shown and every account
            // row, divider and the VIP area are hidden.
            findCachedView(ViewIds.my_fav_divider).setVisibility(View.GONE);
            ((ImageView) findCachedView(ViewIds.vip_iv)).setVisibility(View.GONE);
            ((TextView) findCachedView(ViewIds.order_tv)).setVisibility(View.GONE);
            findCachedView(ViewIds.order_divider).setVisibility(View.GONE);
            ((TextView) findCachedView(ViewIds.feedback_tv)).setVisibility(View.GONE);
            findCachedView(ViewIds.feedback_divider).setVisibility(View.GONE);
            findCachedView(ViewIds.about_divider).setVisibility(View.VISIBLE);
            ((TextView) findCachedView(ViewIds.logout)).setVisibility(View.GONE);
            findCachedView(ViewIds.logout_top_divider).setVisibility(View.GONE);
            ((ConstraintLayout) findCachedView(ViewIds.vip_container)).setVisibility(View.GONE);
        }
    }

    @Override public void onClick(View v) {
        Dialog dialog;
        if (v == null) {
            return;
        }
        // The two dialog cases break to the shared show call at the end; every other case returns
        // after it acts.
        switch (v.getId()) {
            case R.id.nick_name:
            case R.id.avatar:
                // With no user, a tap on the avatar or name starts WeChat authorization; with a
                // user it opens the list of VIP rights.
                if (!User.companion.hasUser()) {
                    // WeChat login needs an installed client with a recent enough API level
                    if (wxSdkHelper.api.isWXAppInstalled() && wxSdkHelper.api.getWXAppSupportAPI() > 570425345) {
                        // The request carries only a scope, and this method does not handle the
                        // reply.
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        wxSdkHelper.api.sendReq(req);
                        return;
                    }
                    // The toast covers two cases: WeChat is missing, or its supported API level is
                    // too low.
                    Toast.makeText(wxSdkHelper.context, R.string.install_wechat_first, Toast.LENGTH_LONG).show();
                    return;
                }
                String[] vipRightArr = getResources().getStringArray(R.array.vip_rights_array);

                VipRightAdapter adapter =
                        new VipRightAdapter(this, R.layout.vip_right_item,
                                R.id.vip_item_tv,
                                vipRightArr);

                AlertDialog.Builder vipRightBuilder = new AlertDialog.Builder(this);
                vipRightBuilder.setTitle(R.string.vip_rights);
                vipRightBuilder.setCancelable(true);
                ClickDismisser item_click = ClickDismisser.ITEM_CLICK;

                vipRightBuilder.setItems(vipRightArr, item_click);
                vipRightBuilder.setAdapter(adapter, null);

                ClickDismisser sure = ClickDismisser.SURE_RIGHTS;
                vipRightBuilder.setPositiveButton(R.string.sure, sure);
                CancelDismisser dismiss = CancelDismisser.DISMISS_DEFAULT;
                // Cancelling the dialog runs DISMISS_DEFAULT, which dismisses it.
                vipRightBuilder.setOnCancelListener(dismiss);
                dialog = vipRightBuilder.create();
                break;
            case R.id.logout:
                // Logout only starts CurrentCommunitySaveTask on a new thread and returns; this
                // method changes no views itself.
                new Thread(CurrentCommunitySaveTask.instance).start();
                return;
            case R.id.my_fav_tv:
            { Intent myFavIntent =
                        new Intent(this, MyFavActivity.class);
                startActivity(myFavIntent);
                return; }
            case R.id.feedback_tv: {
                Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
                startActivity(feedbackIntent);
                return;
            }
            case R.id.about_tv: {
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
                return;
            }
            case R.id.order_tv: {

                Intent ordersIntent =
                        new Intent(this, OrdersActivity.class);
                startActivity(ordersIntent);
                return;
            }
            case R.id.vip_click_stub:
                Intent vipIntent =
                        new Intent(this, VIPActivity.class);
                // onActivityResult matches request code 1 and reloads when VIPActivity returns
                // RESULT_OK.
                startActivityForResult(vipIntent, 1);
                return;
            case R.id.back_iv:
                finish();
                return;
            case R.id.privacy_tv:
                AlertDialog.Builder privacyBuilder =new AlertDialog.Builder(this);
                privacyBuilder.setMessage(R.string.private_title_msg);
                privacyBuilder.setCancelable(true);
                // The privacy dialog is a plain message with one confirm button, and both confirm
                // and cancel only dismiss it.
                privacyBuilder.setPositiveButton(R.string.sure, ClickDismisser.SURE_PRIVACY);
                privacyBuilder.setOnCancelListener(CancelDismisser.DISMISS_ALT);
                dialog = privacyBuilder.create();
                break;
            default:
                return;
        }

        // Only the rights and privacy cases reach this point, and they are the only paths that
        // assign dialog.
        dialog.show();
    }

    /**
     * The asset request runs on an IO thread and its reply is handled on the main thread, so the
     * callbacks below can touch views. The refresh spinner stops in onError or onComplete.
     */
    public final void loadUserInfo() {
        XqApi api = ApiFactory.create(XqApi.class);
        api.getAsset().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer() {
            @Override
            public void onError(Throwable e) {
                ((ConstraintLayout) findCachedView(ViewIds.vip_container)).setVisibility(View.GONE);
                SwipeRefreshLayout refresh_layout = (SwipeRefreshLayout) findCachedView(ViewIds.refresh_layout);
                refresh_layout.setRefreshing(false);
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object t) {
                // Each emission is a raw response body, read fully into a buffer for Header to
                // parse.
                ResponseBody body = (ResponseBody) t;
                ByteBuffer buffer;
                try {
                    buffer = ByteBuffer.wrap(body.bytes());
                } catch (IOException e) {
                    // A failed read is routed to onError, which hides the VIP area and stops the
                    // spinner; the return skips parsing when there is no buffer.
                    onError(e);
                    return;
                }
                Header header = Header.getRootAsHeader(buffer);

                    // Only revision 100 is used; any other revision hides the VIP area and leaves
                    // the user untouched.
                    if (header.getRevision() == 100) {
                        Stats stats = header.getStats();

                        User user = User.currentUser.getValue();

                        // The server values are copied onto the live User: timestamp to time,
                        // width to permanent, length to trial. CommunityRemoveTask then runs on
                        // its own thread with that user.
                        if (user != null) {
                            user.time = stats.getTimestamp();
                            user.permanent = stats.getWidth();
                            user.trial     = stats.getLength();
                            new Thread(new CommunityRemoveTask(user)).start();
                        }
                        ViewGroup group;
                        group = (ConstraintLayout) findCachedView(ViewIds.vip_container);
                        // The area is hidden only when width is 1, the same value stored as
                        // permanent; width 0, for example, shows it.
                        group.setVisibility(stats.getWidth() != 1 ? View.VISIBLE : View.GONE);
                        // This call does nothing when there is no current user.
                        showVipStatus(user);

                    } else {
                        ViewGroup group_;
                        group_ = (ConstraintLayout) findCachedView(ViewIds.vip_container);
                        group_.setVisibility(View.GONE);
                    }
            }

            @Override
            public void onComplete() {
                // Stops the spinner once the stream finishes; onError covers the failing path.
                SwipeRefreshLayout refresh_layout = (SwipeRefreshLayout) findCachedView(ViewIds.refresh_layout);
                refresh_layout.setRefreshing(false);
            }
        });
    }

    /**
     * Shows the VIP expiry date and the account type of the given user.
     * */
    public final void showVipStatus(final User user) {
        if (user != null) {
            long nowMills = System.currentTimeMillis();

            // user.time is compared with the clock in epoch milliseconds. A future time shows the
            // date in grey; any other time shows the expired hint in colorSecondary.
            if (  nowMills  < user.time ) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(user.time));
                TextView textView =  (TextView) findCachedView(ViewIds.end_date_tv);
                // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH counts from
                // 0, so December's 11 becomes 12.
                textView.setText(getString(R.string.end_date_hint,
                        calendar.get(1),
                        calendar.get(2) + 1,
                        calendar.get(5)
                ));
                ((TextView) findCachedView(ViewIds.end_date_tv)).setTextColor(ContextCompat.getColor(this, R.color.grey_500));

            } else {
                TextView textView =  (TextView) findCachedView(ViewIds.end_date_tv);
                textView.setText(getString(R.string.end_date_expire_hint));
                ((TextView) findCachedView(ViewIds.end_date_tv)).setTextColor(ContextCompat.getColor(this, R.color.colorSecondary));
            }

            // trial equal to 1 picks the trial label, and any other value, 0 included, picks the
            // regular account label.
            TextView textView = (TextView) findCachedView(ViewIds.vip_tv);
            textView.setText(getString(
            user.trial == 1 ? R.string.vip_trial : R.string.vip_account));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode -1 is RESULT_OK. Because this callback runs before onResume, clearing the pay
        // flag here prevents a second load on resume.
        if (requestCode == 1 &&
                resultCode == -1) {
            PayState.paying = false;
            loadUserInfo();
        }
    }

    @Override
    public void onRefresh() {
        // With no user there is nothing to load, so the spinner is stopped at once.
        if (User.companion.hasUser()) {
            loadUserInfo();

        } else {
            SwipeRefreshLayout refresh_layout = (SwipeRefreshLayout) findCachedView(ViewIds.refresh_layout);
            refresh_layout.setRefreshing(false);
        }
    }

    /**
     * Set in onCreate and read by onClick for login.
     */
    public WxSdkHelper wxSdkHelper;
    /**
     * Pixel size of 24dp, used for the row arrows and the login prompt's left padding.
     */
    public int iconSize;
    /**
     * Pixel size of 22dp, used for the VIP and star icons.
     */
    public int vipIconSize;

    /**
     * Looks up the view with id i once and reuses it afterwards. Callers cast the result to the
     * widget type they expect, so a wrong cast fails at that call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
