/*
 * Shows order records, each a Color object, in a RecyclerView. onCreateViewHolder inflates
 * order_item into an OrderViewHolder, and onBindViewHolder fills its subject, order id, time and
 * amount text from the record at that position, with one date format shared by all rows.
 */
package app.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.R;

import app.model.table.Color;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The adapter used to show order records.
 */
public final class OrderAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Held by reference, not copied, so the caller changes this list and must then notify the
     * adapter.
     */
    public final List<Color> orders;
    public final SimpleDateFormat dateFormat;

    @Override
    public int getItemCount() {
        return this.orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.order_item, parent, false);
        return new OrderViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderViewHolder viewHolder = (OrderViewHolder) holder;
        Color order = orders.get(position);
        int subjectOffset = order.b(12);
        // When b returns 0 the subject counts as absent and null goes to setText, which leaves the
        // view empty.
        viewHolder.subjectView.setText(subjectOffset != 0 ? order.d(subjectOffset + order.a_3) : null);
        int orderIdOffset = order.b(4);
        viewHolder.orderIdView.setText(context.getString(R.string.order_id, orderIdOffset != 0 ? order.d(orderIdOffset + order.a_3) : null));
        int timeOffset = order.b(10);
        // An absent time falls back to 0L, so the row shows the epoch in the device time zone
        // rather than a blank.
        viewHolder.timeView.setText(dateFormat.format(new Date(timeOffset != 0 ? order.b.getLong(timeOffset + order.a_3) : 0L)));
        int amountOffset = order.b(6);
        // Amount is stored in cents
        int amount = amountOffset != 0 ? order.b.getInt(amountOffset + order.a_3) : 0;
        String price;
        // Zero or negative amounts print as "0.00"; otherwise 1999 cents becomes 19.99f, and
        // "%.2f" with Locale.US gives "19.99" with a dot whatever the device locale.
        if (amount <= 0) {
            price = "0.00";
        } else {
            price = String.format(Locale.US, "%.2f", Float.valueOf((float) amount / 100));
        }
        viewHolder.amountView.setText(context.getString(R.string.item_price, price));
    }

    public OrderAdapter(Context context, List<Color> orders) {
        this.context = context;
        this.orders = orders;
        // Built once here and reused for every bind instead of per row.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    }
}
