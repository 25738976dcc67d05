/*
 * Feeds a RecyclerView from three public sources: the pois event list, the houses item list and an
 * optional community profile. getItemCount and getItemViewType build one row layout from them and
 * must agree: events first and then houses whenever any event exists, otherwise an optional
 * community header at position 0 followed by the houses. onCreateViewHolder picks a holder class
 * by view type, and onBindViewHolder fills that holder and tags its itemView with the bound model
 * object. Callers change the public fields directly, and RecyclerView only reads counts and types
 * when it asks for them.
 */
package app.community;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.R;

import java.util.ArrayList;
import java.util.List;

import app.model.table.Event;
import app.model.table.Item;
import app.model.table.Profile;

public final class PoiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public Profile community;
    /**
     * Public and mutable; replacing or editing this list shifts the positions, so the adapter must
     * be notified afterwards.
     */
    public List<Item> houses = new ArrayList<>();
    /**
     * Copied into each holder as it is created, so a listener set later reaches only holders
     * created after that.
     */
    public PoiListener listener;
    /**
     * Any event here takes priority: while this list is non-empty, the community header is neither
     * counted nor shown.
     */
    public List<Event> pois = new ArrayList<>();

    public PoiAdapter(Context context) {
        this.context = context;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // Example: 3 events and 2 houses give 5 rows; with no events, a community and 2 houses
        // give 3 rows, the header plus the houses.
        if (this.pois.size() > 0) {
            return this.pois.size() + this.houses.size();
        }
        if (this.community != null) {
            return this.houses.size() + 1;
        }
        return this.houses.size();
    }

    // 0: community header, 1: POI, 2: house.
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        if (this.pois.size() > 0) {
            // Example with 3 events: positions 0 to 2 are type 1 and positions 3 and up are type
            // 2.
            return position < this.pois.size() ? 1 : 2;
        }
        if (this.community == null || position != 0) {
            return 2;
        }
        return 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Header and event rows share the map_poi_item layout and holder class, so binding must
        // reset every part they show differently.
        if (viewType == 1 || viewType == 0) {
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.map_poi_item, viewGroup, false);
            SchoolSiteHolder schoolSiteHolder = new SchoolSiteHolder(inflate);
            schoolSiteHolder.listener = this.listener;
            return schoolSiteHolder;
        } else {
            View communityView = LayoutInflater.from(this.context).inflate(R.layout.community_poi_item, viewGroup, false);
            CommunityHolder communityHolder = new CommunityHolder(communityView);
            communityHolder.listener = this.listener;
            return communityHolder;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            SchoolSiteHolder schoolSiteHolder = (SchoolSiteHolder) holder;
            Profile profile = this.community;
            // Covers a community cleared after the count was taken; returning here also skips the
            // shared hiding at the end of the method.
            if (profile == null) {
                return;
            }
            schoolSiteHolder.nameView.setText(profile.getSlug());
            String alias = profile.getAlias();
            if (TextUtils.isEmpty(alias)) {
                // 8 is View.GONE and 0 is View.VISIBLE; visibility is set both ways because a
                // recycled holder keeps the state of its previous row.
                schoolSiteHolder.usedNameView.setVisibility(8);
            } else {
                schoolSiteHolder.usedNameView.setVisibility(0);
            }
            schoolSiteHolder.usedNameView.setText(alias);
            TextView addressView = schoolSiteHolder.addressView;
            String summary = profile.getSummary();
            if (TextUtils.isEmpty(summary)) {
                summary = "--";
            }
            addressView.setText(summary);
            View view = holder.itemView;
            // The tag lets click handling recover the bound profile from the view.
            view.setTag(this.community);
        } else if (viewType != 1) {
            if (viewType == 2) {
                CommunityHolder communityHolder = (CommunityHolder) holder;
                // Turns the adapter position into an index into houses by removing the rows placed
                // before them. Example: with 3 events, position 4 gives index 1; with no events
                // but a community, position 1 gives index 0.
                int index = position;
                if (this.pois.size() > 0) {
                    index -= this.pois.size();
                } else if (this.community != null) {
                    index--;
                }
                Item item = this.houses.get(index);
                communityHolder.nameView.setText(item.getKey());
                TextView addressView2 = communityHolder.addressView;
                String subtitle = item.getSummaryText();
                if (TextUtils.isEmpty(subtitle)) {
                    subtitle = "--";
                }
                addressView2.setText(subtitle);
                TextView rangeView = communityHolder.rangeView;
                String address = item.getAddress();
                if (TextUtils.isEmpty(address)) {
                    address = "--";
                }
                rangeView.setText(address);
                communityHolder.goDetailView.setText(this.context.getText(R.string.house_hint));
                View view2 = holder.itemView;
                view2.setTag(item);
                // House rows show the detail layout and divider, and the return below skips the
                // hiding step that applies to SchoolSiteHolder rows.
                communityHolder.goDetailLayout.setVisibility(0);
                communityHolder.topDivider.setVisibility(0);
                return;
            }
            // Any other view type binds nothing.
            return;
        } else {
            SchoolSiteHolder schoolSiteHolder2 = (SchoolSiteHolder) holder;
            Event event = this.pois.get(position);
            schoolSiteHolder2.nameView.setText(event.getKindName());
            // Reads an optional string field of the event by its field offset 8; an offset of 0
            // means the field is absent, which yields null and hides the alias view.
            int fieldIndex = event.__offset(8);
            String fieldAt = fieldIndex == 0 ? null : event.__string(event.bb_pos + fieldIndex);
            if (TextUtils.isEmpty(fieldAt)) {
                schoolSiteHolder2.usedNameView.setVisibility(8);
            } else {
                schoolSiteHolder2.usedNameView.setVisibility(0);
            }
            schoolSiteHolder2.usedNameView.setText(fieldAt);
            schoolSiteHolder2.goDetailView.setText(this.context.getText(R.string.go_detail));
            TextView addressView3 = schoolSiteHolder2.addressView;
            String body = event.getBody();
            if (TextUtils.isEmpty(body)) {
                body = "--";
            }
            addressView3.setText(body);
            View view3 = holder.itemView;
            view3.setTag(event);
        }
        // Reached only by header and event rows, which both use SchoolSiteHolder, so the cast
        // holds; both hide the detail layout and the top divider.
        SchoolSiteHolder schoolSiteHolder3 = (SchoolSiteHolder) holder;
        schoolSiteHolder3.goDetailLayout.setVisibility(8);
        schoolSiteHolder3.topDivider.setVisibility(8);
    }
}
