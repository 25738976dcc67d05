/*
 * Handles taps on SchoolAdapter rows. Type 0 opens the school detail screen with the row's tag as
 * school_id. Type 1 calls the adapter's listener only when the footer shows the retry state. Other
 * types throw a NullPointerException.
 */
package app.listing;

import android.content.Intent;
import android.view.View;

import com.jallelin.xqmap.ui.detail.sch_detail.SchoolDetailActivity;

public final class SchoolClickListener implements View.OnClickListener {
    public SchoolClickListener(int i,Object obj){
        type = i;
        owner = obj;
    }
    // 0: 列表项点击, 1: 加载更多项点击
    public final int type;
    public final Object owner;

    @Override
    public final void onClick(View it) {
        switch (type){
            case 0:
                Object tag = it.getTag();
                // A tag that is not an Integer, such as on a view never bound, starts nothing.
                if (tag instanceof Integer) {
                    ((SchoolAdapter)owner).context.startActivity(
                            new Intent(((SchoolAdapter)owner).context, SchoolDetailActivity.class)
                                    .putExtra("school_id", (int) tag)
                    );
                }
                break;
            case 1:
                if(((SchoolAdapter)owner).loadMoreState == 1 && ((SchoolAdapter)owner).listener != null){
                    ((SchoolAdapter)owner).listener.onDone();
                }
                break;
            default:
                throw null;
        }
    }
}
