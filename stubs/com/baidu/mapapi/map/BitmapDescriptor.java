// Stand-in for the Baidu Map SDK (com.baidu.mapapi) BitmapDescriptor, which is not served by any registry.
// Only remembers the drawable resource the project passes to BitmapDescriptorFactory.fromResource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
