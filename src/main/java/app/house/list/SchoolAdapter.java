/*
 * Lists schools in a RecyclerView, one row per Detail in schools, with the entry of ranges at the
 * same index shown under the name. Each row's name view carries its position as a tag, which
 * SchoolClickListener reads to open that school. The owning fragment fills both lists and calls
 * notifyDataSetChanged.
 */
package app.house.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.R;

import app.model.table.Detail;

import j.o.c.g_2;

import java.util.ArrayList;
import java.util.List;

public final class SchoolAdapter extends RecyclerView.Adapter<SchoolViewHolder> {
    public List<Detail> schools;

    public List<String> ranges;

    @Override
    public int getItemCount() {
        // Only schools sets the row count; ranges may be shorter or longer.
        return schools.size();
    }

    @Override
    public void onBindViewHolder(SchoolViewHolder holder, int pos) {
        if (holder == null) {
            g_2.f("holder");
            throw null;
        }
        TextView textView = holder.nameView;
        g_2.b(textView, "holder.schoolNameTv");
        textView.setText(this.schools.get(pos).getHandle());
        // A range is shown only when one exists at the same index and is non-empty; otherwise the
        // row reads all_area. For example, with 3 schools and ranges ["1km", ""], row 0 shows 1km
        // and rows 1 and 2 show all_area.
        if (pos < this.ranges.size() && !TextUtils.isEmpty(this.ranges.get(pos))) {
            textView = holder.rangeView;
            g_2.b(textView, "holder.rangeTv");
            textView.setText(this.ranges.get(pos));
        } else {
            textView = holder.rangeView;
            g_2.b(textView, "holder.rangeTv");
            textView.setText(this.context.getString(R.string.all_area));
        }

        textView = holder.nameView;
        g_2.b(textView, "holder.schoolNameTv");
        // The tag is rewritten on every bind, so a recycled holder points at its current position
        // when clicked.
        textView.setTag(pos);
    }

    @Override
    public SchoolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (parent == null) {
            g_2.f("parent");
            throw null;
        }
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only for layout params.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.community2school_item, parent, false);
        g_2.b(itemView, "itemView");
        SchoolViewHolder holder = new SchoolViewHolder(itemView);
        // One listener is created per holder here, not per bind; it finds the school through the
        // tag set in onBindViewHolder.
        holder.nameView.setOnClickListener(new SchoolClickListener(this));
        return holder;
    }

    public final Context context;

    public SchoolAdapter(Context context) {
        this.context = context;
        this.schools = new ArrayList<>();
        this.ranges = new ArrayList<>();
    }
}
