/*
 * Holds the name and address text views of a community row. They are found once when the row is
 * created, so binding in CommunityAdapter does not search the layout again.
 */
package app.listing;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.R;

public final class PlaceViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;

    public final TextView addressView;

    public PlaceViewHolder(View itemView) {
        super(itemView);

        View view = itemView.findViewById(R.id.name);
        nameView = (TextView) view;

        View view2 = itemView.findViewById(R.id.address);
        addressView = (TextView) view2;
    }

}
