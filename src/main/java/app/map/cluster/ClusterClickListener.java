package app.map.cluster;

import com.amap.api.maps.model.Marker;

// 定义聚合点被点击事件
public interface ClusterClickListener {

    // 传递被点击的Marker和其代表的聚合点
    public void onClusterClick(Marker marker, ClusterGroup cluster);

}
