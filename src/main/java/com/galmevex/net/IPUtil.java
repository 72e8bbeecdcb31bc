package com.galmevex.net;

/**
 * 客户端地址
 */

public class IPUtil {

    /**
     * Base for every server address here and in ShareUtil.
     */
    public static final String IP = "https://www.app-host.example";
    public static final String login = IP + "/api/login!login";

}
