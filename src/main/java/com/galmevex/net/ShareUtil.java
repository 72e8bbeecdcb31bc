package com.galmevex.net;

/**
 * Page addresses built on IPUtil.IP; the hash-route ones end in a slash so a value can be
 * appended.
 */
public class ShareUtil {

    //下载地址
    public static final String Download_IP = IPUtil.IP + "/r/apps/app/download_andriod.html";

    //分期
    public static final String PhGoods_IP = IPUtil.IP + "/r/apps/h5/index.html#/phaseGoodsInfo/";

    //兑换
    public static final String ExGoods_IP = IPUtil.IP + "/r/apps/h5/index.html#/ExchangeGoodsDetail/";

    //分期结构
    public static final String PhGoodsDetail_IP = IPUtil.IP + "/r/apps/h5/index.html#/phaseGoodsDetail/";

    //公司主页
    public static final String Company_IP = IPUtil.IP + "/r/apps/h5/index.html#/lookForCompanyDetail/";
}
