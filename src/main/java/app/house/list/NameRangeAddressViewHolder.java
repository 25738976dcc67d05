/*
 * Caches the name, range and address TextViews of a three-line list row. They are found by id once
 * per holder, so the adapter's bind step only sets their text.
 */
package app.house.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.R;

import j.o.c.g_2;

public final class NameRangeAddressViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final TextView rangeView;
    public final TextView addressView;
    public NameRangeAddressViewHolder(View view) {
        super(view);

    // All three ids must resolve to TextViews in the inflated row; any other widget type makes the
    // cast throw when the holder is built.
    View findViewById = view.findViewById(R.id.name);
    g_2.b(findViewById, "itemView.findViewById(R.id.name)");
        this.nameView = (TextView) findViewById;
    View findViewById2 = view.findViewById(R.id.range);
    g_2.b(findViewById2, "itemView.findViewById(R.id.range)");
        this.rangeView = (TextView) findViewById2;
    View findViewById3 = view.findViewById(R.id.address);
    g_2.b(findViewById3, "itemView.findViewById(R.id.address)");
        this.addressView = (TextView) findViewById3;
    }


}
