// Stand-in for ShareSDK (cn.sharesdk) platform Wechat, a sharing service not served by any registry.
// Only the platform name (for ShareSDK.getPlatform) and its ShareParams type, as this project uses them.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {

	public static final String NAME = "Wechat";

	public static class ShareParams extends Platform.ShareParams {
	}
}
