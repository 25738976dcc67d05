/*
 * Holds the image, name, description and five tag views of a school row, each found once when the
 * row is created. SchoolAdapter fills the tags with owner, email, phone, address and city and
 * hides any that are empty. The row layout therefore needs a view for every id looked up here.
 */
package app.listing;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallelin.xqmap.R;

public final class SchoolViewHolder extends RecyclerView.ViewHolder {
    public final SimpleDraweeView schoolIcon;

    public final TextView nameView;

    public final TextView addressView;

    public final TextView tag1View;

    public final TextView tag2View;

    public final TextView tag3View;

    public final TextView tag4View;

    public final TextView tag5View;

    public SchoolViewHolder(View itemView) {
        super(itemView);

        View view = itemView.findViewById(R.id.school_icon);
        // A Fresco view, so SchoolAdapter can load the icon straight from a URL with setImageURI.
        schoolIcon = (SimpleDraweeView) view;

        View view2 = itemView.findViewById(R.id.name);
        nameView = (TextView) view2;

        View view3 = itemView.findViewById(R.id.address);
        addressView = (TextView) view3;

        View view4 = itemView.findViewById(R.id.tag1);
        tag1View = (TextView) view4;

        View view5 = itemView.findViewById(R.id.tag2);
        tag2View = (TextView) view5;

        View view6 = itemView.findViewById(R.id.tag3);
        tag3View = (TextView) view6;

        View view7 = itemView.findViewById(R.id.tag4);
        tag4View = (TextView) view7;

        View view8 = itemView.findViewById(R.id.tag5);
        tag5View = (TextView) view8;

    }

}
