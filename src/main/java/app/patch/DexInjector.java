package app.patch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.callback2.SchoolDetailListener;
import app.callback2.SchoolDetailObserver;
import app.net.api.XqApi;
import app.net2.ApiFactory;

import com.jallelin.xqmap.ui.map.SurroundingActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Shared helpers of the detail screens: the school detail request, tag texts and the map start.
 */
public final class DexInjector {

    public static void loadSchoolDetail(int schoolId, SchoolDetailListener listener) {
        ApiFactory.create(XqApi.class).getSchoolDetail(schoolId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SchoolDetailObserver(listener));
    }

    /** Shows the text, or hides the view when there is none. */
    public static void setTagText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public static void showSchoolLocation(Context context, int schoolId, int schoolSiteId, int communityId, int omitMask) {
        openMap(context, schoolId, schoolSiteId, communityId, omitMask);
    }

    /** Starts the surroundings map; bit 4 of omitMask leaves out the site, bit 8 the community (-1). */
    public static void openMap(Context context, int schoolId, int schoolSiteId, int communityId, int omitMask) {
        Intent intent = new Intent(context, SurroundingActivity.class);
        intent.putExtra("school_id", schoolId);
        intent.putExtra("school_site_id", (omitMask & 4) != 0 ? -1 : schoolSiteId);
        intent.putExtra("community_id", (omitMask & 8) != 0 ? -1 : communityId);
        context.startActivity(intent);
    }
}
