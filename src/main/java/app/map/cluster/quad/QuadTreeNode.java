/*
 * Holds one rectangle of the quadtree: its corners and centre, derived once from two input points,
 * its own item list, a subtree count and up to four children that QuadTree fills in.
 */
package app.map.cluster.quad;

import androidx.annotation.NonNull;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import app.map.cluster.ClusterItem;

import java.util.ArrayList;
import java.util.List;

// 四叉树的矩形节点
public final class QuadTreeNode {

    // 该节点包含的兴趣点
    public final List<ClusterItem> items = new ArrayList<>();

    // 该节点包含的兴趣点总数(包括其子节点)
    public int count;

    // 中心点
    public final LatLng center;

    // 西南角地理坐标
    public final LatLng southWestCorner;

    // 东南角地理坐标
    public final LatLng southEastCorner;

    // 西北角地理坐标
    public final LatLng northWestCorner;

    // 东北角地理坐标
    public final LatLng northEastCorner;

    // 当前节点所覆盖的经纬度范围
    public final LatLngBounds bounds;

    // 四个扇区内的子节点
    public QuadTreeNode northWestChild, northEastChild, southWestChild, southEastChild;

    // 以两个角点坐标创建该矩形，四个角的坐标将被取得
    public QuadTreeNode(@NonNull LatLng southWestPoint, @NonNull LatLng northEastPoint) {
        southWestCorner = southWestPoint;
        northEastCorner = northEastPoint;
        // The centre is the midpoint. For example, (30,120) and (32,122) give a centre of
        // (31,121), a north-west corner of (32,120) and a south-east corner of (30,122).
        center = new LatLng((southWestCorner.latitude + northEastCorner.latitude) / 2,
                (southWestCorner.longitude + northEastCorner.longitude) / 2);
        northWestCorner = new LatLng(northEastCorner.latitude, southWestCorner.longitude);
        southEastCorner = new LatLng(southWestCorner.latitude, northEastCorner.longitude);
        bounds = new LatLngBounds(southWestCorner, northEastCorner);
    }

    // 该节点在树中的层数
    public int depth;

    // 深度未超过40且已有子节点时，兴趣点存放在子节点中
    public final boolean isSubdivided() {
        // Past depth 40 this reports false even when children exist. QuadTree.insert then appends
        // to the node's own list, and query reads only that list.
        return depth <= 40 && (northWestChild != null || southWestChild != null
                || northEastChild != null || southEastChild != null);
    }

}
