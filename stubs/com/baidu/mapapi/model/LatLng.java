// Stand-in for the Baidu Map SDK (com.baidu.mapapi) LatLng, which is not served by any registry.
// An immutable point in degrees, as this project builds it: new LatLng(latitude, longitude).
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "latitude: " + latitude + ", longitude: " + longitude;
	}
}
