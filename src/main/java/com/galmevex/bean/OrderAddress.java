/*
 * Serializable list of delivery addresses built from API Address records, with the default flag
 * stored as "1" or "0".
 */
package com.galmevex.bean;

import cn.melvoto.api.jjud.bean.Address;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderAddress implements Serializable {
	public List<mmiUserAddresss> miUserAddresss = new ArrayList<OrderAddress.mmiUserAddresss>();

	public class mmiUserAddresss implements Serializable {
		public String id;// 地址id
		public String userName;// 收货人姓名
		public String userPhone;// 用户手机号
		public String address;// 地址
		public String userAddress;// 收货人地址
		public String code;// 地址代码
		public String isDefault;// 是否默认
	}

	/**
	 * Appends one entry per Address in input order; the location goes into address, and
	 * userAddress is not set here.
	 */
	public void transformList(List<Address> list) {
		for(Address a:list){
			mmiUserAddresss s = new mmiUserAddresss();
			s.address = a.getLocation();
			s.code = a.getCode();
			s.id = String.valueOf(a.getId());
			if(a.isDefaultAddress()){
				s.isDefault = "1";
			}else{
				s.isDefault = "0";
			}
			s.userName = a.getUserName();
			s.userPhone = a.getPhone();
			miUserAddresss.add(s);
		}
	}
}
