// Stand-in for ShareSDK (cn.sharesdk) onekeyshare ShareContentCustomizeCallback, not served by any registry.
// The stand-in OnekeyShare shares nothing, so it never calls this back.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams params);
}
