/*
 * Supplies the Drawable for a cluster icon from an index and a has_children flag.
 */
package app.map.cluster;

import android.graphics.drawable.Drawable;

// 定义用于获取聚合点位图标Drawable对象的索引
public interface ClusterIconProvider {

    Drawable getIcon(int index, boolean has_children);

}
