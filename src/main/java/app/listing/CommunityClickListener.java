/*
 * Handles taps on CommunityAdapter rows. Type 0 opens the community detail screen for the tapped
 * item, and type 1 asks the adapter's listener to load again, but only after a failed load. Any
 * other type throws a NullPointerException.
 */
package app.listing;

import android.content.Intent;
import android.view.View;

import com.jallelin.xqmap.ui.detail.CommunityDetailActivity;

public final class CommunityClickListener implements View.OnClickListener {
    public CommunityClickListener(int i,Object obj){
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
                Object tag = it.getTag(); // 列表中的位置
                // The tag is the position set in onBindViewHolder. A view that was never bound has
                // no Integer tag, so the tap is ignored.
                if (tag instanceof Integer) {
                    ((CommunityAdapter)owner).context.startActivity(
                            new Intent(((CommunityAdapter)owner).context, CommunityDetailActivity.class)
                                    .putExtra("community_id", ((CommunityAdapter)owner).items.get((int) tag).getId())
                                    .putExtra("title", ((CommunityAdapter)owner).items.get((int) tag).getName())
                    );
                }
                break;
            case 1:
                // While the state is 0 a load is already running, so footer taps do nothing.
                if(((CommunityAdapter)owner).loadMoreState == 1 && ((CommunityAdapter)owner).listener != null){
                    ((CommunityAdapter)owner).listener.onDone();
                }
                break;
            default:
                throw null;
        }
    }
}
