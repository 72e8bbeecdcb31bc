// Stand-in for the Baidu Map SDK (com.baidu.mapapi) GeoCodeOption, which is not served by any registry.
// A geocoding query, built as new GeoCodeOption().city(city).address(address); the stand-in looks up the address only.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

	String address;

	public GeoCodeOption city(String city) {
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}
}
