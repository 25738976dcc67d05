package com.jallelin.xqmap.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.listing.TabSelectedListener;

import com.jallelin.xqmap.R;

import d.f.a.a.j0.a;

public final class XqTabLayout extends a {

    public XqTabLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        if (context != null) {
            TabSelectedListener tabSelectedListener = new TabSelectedListener(context);
            if (!I.contains(tabSelectedListener)) {
                I.add(tabSelectedListener);
            }
        } else {
            j.o.c.g_2.f("context");
            throw null;
        }
    }

    /**
     * tab_item is inflated into tab.e and given tab.b as its text before super.a runs with the
     * same arguments. A null tab throws.
     */
    @Override
    public void a(a.g_2 tab, int i2, boolean z) {
        if (tab != null) {
            View view = tab.e = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null);
            tab.b();
            TextView textView = view.findViewById(R.id.tab_item_text);
            j.o.c.g_2.b(textView, "tabItemTv");
            textView.setText(tab.b);
            super.a(tab, i2, z);
            return;
        }
        j.o.c.g_2.f("tab");
        throw null;
    }
}
