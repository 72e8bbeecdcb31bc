// Stand-in for the Baidu Map SDK (com.baidu.mapapi) MyLocationData, which is not served by any registry.
// The "my location" dot, built as new MyLocationData.Builder().accuracy(..).direction(..).latitude(..).longitude(..).build().
package com.baidu.mapapi.map;

public final class MyLocationData {

	final float accuracy;
	final float direction;
	final double latitude;
	final double longitude;

	MyLocationData(float accuracy, float direction, double latitude, double longitude) {
		this.accuracy = accuracy;
		this.direction = direction;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public static final class Builder {

		private float accuracy;
		private float direction;
		private double latitude;
		private double longitude;

		public Builder accuracy(float accuracy) {
			this.accuracy = accuracy;
			return this;
		}

		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(accuracy, direction, latitude, longitude);
		}
	}
}
