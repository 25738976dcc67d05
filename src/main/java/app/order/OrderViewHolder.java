/*
 * Holds the four TextViews of an order row, looked up by id once when the row is created, so
 * binding only has to set their text.
 */
package app.order;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.R;

public final class OrderViewHolder extends RecyclerView.ViewHolder {
    public TextView subjectView;
    public TextView timeView;
    public TextView amountView;
    public TextView orderIdView;

    public OrderViewHolder(View root) {
        super(root);
        // Each cast throws ClassCastException if the view with that id is not a TextView.
        View findViewById = root.findViewById(R.id.subject);
        subjectView = (TextView) findViewById;
        View findViewById2 = root.findViewById(R.id.time);
        timeView = (TextView) findViewById2;
        View findViewById3 = root.findViewById(R.id.amount);
        amountView = (TextView) findViewById3;
        View findViewById4 = root.findViewById(R.id.order_id);
        orderIdView = (TextView) findViewById4;
    }
}
