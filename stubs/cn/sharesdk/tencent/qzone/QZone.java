// Stand-in for ShareSDK (cn.sharesdk) platform QZone, a sharing service not served by any registry.
// Only the platform name (for ShareSDK.getPlatform) and its ShareParams type, as this project uses them.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {

	public static final String NAME = "QZone";

	public static class ShareParams extends Platform.ShareParams {
	}
}
