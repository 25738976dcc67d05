/*
 * Wraps a SchoolEntity as a cluster item at latitude coordY and longitude coordX.
 */
package app.map.cluster;

import androidx.annotation.NonNull;

import com.amap.api.maps.model.LatLng;

import app.mapdata.db.SchoolEntity;

public final class SchoolClusterItem extends ClusterItem {

    public final SchoolEntity school;

    public SchoolClusterItem(@NonNull SchoolEntity schoolEntity) {
        // A null school name becomes an empty title, which keeps hashCode usable.
        super(new LatLng(schoolEntity.coordY, schoolEntity.coordX),
                schoolEntity.name == null ? "" : schoolEntity.name);
        school = schoolEntity;
    }

}
