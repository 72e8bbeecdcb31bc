// Stand-in for the Baidu Map SDK (com.baidu.mapapi) Marker, which is not served by any registry.
// The overlay a MarkerOptions makes; the project only casts to it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	final LatLng position;
	final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}
}
