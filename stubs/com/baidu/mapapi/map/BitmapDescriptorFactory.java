// Stand-in for the Baidu Map SDK (com.baidu.mapapi) BitmapDescriptorFactory, which is not served by any registry.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
