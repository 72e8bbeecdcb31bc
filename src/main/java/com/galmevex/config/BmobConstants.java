/*
 * Shared constants: a 10 000 ms wait between SMS sends, activity request codes, an Intent extra
 * key and one mutable mobile field. The avatar camera and album codes reuse the values 1 and 2 of
 * the plain camera and album codes.
 */
package com.galmevex.config;

public class BmobConstants {

	/** 数据注册发送短信间隔(毫秒)*/
	public static final long WAITING_TIME = 10 * 1000;

	/** 相机拍照 */
	public final static int REQUESTCODE_TAKE_CAMERA = 0x000001;

	/** 本地相册选择图片 */
	public final static int REQUESTCODE_TAKE_LOCAL = 0x000002;

	/** 修改头像相机拍照 */
	public final static int REQUESTCODE_UPLOADAVATAR_CAMERA = 0x000001;
	/** 修改头像本地相册选择图片 */
	public final static int REQUESTCODE_UPLOADAVATAR_LOCATION = 0x000002;
	/** 修改头像裁剪图片 */
	public final static int REQUESTCODE_UPLOADAVATAR_CROP = 0x000003;
	/** 当前注册的手机号码 */
	public static int MYMOBILE ;
	public final static String EXTRA_STRING = "extra_string";// 传递Intent的数据
}
