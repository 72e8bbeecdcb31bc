package com.galmevex.bean;

/**
 * 订单类
 */
public class UserOrder {


    public String code;// 编号
    public String createDate;// 下单时间
    public String payedDate;// 付款时间
    /**
     * All fields are public Strings with no format enforced, and they stay null until set.
     */
    public String txt ;
    public String getType;// 提货方式
    public String userAddressName;//联系人姓名
    public String userAddressTel;//联系人联系方式
    public String userAddressDesc;//联系人默认地址
    public String takeAddress;
    public String getAddress;//取货地址


}
