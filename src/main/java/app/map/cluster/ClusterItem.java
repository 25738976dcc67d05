/*
 * Base point of interest: a coordinate and a title compared by value, plus a mutable selected
 * flag.
 */
package app.map.cluster;

import androidx.annotation.Nullable;

import com.amap.api.maps.model.LatLng;

import kotlin.jvm.internal.Intrinsics;

// 兴趣点扩展
public class ClusterItem {

    // 兴趣点地理坐标
    public final LatLng position;

    // 兴趣点标题
    public final String title;

    public ClusterItem(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        // The instanceof test accepts any subclass, so a community item and a school item with the
        // same coordinate and title are equal. areEqual is null-safe and treats two nulls as
        // equal.
        if (!(obj instanceof ClusterItem)) return false;
        if (!Intrinsics.areEqual(position, ((ClusterItem) obj).position)) return false;
        if (!Intrinsics.areEqual(title, ((ClusterItem) obj).title)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares. Here both must be non-null.
        int result = position.hashCode();
        result = 31 * result + title.hashCode();
        return result;
    }

    /**
     * selected takes no part in equals or hashCode.
     */
    public boolean selected;

}
