// Stand-in for ShareSDK (cn.sharesdk) onekeyshare OnekeyShare, the share-sheet GUI, not served by any registry.
// Shares nothing: the setters keep nothing and show() opens no sheet.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}

	public void show(Context context) {
	}
}
