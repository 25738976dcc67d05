/*
 * Feeds the school RecyclerView with Detail rows and, when showLoadMore is set, one trailing
 * footer whose look follows loadMoreState. The row type is chosen by position alone: positions
 * below the item count are school rows, and the one after them is the footer. Each school row
 * shows an image from the item URL, a name, a description and up to five optional tags. It is
 * tagged with the item's serial for SchoolClickListener, and footer taps reach listener through
 * that same click class.
 */
package app.listing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.R;

import app.callback.Callback;
import app.model.table.Detail;

import java.util.ArrayList;
import java.util.List;

public final class SchoolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public Callback listener;

    /**
     * Owned by the adapter: setItems clears it and copies the given list in, so later changes to
     * the caller's list do not reach the adapter.
     */
    public List<Detail> items;

    public boolean showLoadMore;

    // 0: 加载中, 1: 加载失败, 点击重试
    public int loadMoreState = 0;

    public SchoolAdapter(Context context){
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

    public final void setItems(List<Detail> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        // With 4 items and the footer on, the count is 5 and position 4 is the footer. With the
        // footer off the count is 4.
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
                    R.layout.element_school_item, parent, false);

            itemView.setOnClickListener(new SchoolClickListener(0,this));

            return new SchoolViewHolder(itemView);

        } else {
            View itemView = LayoutInflater.from(context).inflate(
                    R.layout.load_more_item, parent, false);

            itemView.setOnClickListener(new SchoolClickListener(1,this));

            return new LoadMoreViewHolder(context, itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            Detail item = items.get(position);
            SchoolViewHolder viewHolder = (SchoolViewHolder) holder;
            // SchoolClickListener sends this serial as the school id, so it is set again on every
            // bind of a recycled row.
            holder.itemView.setTag(item.getSerial());
            viewHolder.schoolIcon.setImageURI(item.getUrl());
            viewHolder.nameView.setText(item.getHandle());
            viewHolder.addressView.setText(item.getDescription());
            bindText(viewHolder.tag1View, item.getOwner());
            bindText(viewHolder.tag2View, item.getEmail());
            bindText(viewHolder.tag3View, item.getPhone());
            bindText(viewHolder.tag4View, item.getAddress());
            bindText(viewHolder.tag5View, item.getCity());
        } else {
            // 加载更多
            ((LoadMoreViewHolder) holder).updateState(loadMoreState);
        }
    }

    /**
     * Empty or null text hides the view. Text is set only when the view is shown, so a hidden
     * recycled view can keep old text that is never seen.
     */
    public final void bindText(TextView textView, String text) {
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    public final void setLoadMoreState(int state) {
        loadMoreState = state;
        if (showLoadMore) {
            // The footer sits at items.size(), which equals getItemCount() - 1 only while
            // showLoadMore is true.
            notifyItemChanged(getItemCount() - 1);
        }
    }

}
