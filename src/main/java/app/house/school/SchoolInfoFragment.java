/*
 * Fills a school's basic-info page from its Profile table. bindSchoolDetail runs from the base
 * class's onViewCreated. It reads integer and string fields, maps integer codes to fixed labels
 * and writes each value into a TextView found through findCachedView, showing "--" for empty
 * values. The headline decides whether the website rows appear. RecruitFlags.showRecruit decides
 * whether the recruit row appears, and click listeners are attached for the recruit and
 * introduction links. rootView is inflated once and reused, so the view cache can be cleared on
 * destroy and rebuilt from the same tree.
 */
package app.house.school;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallelin.xqmap.R;

import app.net.ViewIds;
import app.callback2.RecruitFlags;
import app.model.table.Profile;

import java.util.HashMap;

public final class SchoolInfoFragment extends BaseSchoolFragment {
    /**
     * Maps a view id to the view found under rootView. It is cleared when the view is destroyed;
     * onCreateView hands the same rootView back, so lookups find the same views again.
     */
    public HashMap viewCache;
    /**
     * Inflated on the first onCreateView and kept afterwards, including after onDestroyView.
     * findCachedView and bindSchoolDetail treat null as meaning no view exists yet.
     */
    public View rootView;

    /**
     * Runs from the base onDestroyView, before the clear in this class's own onDestroyView.
     */
    @Override
    public void releaseResources(){
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void bindSchoolDetail(Profile schoolDetail) {
        if (rootView != null && schoolDetail != null) {
            // Fields are read straight from the FlatBuffers table; absent values read as 0 or null.
            int categoryOffset = schoolDetail.b(20);
            String category;
            // Codes 1 to 4 each select a fixed label. 0, which is also what an absent field reads
            // as, and any other code give an empty string, which is shown as "--". For example,
            // code 3 shows the third label.
            switch (categoryOffset != 0 ? schoolDetail.b.getInt(categoryOffset + schoolDetail.a_3) : 0) {
                case 1:
                    category = "小学";
                    break;
                case 2:
                    category = "九年一贯制";
                    break;
                case 3:
                    category = "初中";
                    break;
                case 4:
                    category = "高中";
                    break;
                default:
                    category = "";
            }
            TextView categoryTv = (TextView) findCachedView(ViewIds.category_tv);
            j.o.c.g_2.b(categoryTv, "category_tv");
            categoryTv.setText(TextUtils.isEmpty(category) ? "--" : category);
            int ownerOffset = schoolDetail.b(22);
            String affTv;
            // Same scheme with two labels: 1 and 2 each map to a label, and anything else shows
            // "--".
            switch (ownerOffset != 0 ? schoolDetail.b.getInt(ownerOffset + schoolDetail.a_3) : 0) {
                case 1:
                    affTv = "公立校";
                    break;
                case 2:
                    affTv = "民办校";
                    break;
                default:
                    affTv = "";
            }
            TextView ownerTv = (TextView) findCachedView(ViewIds.owner_tv);
            j.o.c.g_2.b(ownerTv, "owner_tv");
            ownerTv.setText(TextUtils.isEmpty(affTv) ? "--" : affTv);
            int districtOffset = schoolDetail.b(14);
            // A string field gives null when its offset is 0. TextUtils.isEmpty treats null and ""
            // alike, so both show "--".
            String district = districtOffset != 0 ? schoolDetail.d(districtOffset + schoolDetail.a_3) : null;
            TextView districtTv = (TextView) findCachedView(ViewIds.district_tv);
            j.o.c.g_2.b(districtTv, "district_tv");
            districtTv.setText(TextUtils.isEmpty(district) ? "--" : district);
            int xqDistrictOffset = schoolDetail.b(12);
            String xqDistrict = xqDistrictOffset != 0 ? schoolDetail.d(xqDistrictOffset + schoolDetail.a_3) : null;
            TextView xqDistrictTv = (TextView) findCachedView(ViewIds.xq_district_tv);
            j.o.c.g_2.b(xqDistrictTv, "xq_district_tv");
            xqDistrictTv.setText(TextUtils.isEmpty(xqDistrict) ? "--" : xqDistrict);
            int postCodeOffset = schoolDetail.b(26);
            String postCode = postCodeOffset != 0 ? schoolDetail.d(postCodeOffset + schoolDetail.a_3) : null;
            TextView postCodeTv = (TextView) findCachedView(ViewIds.post_code_tv);
            j.o.c.g_2.b(postCodeTv, "post_code_tv");
            postCodeTv.setText(TextUtils.isEmpty(postCode) ? "--" : postCode);
            int telOffset = schoolDetail.b(28);
            String tel = telOffset != 0 ? schoolDetail.d(telOffset + schoolDetail.a_3) : null;
            TextView telTv = (TextView) findCachedView(ViewIds.tel_tv);
            j.o.c.g_2.b(telTv, "tel_tv");
            telTv.setText(TextUtils.isEmpty(tel) ? "--" : tel);
            // When a headline is present it becomes the website text. The hint row follows the
            // website row's visibility, so the two appear or vanish together.
            if (!TextUtils.isEmpty(schoolDetail.getHeadline())) {
                TextView websiteTv = (TextView) findCachedView(ViewIds.website);
                j.o.c.g_2.b(websiteTv, "website");
                websiteTv.setText(schoolDetail.getHeadline());
                websiteTv = (TextView) findCachedView(ViewIds.website);
                j.o.c.g_2.b(websiteTv, "website");
                websiteTv.setVisibility(View.VISIBLE);
                websiteTv = (TextView) findCachedView(ViewIds.website_hint);
                j.o.c.g_2.b(websiteTv, "website_hint");
                websiteTv.setVisibility(View.VISIBLE);
            } else {
                TextView websiteTv = (TextView) findCachedView(ViewIds.website);
                j.o.c.g_2.b(websiteTv, "website");
                websiteTv.setVisibility(View.GONE);
                websiteTv = (TextView) findCachedView(ViewIds.website_hint);
                j.o.c.g_2.b(websiteTv, "website_hint");
                websiteTv.setVisibility(View.GONE);
            }
            // The static flag is read at bind time, so a change to it takes effect only on the
            // next bind.
            if (RecruitFlags.showRecruit) {
                TextView recruitTv = (TextView) findCachedView(ViewIds.recruit_tv);
                j.o.c.g_2.b(recruitTv, "recruit_tv");
                recruitTv.setVisibility(View.VISIBLE);
                recruitTv = (TextView) findCachedView(ViewIds.recruit_tv);
                j.o.c.g_2.b(recruitTv, "recruit_tv");
                int recruitOffset = schoolDetail.b(34);
                // The number is formatted into recruit_hint_d; an absent field shows 0.
                recruitTv.setText(this.getString(R.string.recruit_hint_d, new Object[]{recruitOffset != 0 ? schoolDetail.b.getInt(recruitOffset + schoolDetail.a_3) : 0}));
                // kind 0 opens the recruit link. The listener holds this profile, and a later bind
                // replaces it with one holding the newer profile.
                findCachedView(ViewIds.recruit_tv).setOnClickListener(new WebLinkClickListener(0, this, schoolDetail));
            } else {
                TextView recruitTv = (TextView) findCachedView(ViewIds.recruit_tv);
                j.o.c.g_2.b(recruitTv, "recruit_tv");
                recruitTv.setVisibility(View.GONE);
            }
            // kind 1 opens the introduction link. It is attached whatever the recruit flag is.
            findCachedView(ViewIds.school_intro_tv).setOnClickListener(new WebLinkClickListener(1, this, schoolDetail));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            j.o.c.g_2.f("inflater");
            throw null;
        }
        // Only the first call inflates. Later calls return the same tree, which still holds the
        // text and listeners set by earlier binds.
        if (this.rootView == null) {
            View v = inflater.inflate(R.layout.fragment_basic_school_info, container, false);
            j.o.c.g_2.b(v, "inflater.inflate(R.layou\u2026l_info, container, false)");
            this.rootView = v;
        }
        View root = this.rootView;
        if (root == null) {
            j.o.c.g_2.g("rootView");
            throw null;
        }
        return root;
    }

    /**
     * The base version is what calls bindSchoolDetail with schoolDetail.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view == null) {
            j.o.c.g_2.f("view");
            throw null;
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns the view for id under rootView, caching each hit. It is also there while the fragment
     * is detached, so a bind then fills the views shown when it comes back. Before onCreateView it
     * returns null and stores nothing. A stored null reads as absent, so a missing id is searched
     * again on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        Integer key = Integer.valueOf(id);

        View cachedView = (View)this.viewCache.get(key);
        View view;
        if (cachedView == null) {
            View receiver = this.rootView;
            if (receiver != null) {
                view = receiver.findViewById(id);
                this.viewCache.put(key, view);
            } else {
                view = null;
            }
        } else {
            view = cachedView;
        }

        return view;
    }

    /**
     * The base call releases resources first, and the clear after it leaves the cache empty in any
     * case.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
