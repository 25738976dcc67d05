/*
 * Holds a hint row whose text gets a down-arrow icon on its left, tinted with the primary color
 * and sized 30dp square.
 */
package app.listing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.R;

public final class VipHintViewHolder extends RecyclerView.ViewHolder {
    public final Context context;

    public final TextView vipHint;

    public VipHintViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.vipHint = itemView.findViewById(R.id.vip_hint);
        Context context1 = this.context;
        int color = ContextCompat.getColor(context1, R.color.colorPrimary);
        Drawable drawable;
        drawable = AppCompatResources.getDrawable(context1, R.drawable.ic_double_down_arrow);
        if(drawable == null){
            // A missing drawable resource ends in a NullPointerException here, before any tinting
            // or sizing.
            throw null;
        }
        // mutate gives this drawable its own state, so the tint does not change the same icon used
        // elsewhere.
        drawable.mutate();
        drawable.setTint(color);
        Context context2 = this.context;
        Resources resources = context2.getResources();
        // 30dp 转为像素
        int i = (int) ((resources.getDisplayMetrics().density * 30.0f) + 0.5f);
        Context context3 = this.context;
        Resources resources2 = context3.getResources();
        // setCompoundDrawables draws the icon at its bounds, so the bounds must be set first or
        // the icon has no size.
        drawable.setBounds(0, 0, i, (int) ((resources2.getDisplayMetrics().density * 30.0f) + 0.5f));
        vipHint.setCompoundDrawables(drawable, null, null, null);
    }
}
