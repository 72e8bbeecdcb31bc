/*
 * Decrypts a Base64 string with DES in ECB mode with PKCS5 padding, using the UTF-8 bytes of the
 * given key, and returns the plaintext as UTF-8.
 */
package com.galmevex.utils.decode;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 二维码内容的 DES 解密（DES/ECB/PKCS5Padding，密文为 Base64）
 */
public class DES {

	public static String defaultEncryptKey2 = "jjud2016";

	public static String decryptDES(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "DES"));
		// Any failure, whether bad Base64, an unusable key or bad padding, reaches the caller as
		// an exception.
		return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "utf-8");
	}
}
