/*
 * Splits '&'-delimited strings: for "a&b&c", getMethod returns "c" (after the last '&') and
 * getComName returns "b" (between the first and last '&').
 */
package com.galmevex.utils.decode;

public class DecodeUtil {

    /**
     * 获取调用的方法
     */
    public static final String getMethod(String decodeString) {

        int index = decodeString.lastIndexOf('&');

        return decodeString.substring(index + 1, decodeString.length());
    }

    /**
     * 获取调用的组件名称
     */
    public static final String getComName(String decodeString) {

        int begin = decodeString.indexOf('&');
        int end = decodeString.lastIndexOf('&');

        // With only one '&', begin equals end, so the name is empty.
        return decodeString.substring(begin + 1, end);
    }
}
