/*
 * Lists options as labels and highlights one row: the pending index when it is 0 or more,
 * otherwise the committed index. Each row's click goes to an OptionTagClickListener built with
 * this adapter. commitSelection promotes the pending choice and clearSelection drops it.
 * committedOrdinal lets addOptions find the committed option again after keepFirstOnly has cut the
 * list back.
 */
package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.R;

import app.model.table.Attribute;

import java.util.ArrayList;
import java.util.List;

public final class OptionAdapter extends RecyclerView.Adapter {
    public final Context context;
    public List<Attribute> options;
    /**
     * -1 means no pending choice, and the constructor starts here.
     */
    public int pendingIndex;
    /**
     * Starts at 0 by Java default, so with no choice made the first row is highlighted.
     */
    public int committedIndex;
    /** Ordinal of the committed option; it outlives the list being cut back and reloaded. */
    public int committedOrdinal;

    public final void commitSelection() {
        if (pendingIndex >= 0) {
            committedIndex = pendingIndex;
            // pendingIndex is not reset, so the highlight stays on the same row.
            committedOrdinal = options.get(committedIndex).getOrdinal();
            notifyDataSetChanged();
        }
    }

    public final void clearSelection() {
        pendingIndex = -1;
        notifyDataSetChanged();
    }

    public final void selectFirst() {
        pendingIndex = 0;
        // keepFirstOnly also sets committedIndex to 0, so both indexes point at the one option
        // left.
        keepFirstOnly();
        notifyDataSetChanged();
    }

    public final void addOptions(List<Attribute> options) {
        this.options.addAll(options);
        // The scan starts at 1, so index 0 is never matched here, and with no match committedIndex
        // keeps its old value; committedOrdinal 7 found at index 3 sets it to 3.
        for (int i = 1; i < this.options.size(); i++) {
            if (this.options.get(i).getOrdinal() == committedOrdinal) committedIndex = i;
        }
        notifyDataSetChanged();
    }

    public final void keepFirstOnly() {
        // An empty list is left alone, and committedIndex is not changed.
        if (!this.options.isEmpty()) {
            Attribute first = this.options.get(0);
            this.options.clear();
            this.options.add(first);
            committedIndex = 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OptionViewHolder holder = (OptionViewHolder) viewHolder;
        holder.nameText.setText(options.get(position).getLabel());
        int current = pendingIndex >= 0 ? pendingIndex : committedIndex;
        if (current == position) {
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.grey_500));
        }
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ad_option, parent, false);
        view.setOnClickListener(new OptionTagClickListener(this));
        return new OptionViewHolder(view);
    }

    public OptionAdapter(Context context) {
        this.context = context;
        this.options = new ArrayList<>();
        this.pendingIndex = -1;
    }
}
