// Stand-in for the Baidu Map SDK (com.baidu.mapapi) BaiduMap, which is not served by any registry.
// The map model behind a MapView: it keeps the camera, the overlays and the "my location" data the project
// hands it; nothing is drawn from them.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private MapStatus mapStatus;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;

	BaiduMap() {
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}
}
