// Stand-in for the Baidu Location SDK (com.baidu.location) BDLocationListener, which is not served by any registry.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
