// Stand-in for the Baidu Location SDK (com.baidu.location) LocationClientOption, which is not served by any registry.
// Takes the options the project sets; the stand-in LocationClient answers the same way whatever they are.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode locationMode) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}
}
