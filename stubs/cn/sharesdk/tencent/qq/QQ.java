// Stand-in for ShareSDK (cn.sharesdk) platform QQ, a sharing service not served by any registry.
// Only the platform name (for ShareSDK.getPlatform) and its ShareParams type, as this project uses them.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ {

	public static final String NAME = "QQ";

	public static class ShareParams extends Platform.ShareParams {
	}
}
