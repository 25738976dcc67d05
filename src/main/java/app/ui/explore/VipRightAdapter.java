/*
 * ArrayAdapter of strings that also sets a benefit icon for each position: position 0 shows
 * ic_no_ad, position 3 shows ic_heart, and every other position shows the done icon.
 */
package app.ui.explore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jallelin.xqmap.R;

// 付费业务的权益图标数组
public final class VipRightAdapter extends ArrayAdapter<String> {

    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.vip_right_item, parent, false);
        }
        ImageView imageView = view.findViewById(R.id.iv);
        int id = 0;
        // Java matches switch cases regardless of their order, so the default placed before case 3
        // catches only positions other than 0 and 3, such as 1 and 2.
        switch (position) {
            case 0: id = R.drawable.ic_no_ad; break;
            default: id = R.drawable.ic_baseline_done_24; break;
            case 3: id = R.drawable.ic_heart; break;
        }
        imageView.setImageResource(id);
        // The view passed in is never null here, so ArrayAdapter reuses it instead of inflating
        // its own resource, and it writes the string into the text view named by
        // textViewResourceId.
        View result = super.getView(position, view, parent);
        return result;
    }


    public VipRightAdapter (Context context, int resource, int textViewResourceId, String[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

}
