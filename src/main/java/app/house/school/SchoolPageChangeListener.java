/*
 * Links the school detail pager to the activity's swipe-to-refresh layout so that dragging between
 * pages cannot start a refresh. Only scroll-state changes act; the scroll and selection callbacks
 * do nothing. The activity's verticalOffset decides whether refresh may be turned back on.
 */
package app.house.school;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.jallelin.xqmap.ui.detail.sch_detail.SchoolDetailActivity;

import app.net.ViewIds;

public final class SchoolPageChangeListener implements ViewPager.OnPageChangeListener {
    public final SchoolDetailActivity activity;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        SwipeRefreshLayout refresh;
        // Dragging disables refresh. Settling and idle (where a drag may end without settling)
        // re-enable it only when verticalOffset is 0 or more.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            refresh = (SwipeRefreshLayout)activity.findCachedView(ViewIds.refresh_layout);
            j.o.c.g_2.b(refresh, "refresh_layout");
            refresh.setEnabled(false);
        } else if (activity.verticalOffset >= 0) {
            // A negative verticalOffset skips this branch, so refresh keeps its current state, for
            // example still disabled from the drag.
            refresh = (SwipeRefreshLayout)activity.findCachedView(ViewIds.refresh_layout);
            j.o.c.g_2.b(refresh, "refresh_layout");
            refresh.setEnabled(true);
        }

        refresh = (SwipeRefreshLayout)activity.findCachedView(ViewIds.refresh_layout);
        j.o.c.g_2.b(refresh, "refresh_layout");
        refresh.isEnabled();
    }

    @Override
    public void onPageSelected(int position) {
    }

    public SchoolPageChangeListener(SchoolDetailActivity activity) {
        this.activity = activity;
    }
}
