/*
 * Wraps a CommunityEntity as a cluster item and keeps the entity alongside the derived position
 * and title.
 */
package app.map.cluster;

import androidx.annotation.NonNull;

import com.amap.api.maps.model.LatLng;

import app.mapdata.db.CommunityEntity;

// 继承自父类，用于包装兴趣点内所代指的小区
public final class CommunityClusterItem extends ClusterItem {

    public final CommunityEntity community;

    // 名称为空时以空字符串作为标题
    public CommunityClusterItem(@NonNull CommunityEntity communityEntity) {
        // LatLng takes latitude first, so coordY is the latitude and coordX the longitude.
        super(new LatLng(communityEntity.coordY, communityEntity.coordX),
                communityEntity.name == null ? "" : communityEntity.name);
        community = communityEntity;
    }
}
