/*
 * Holds the views of one house list row, looked up once in the constructor. A RecyclerView adapter
 * can then bind the title, tags, prices, info, address, image and divider without searching the
 * row again.
 */
package app.house.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallelin.xqmap.R;

import j.o.c.g_2;

public final class HouseViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView tagsView;
    public final TextView totalPriceView;
    public final TextView unitPriceView;
    public final TextView infoView;
    public final TextView addressView;
    /**
     * A Fresco view, so the row image is set through Fresco's drawee API rather than as a plain
     * ImageView bitmap.
     */
    public final SimpleDraweeView imageView;
    /**
     * Kept as a plain View with no cast, so any widget type in the layout works as the divider.
     */
    public final View dividerView;
    public HouseViewHolder(View view) {
        super(view);
        // Each cast below must match the widget type in the row layout; otherwise building the
        // holder throws ClassCastException.
        View findViewById = view.findViewById(R.id.divider);
        g_2.b(findViewById, "itemView.findViewById(R.id.divider)");
        this.dividerView = findViewById;
        findViewById = view.findViewById(R.id.img);
        g_2.b(findViewById, "itemView.findViewById(R.id.img)");
        this.imageView = (SimpleDraweeView) findViewById;
        findViewById = view.findViewById(R.id.title);
        g_2.b(findViewById, "itemView.findViewById(R.id.title)");
        this.titleView = (TextView) findViewById;
        findViewById = view.findViewById(R.id.address);
        g_2.b(findViewById, "itemView.findViewById(R.id.address)");
        this.addressView = (TextView) findViewById;
        findViewById = view.findViewById(R.id.info);
        g_2.b(findViewById, "itemView.findViewById(R.id.info)");
        this.infoView = (TextView) findViewById;
        findViewById = view.findViewById(R.id.tags);
        g_2.b(findViewById, "itemView.findViewById(R.id.tags)");
        this.tagsView = (TextView) findViewById;
        findViewById = view.findViewById(R.id.totalPrice);
        g_2.b(findViewById, "itemView.findViewById(R.id.totalPrice)");
        this.totalPriceView = (TextView) findViewById;
        findViewById = view.findViewById(R.id.unitPrice);
        g_2.b(findViewById, "itemView.findViewById(R.id.unitPrice)");
        this.unitPriceView = (TextView) findViewById;
    }

}
