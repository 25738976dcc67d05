/*
 * A TabLayout whose tabs each get the tab_item layout as their custom view, with the tab's text
 * copied into its tab_item_text view when the tab is added. The constructor also registers a
 * TabSelectedListener built from the context; a null context ends in a throw.
 */
package com.jallelin.xqmap.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.listing.TabSelectedListener;

import com.jallelin.xqmap.R;

import com.google.android.material.tabs.TabLayout;

public final class XqTabLayout extends TabLayout {

    public XqTabLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        if (context != null) {
            TabSelectedListener tabSelectedListener = new TabSelectedListener(context);
            addOnTabSelectedListener(tabSelectedListener);
        } else {
            j.o.c.g_2.f("context");
            throw null;
        }
    }

    /**
     * tab_item is inflated as the tab's custom view and given the tab's text before super.addTab
     * runs with the same arguments. A null tab throws.
     */
    @Override
    public void addTab(TabLayout.Tab tab, int position, boolean setSelected) {
        if (tab != null) {
            // Inflated without a parent, so layout_ attributes on tab_item's root view are not
            // applied here.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null);
            tab.setCustomView(view);
            TextView textView = view.findViewById(R.id.tab_item_text);
            j.o.c.g_2.b(textView, "tabItemTv");
            textView.setText(tab.getText());
            // Runs after the custom view is set, so the tab enters the layout already showing it.
            super.addTab(tab, position, setSelected);
            return;
        }
        j.o.c.g_2.f("tab");
        throw null;
    }
}
