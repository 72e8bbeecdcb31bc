// Stand-in for ShareSDK (cn.sharesdk) Platform, a sharing/sign-in service not served by any registry.
// Shares nothing: share() posts onError(platform, 9 = share action, exception) to the main Looper for the
// listener set with setPlatformActionListener.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

	/** 分享动作（StoreDetailActivity.actionToString 里 9 = ACTION_SHARE） */
	private static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(Platform.this, ACTION_SHARE,
							new UnsupportedOperationException("sharing to " + name + " is not available"));
				}
			}
		});
	}

	/** 分享内容；不分享，所以什么都不留 */
	public static class ShareParams {

		public void setShareType(int shareType) {
		}

		public void setTitle(String title) {
		}

		public void setText(String text) {
		}

		public void setImagePath(String imagePath) {
		}

		public void setUrl(String url) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setSite(String site) {
		}

		public void setSiteUrl(String siteUrl) {
		}
	}
}
