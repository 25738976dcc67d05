/*
 * Caches the name TextView of one option row and stores itself as the row's tag.
 */
package app.search;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.R;

// 缓存选项View的ViewHolder
public final class OptionViewHolder extends RecyclerView.ViewHolder {

    // 选项名字文本
    @NonNull
    public final TextView nameText;

    public OptionViewHolder(View view) {
        super(view);
        View findById = view.findViewById(R.id.name);
        nameText = (TextView)findById;
        // Because the holder is the tag, code that has only the row view can reach this holder
        // through getTag().
        view.setTag(this);
    }

}
