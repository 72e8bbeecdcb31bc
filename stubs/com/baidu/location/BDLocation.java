// Stand-in for the Baidu Location SDK (com.baidu.location) BDLocation, which is not served by any registry.
// One position fix as LocationClient hands it to a BDLocationListener.
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final int locType;
	private final String city;

	public BDLocation(double latitude, double longitude, float radius, int locType, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.locType = locType;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 精度半径（米） */
	public float getRadius() {
		return radius;
	}

	/** 定位结果类型；项目把 167 当作定位失败 */
	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}
}
