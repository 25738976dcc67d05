/*
 * Groups the points of interest that fall into one cluster cell and holds the map marker drawn for
 * them. The first item fixes the group's position. The items list and marker are public fields
 * that callers may change directly.
 */
package app.map.cluster;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

// 将当前地图上位于一个最小聚合单元内的兴趣点 (ClusterItem) 集合处理为聚合点 (ClusterGroup)
public final class ClusterGroup {

    // 聚合点位址，与内部首个兴趣点位址相同
    @Nullable
    public LatLng position;

    // 聚合点内所有兴趣点
    public List<ClusterItem> items = new ArrayList<>();
    @Nullable
    public Marker marker;

    // 以第一个兴趣点实例化聚合点
    public ClusterGroup(@NonNull ClusterItem clusterItem) {
        addItem(clusterItem);
    }

    // 添加兴趣点
    public final void addItem(@NonNull ClusterItem clusterItem) {
        items.add(clusterItem);
        // Only the first add sets position. Adding A and then B leaves position at A's coordinate.
        if (items.size() == 1)
            position = items.get(0).position;
    }

    // 获取当前兴趣点数量
    public final int getSize() {
        return items.size();
    }

    // 返回某个角标上的兴趣点，越界时返回null
    public final ClusterItem getItem(int i) {
        // Both bounds are checked, so with three items getItem(3) and getItem(-1) each return
        // null.
        if (i < items.size() && i >= 0) {
            return items.get(i);
        } else {
            return null;
        }
    }

    // 获取当前聚合点的Marker，未设置时返回null
    public final Marker getMarker() {
        if (marker != null) {
            return marker;
        }
        return null;
    }

}
