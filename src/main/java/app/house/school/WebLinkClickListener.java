/*
 * Opens a school link in a web page when a view is clicked. The constructor stores a kind, the
 * SchoolInfoFragment whose context is used, and the school's Profile. onClick reads the URL string
 * field chosen by kind and starts WebActivity with it under the "url" extra. An empty or absent
 * URL does nothing.
 */
package app.house.school;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jallelin.xqmap.ui.web.WebActivity;

import app.model.table.Profile;

public final class WebLinkClickListener implements View.OnClickListener {
    // 0 opens the recruit link, 1 the school introduction link.
    public final int kind;
    public final Object flag;
    public final Object arg;

    public WebLinkClickListener(int kind, Object fragment, Object profile) {
        this.kind = kind;
        this.flag = fragment;
        this.arg = profile;
    }

    @Override
    public final void onClick(View v) {
        Context context;
        Profile profile;
        int offset;

        String url = null;

        switch (this.kind) {
            case 0:
                // requireContext needs the fragment to be attached when the click happens, and the
                // cast requires flag to be a SchoolInfoFragment.
                context = ((SchoolInfoFragment)this.flag).requireContext();
                j.o.c.g_2.b(context, "requireContext()");
                profile = (Profile)this.arg;
                offset = profile.b(36);
                if (offset != 0) {
                    url = profile.d(offset + profile.a_3);
                }
                if (!TextUtils.isEmpty(url)) {
                    context.startActivity(new Intent(context, WebActivity.class).putExtra("url", url));
                }
                break;
            case 1:
                context = ((SchoolInfoFragment)this.flag).requireContext();
                j.o.c.g_2.b(context, "requireContext()");
                profile = (Profile)this.arg;
                offset = profile.b(30);
                if (offset != 0) {
                    url = profile.d(offset + profile.a_3);
                }
                if (!TextUtils.isEmpty(url)) {
                    context.startActivity(new Intent(context, WebActivity.class).putExtra("url", url));
                }
                break;
            // Any kind other than 0 or 1 throws a NullPointerException on click.
            default:
                throw null;
        }

    }
}
