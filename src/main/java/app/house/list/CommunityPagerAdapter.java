/*
 * Supplies a two-page pager for a community: page 0 is a SchoolListFragment fed the adapter's
 * school and range lists, and page 1 is a HouseListFragment given communityId. Callers set the
 * public fields and then ask the pager to refresh. getItem copies the current values into newly
 * created fragments, and getItemPosition copies them into fragments that already exist. Page
 * titles are read from string resources through the held Context.
 */
package app.house.list;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jallelin.xqmap.R;

import app.model.table.Detail;

import j.o.c.g_2;

import java.util.ArrayList;
import java.util.List;

public final class CommunityPagerAdapter extends FragmentPagerAdapter {
    public int communityId;
    public List<String> ranges;
    public List<Detail> schools;
    public final Context context;

    @Override
    public int getItemPosition(Object object) {
        if (object == null) {
            g_2.f("object");
            throw null;
        }
        // Existing fragments are updated in place with the adapter's current lists and id, so new
        // data reaches pages that were created before the fields changed.
        if (object instanceof SchoolListFragment) {
            SchoolListFragment schoolListFragment = (SchoolListFragment)object;
            schoolListFragment.setRanges(this.ranges);
            schoolListFragment.setSchools(this.schools);
        } else if (object instanceof HouseListFragment) {
            ((HouseListFragment)object).communityId = this.communityId;
        }

        // -1 is PagerAdapter.POSITION_UNCHANGED, so the pager keeps each fragment on its page; the
        // refresh happens through the setters above, not by recreating the fragment.
        return -1;
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch(position) {
            case 0:
                SchoolListFragment schoolListFragment = new SchoolListFragment();
                SchoolListFragment target = schoolListFragment;
                target.setSchools(this.schools);
                target.setRanges(this.ranges);
                fragment = schoolListFragment;
                break;
            case 1:
                HouseListFragment houseListFragment = new HouseListFragment();
                houseListFragment.communityId = this.communityId;
                fragment = houseListFragment;
        }

        // A position other than 0 or 1 still yields an empty SchoolListFragment, so getItem never
        // returns null.
        return fragment != null ? fragment : new SchoolListFragment();
    }

    @Override
    public int getCount() {
        // This count must stay in step with the cases handled in getItem and getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = null;
        switch(position) {
            case 0:
                title = this.context.getString(R.string.belonging_school);
                break;
            case 1:
                title = this.context.getString(R.string.house_on_sale);
        }

        return title;
    }

    public CommunityPagerAdapter(Context context, FragmentManager fragmentManager) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page; the other page is
        // held at STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.ranges = new ArrayList<>();
        this.schools = new ArrayList<>();
    }
}
