/*
 * Restyles tab labels as the selection moves. The selected tab's text turns the primary color and
 * bold, and the tab being left turns grey with normal weight. It only acts on tabs with a custom
 * view that holds a TextView with the tab_item_text id. Tabs without a custom view are left
 * unchanged.
 */
package app.listing;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.jallelin.xqmap.R;

import androidx.core.content.ContextCompat;

public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final Context context;

    public TabSelectedListener(Context context){
        super();
        this.context = context;
    }

    /**
     * Choosing the tab already shown needs no restyling, since it already has the selected look.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab != null) {
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView textView = (TextView) customView.findViewById(R.id.tab_item_text);
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                textView.setTypeface(null, Typeface.BOLD);
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tab != null) {
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView textView = (TextView) customView.findViewById(R.id.tab_item_text);
                textView.setTextColor(ContextCompat.getColor(context, R.color.grey_600));
                textView.setTypeface(null, Typeface.NORMAL);
            }
        }
    }
}
