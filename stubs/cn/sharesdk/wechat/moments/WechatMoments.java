// Stand-in for ShareSDK (cn.sharesdk) platform WechatMoments, a sharing service not served by any registry.
// Only the platform name (for ShareSDK.getPlatform) and its ShareParams type, as this project uses them.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {

	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {
	}
}
