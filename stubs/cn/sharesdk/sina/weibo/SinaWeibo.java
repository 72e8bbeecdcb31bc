// Stand-in for ShareSDK (cn.sharesdk) platform SinaWeibo, a sharing service not served by any registry.
// Only the platform name, which this project compares with Platform.getName().
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
