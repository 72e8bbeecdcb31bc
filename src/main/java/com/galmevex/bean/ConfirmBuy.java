/*
 * Builds the order-confirmation view from an OrderInputResult. transforOrder copies the seller's
 * pickup, contact and delivery options into the nested company object, and turns each address into
 * an entry of userAddress. The default address is also copied into user, so the screen can show it
 * directly. All nested objects are created up front, so transforOrder can write into them without
 * null checks.
 */
package com.galmevex.bean;

import cn.melvoto.api.jjud.bean.Address;
import cn.melvoto.api.jjud.result.OrderInputResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConfirmBuy {
	public mgoodsItem goodsItem = new mgoodsItem();
	public muser user = new muser();
	public List<muserAddress> userAddress = new ArrayList<muserAddress>();

	public class mgoodsItem {
		public mgoods goods = new mgoods();

		public class mgoods {
			public mcompany company = new mcompany();

			public class mcompany {
				public String companyName;//商家名称
				public String takeAddress;//商家取货地址
				public String telePhone;//商家联系方式
				public boolean canSend;//商家可否邮寄
				public boolean canTake;//商家可否取货
				public boolean canExpress;//商家可否代下单
			}
		}
	}

	public class muser {
		public String address;
		public String realName;
		public String userPhone;
	}

	public class muserAddress implements Serializable {
		public String id;// 地址id
		public String userName;// 收货人姓名
		public String userPhone;// 收货人电话
		public String address;// 收货人地址
		public String isDefault;
	}
	
	/**
	 * Appends to userAddress without clearing it, so a second call adds the addresses again. If
	 * several addresses are marked default, the last one fills user; if none is, user keeps its
	 * earlier values.
	 */
	public void transforOrder(OrderInputResult result){
		goodsItem.goods.company.companyName = result.getCompany().getName();
		goodsItem.goods.company.takeAddress = result.getCompany().getTakeAddress();
		goodsItem.goods.company.telePhone = result.getCompany().getTelephone();
		goodsItem.goods.company.canSend = result.getCompany().isCanSend();
		goodsItem.goods.company.canTake = result.getCompany().isCanTake();
		goodsItem.goods.company.canExpress = result.getCompany().isCanExpress();
		for(Address address:result.getAddressList()){
			muserAddress m = new muserAddress();
			m.address = address.getLocation();
			m.userName = address.getUserName();
			m.id = String.valueOf(address.getId());
			m.userPhone = address.getPhone();
			if(address.isDefaultAddress()){
				m.isDefault = "1";
				user.realName = address.getUserName();
				user.address = address.getLocation();
				user.userPhone = address.getPhone();
			}else{
				m.isDefault = "0";
			}
			userAddress.add(m);
		}
	}
}
