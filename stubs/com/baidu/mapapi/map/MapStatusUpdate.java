// Stand-in for the Baidu Map SDK (com.baidu.mapapi) MapStatusUpdate, which is not served by any registry.
// A camera move made by MapStatusUpdateFactory and applied by BaiduMap.animateMapStatus.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
