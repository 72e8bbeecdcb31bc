// Stand-in for the Baidu Map SDK (com.baidu.mapapi) GeoCodeResult, which is not served by any registry.
// getLocation() is null when the address could not be placed.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class GeoCodeResult {

	private final LatLng location;

	GeoCodeResult(LatLng location) {
		this.location = location;
	}

	public LatLng getLocation() {
		return location;
	}
}
