// Stand-in for the Baidu Map SDK (com.baidu.mapapi) OverlayOptions, which is not served by any registry.
// What BaiduMap.addOverlay takes; each kind makes its own Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
