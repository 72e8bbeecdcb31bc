// Stand-in for the Baidu Map SDK (com.baidu.mapapi) Overlay, which is not served by any registry.
// What BaiduMap.addOverlay returns; the project casts it to Marker.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
