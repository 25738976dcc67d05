/*
 * Lists area option records and tracks two selections: defaultIndex, the confirmed choice (0 until
 * changed), and pendingIndex, a tentative choice (-1 for none). Rows are coloured from these two
 * indices, so every method that changes either one refreshes the whole list. For example, with
 * defaultIndex 2, selectFirst highlights row 0 and clearSelection moves the highlight back to row
 * 2. Calling confirmSelection before clearSelection would make 0 the confirmed choice instead.
 */
package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.R;

import app.model.table.Record;

import java.util.ArrayList;
import java.util.List;

// 筛选选项适配器
public final class FilterOptionAdapter extends RecyclerView.Adapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,  int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.ad_option, parent, false);
        // Each row gets its own OptionClickListener built around this adapter.
        itemView.setOnClickListener(new OptionClickListener(this));
        return new OptionViewHolder(itemView);
    }

    // 按索引更新选项文本，并设置颜色
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {
        OptionViewHolder optionViewHolder = (OptionViewHolder)holder;
        optionViewHolder.nameText.setText(items.get(index).getName());
        TextView textView;
        Context context = this.context;
        int default_index = defaultIndex;
        int pending_index = pendingIndex;
        // A pending choice overrides the confirmed one, so at most one row is highlighted.
        if (pending_index >= 0) default_index = pending_index;
        if (default_index == index) {
            textView = optionViewHolder.nameText;
            context = this.context;
            // index is reused to hold the colour resource id once the row comparison is done.
            index = R.color.colorPrimary;
        } else {
            textView = optionViewHolder.nameText;
            index = R.color.grey_500;
        }
        textView.setTextColor(ContextCompat.getColor(context, index));
    }

    @Override
    public int getItemCount() {
       return items.size();
    }

    // 清除暂存的选择并刷新
    public final void clearSelection() {
        pendingIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * True for zero or one items.
     */
    public final boolean hasAtMostOneItem() {
        return items.size() <= 1;
    }

    // 确定选项选择处理
    public final void confirmSelection() {
        int pendingIndex = this.pendingIndex;
        // Copies pendingIndex only when a choice is pending, and leaves pendingIndex unchanged.
        if (pendingIndex >= 0) {
            defaultIndex = pendingIndex;
            notifyDataSetChanged();
        }
    }

    // 暂存选中第一个选项并刷新
    public final void selectFirst() {
        pendingIndex = 0;
        notifyDataSetChanged();
    }

    // 追加选项并刷新列表
    public final void addItems(@NonNull List<Record> items) {
        // Appends without clearing, so the existing indices keep pointing at the same records.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    public List<Record> items;

    @NonNull
    public final Context context;

    // 当前确认选中的选项索引
    public int defaultIndex;

    // 单击选项后暂存的选择索引
    public int pendingIndex;

    // 选项选择回调
    public OptionSelectListener listener;

    public FilterOptionAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        pendingIndex = -1;
    }

}
