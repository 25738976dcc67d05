/*
 * Opens SchoolDetailActivity for a clicked school row, passing that school's getSerial value as
 * the "school_id" extra.
 */
package app.house.list;

import android.content.Intent;
import android.view.View;

import com.jallelin.xqmap.ui.detail.sch_detail.SchoolDetailActivity;

import j.o.c.g_2;

public final class SchoolClickListener implements View.OnClickListener {
    public final SchoolAdapter adapter;

    @Override
    public final void onClick(View v) {
        g_2.b(v, "v");
        Object tag = v.getTag();
        // The tag is the row position set by SchoolAdapter.onBindViewHolder; a view without an
        // Integer tag is ignored.
        if (tag instanceof Integer) {
            adapter.context.startActivity(new Intent(adapter.context, SchoolDetailActivity.class)
                    .putExtra("school_id", adapter.schools.get(((Number)tag).intValue()).getSerial())
            );
        }

    }

    public SchoolClickListener(SchoolAdapter adapter) {
        this.adapter = adapter;
    }
}
