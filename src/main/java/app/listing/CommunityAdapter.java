/*
 * Feeds a RecyclerView with a list of Item rows and, when showLoadMore is set, one footer row that
 * shows loading progress or a retry hint. View type 0 is a place row and 1 is the footer, chosen
 * only by comparing the position with the list size. Each row is inflated with a
 * CommunityClickListener that reads this adapter's items, context, loadMoreState and listener at
 * the moment of the tap. Data comes in through setItems, and the footer is switched with
 * setShowLoadMore and setLoadMoreState.
 */
package app.listing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.R;

import app.callback.Callback;
import app.model.table.Item;

import java.util.ArrayList;
import java.util.List;

public final class CommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public Callback listener;

    /**
     * Owned by the adapter: setItems copies into it rather than keeping the caller's list, and the
     * click listener indexes it by the position tag.
     */
    public List<Item> items;

    public boolean showLoadMore;

    // 0: 加载中, 1: 加载失败, 点击重试
    public int loadMoreState = 0;

    public CommunityAdapter(Context context){
        items = new ArrayList<>();
        this.context = context;
    }

    /**
     * 设置是否显示加载更多的选项
     *
     * @param showLoadMore true则最后添加一个加载更多的item
     */
    public final void setShowLoadMore(boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
        notifyDataSetChanged();
    }

    public final void setItems(List<Item> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        // The footer takes one slot after the last item. With 10 items and showLoadMore true the
        // count is 11 and position 10 is the footer.
        return showLoadMore ? ++count : count;
    }

    public final boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(
                    R.layout.place_item, parent, false);

            itemView.setOnClickListener(new CommunityClickListener(0,this));

            return new PlaceViewHolder(itemView);

        } else {
            View itemView = LayoutInflater.from(context).inflate(
                    R.layout.load_more_item, parent, false);

            itemView.setOnClickListener(new CommunityClickListener(1,this));

            return new LoadMoreViewHolder(context, itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            Item item = items.get(position);
            PlaceViewHolder viewHolder = (PlaceViewHolder) holder;
            viewHolder.nameView.setText(item.getName());
            viewHolder.addressView.setText(
                    TextUtils.isEmpty(item.getAddress()) ? "--" : item.getAddress());
            // CommunityClickListener uses this position tag to find the item when the row is
            // tapped.
            holder.itemView.setTag(position);
        } else {
            ((LoadMoreViewHolder) holder).updateState(loadMoreState);
        }
    }

    public final void setLoadMoreState(int state) {
        loadMoreState = state;
        if (showLoadMore) {
            // Only the footer, at the last position, is rebound. With the footer hidden nothing is
            // redrawn, but the stored state is used the next time the footer is bound.
            notifyItemChanged(getItemCount() - 1);
        }
    }

}
