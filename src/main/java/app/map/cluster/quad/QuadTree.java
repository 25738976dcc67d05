/*
 * Builds a quadtree over a fixed latitude/longitude rectangle so that cluster items in a visible
 * area can be gathered without scanning them all. add starts at the root. insert counts the item
 * and either routes it through placeItem to one of four children, or keeps it in the node's own
 * list until 50 accumulate and then pushes the whole list down. query walks only the children
 * whose bounds meet the requested area and appends each leaf's list to one shared result.
 */
package app.map.cluster.quad;

import androidx.annotation.NonNull;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import app.map.cluster.ClusterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 地理范围查询用四叉树，以经纬度边界创建，通过添加兴趣点(ClusterItem)来填充。
 * 节点内兴趣点达到容量时拆分到四个子节点中。
 * 范围查询时只访问与查询范围相交的子节点，并收集所到节点中的兴趣点。
 */
public final class QuadTree {

    // 节点内兴趣点达到该数量时拆分到子节点
    private static final int NODE_CAPACITY = 50;

    // 根节点覆盖的经纬度范围
    public final LatLngBounds bounds;

    // 根节点
    public QuadTreeNode root;

    // 以给定经纬度范围创建根节点
    public QuadTree(@NonNull LatLngBounds bounds) {
        this.bounds = bounds;
        LatLng southWestCorner = this.bounds.southwest;
        LatLng northEastCorner = this.bounds.northeast;
        // The root gets depth 0 from the field default. Each child is one level deeper than its
        // parent.
        root = new QuadTreeNode(southWestCorner, northEastCorner);
    }

    // 往四叉树中添加一个兴趣点
    public final void add(@NonNull ClusterItem clusterItem) {
        QuadTreeNode rootNode = root;
        LatLng southwest = bounds.southwest;
        LatLng northeast = bounds.northeast;
        // The root is non-null here, so insert ignores the corners and depth passed in. Those take
        // effect only when insert is handed a null child.
        insert(rootNode, southwest, northeast, rootNode.depth, clusterItem);
    }

    // 向节点插入兴趣点，节点为空时按给定角点新建
    public final QuadTreeNode insert(QuadTreeNode node, LatLng parentSouthWestCorner, LatLng parentNorthEastCorner, int parentDepth, ClusterItem clusterItem) {
        // A null node means this quadrant has no child yet. The corners come from placeItem, and
        // the new leaf starts with this one item and a count of 1.
        if (node == null) {
            QuadTreeNode newNode = new QuadTreeNode(parentSouthWestCorner ,parentNorthEastCorner);
            newNode.items.add(clusterItem);
            newNode.count++;
            newNode.depth = parentDepth + 1;
            return newNode;
        }
        // count grows on every node the item passes through, so it totals the whole subtree rather
        // than the node's own list.
        node.count++;
        if (node.isSubdivided()) {
            placeItem(node, clusterItem);
        } else {
            node.items.add(clusterItem);
            // The 50th item triggers the split: all 50, the new one included, are routed to
            // children and the list is emptied. The loop can iterate node.items because placeItem
            // writes only child fields. If one quadrant receives all 50, that child splits in
            // turn.
            if (node.items.size() >= NODE_CAPACITY) {
                for (ClusterItem item : node.items) {
                    placeItem(node, item);
                }
                node.items.clear();
            }
        }
        return node;
    }

    // 将兴趣点按矩形单元的分割块插入到四个方向之一
    public final void placeItem(QuadTreeNode node, ClusterItem clusterItem) {
        LatLng position = clusterItem.position;
        // Each branch builds the quadrant from this node's corners and centre. For example, centre
        // (31,121) in (30,120)-(32,122) gives a north-west child of (31,120)-(32,121). A point on a
        // centre line goes north or east of it.
        if (position.longitude < node.center.longitude && position.latitude < node.center.latitude) {
            // Passing node.depth as the parent depth gives any newly created child a depth of
            // node.depth + 1.
            node.southWestChild = insert(node.southWestChild, node.southWestCorner, node.center, node.depth, clusterItem);
        } else if (position.longitude < node.center.longitude && position.latitude >= node.center.latitude) {
            node.northWestChild = insert(node.northWestChild,
                    new LatLng(node.center.latitude, node.southWestCorner.longitude),
                    new LatLng(node.northWestCorner.latitude, node.center.longitude), node.depth, clusterItem);
        } else if (position.longitude >= node.center.longitude && position.latitude >= node.center.latitude) {
            node.northEastChild = insert(node.northEastChild, node.center, node.northEastCorner, node.depth, clusterItem);
        } else if (position.longitude >= node.center.longitude && position.latitude < node.center.latitude) {
            // For the example node (30,120)-(32,122), the south-east child spans
            // (30,121)-(31,122).
            node.southEastChild = insert(node.southEastChild,
                    new LatLng(node.southEastCorner.latitude, node.center.longitude),
                    new LatLng(node.center.latitude, node.southEastCorner.longitude), node.depth, clusterItem);
        }
    }

    // 范围查找，列表为空时新建
    public final List<ClusterItem> query(QuadTreeNode node, LatLngBounds bounds, List<ClusterItem> returnList) {
        // The same list is passed through every recursive call and returned, so a caller can
        // supply its own list to collect results across calls.
        if (returnList == null) {
            returnList = new ArrayList<>();
        }
        // node must be non-null. Children are visited south-west, south-east, north-west, then
        // north-east, and that order sets the order of the result.
        if (node.isSubdivided()) {
            if (node.southWestChild != null && bounds.intersects(node.southWestChild.bounds)) {
                query(node.southWestChild, bounds, returnList);
            }
            if (node.southEastChild != null && bounds.intersects(node.southEastChild.bounds)) {
                query(node.southEastChild, bounds, returnList);
            }
            if (node.northWestChild != null && bounds.intersects(node.northWestChild.bounds)) {
                query(node.northWestChild, bounds, returnList);
            }
            if (node.northEastChild != null && bounds.intersects(node.northEastChild.bounds)) {
                query(node.northEastChild, bounds, returnList);
            }
        } else {
            // 节点中的兴趣点不再逐一按范围过滤
            returnList.addAll(node.items);
        }
        return returnList;
    }

}
