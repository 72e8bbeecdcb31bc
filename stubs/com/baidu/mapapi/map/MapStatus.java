// Stand-in for the Baidu Map SDK (com.baidu.mapapi) MapStatus, which is not served by any registry.
// The camera of the map: centre and zoom, built as new MapStatus.Builder().target(ll).zoom(z).build().
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	final LatLng target;
	final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static final class Builder {

		private LatLng target;
		private float zoom;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
