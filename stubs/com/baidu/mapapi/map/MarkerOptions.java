// Stand-in for the Baidu Map SDK (com.baidu.mapapi) MarkerOptions, which is not served by any registry.
// Built by the project as new MarkerOptions().icon(bitmap).position(latLng).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	private BitmapDescriptor icon;
	private LatLng position;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	@Override
	Overlay createOverlay() {
		return new Marker(position, icon);
	}
}
