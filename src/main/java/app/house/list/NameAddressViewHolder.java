/*
 * Caches the name and address TextViews of a two-line list row, found once by id when the holder
 * is created, so binding only sets text.
 */
package app.house.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.R;

import j.o.c.g_2;

public final class NameAddressViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final TextView addressView;
    public NameAddressViewHolder(View view) {
        super(view);

    // Both ids must be TextViews in the row layout, or the casts throw.
    View foundView = view.findViewById(R.id.name);
    g_2.b(foundView, "itemView.findViewById(R.id.name)");
        this.nameView = (TextView) foundView;
    foundView = view.findViewById(R.id.address);
    g_2.b(foundView, "itemView.findViewById(R.id.address)");
        this.addressView = (TextView) foundView;
    }


}
