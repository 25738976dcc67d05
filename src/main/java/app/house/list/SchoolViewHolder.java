/*
 * Holds the school name and range TextViews of one SchoolAdapter row, found by id when the holder
 * is created.
 */
package app.house.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.R;

public final class SchoolViewHolder extends RecyclerView.ViewHolder {
    public final TextView rangeView;
    public final TextView nameView;

    public SchoolViewHolder(View view) {
        super(view);
        this.rangeView = (TextView)view.findViewById(R.id.range_tv);
        this.nameView = (TextView)view.findViewById(R.id.school_name);
    }
}
