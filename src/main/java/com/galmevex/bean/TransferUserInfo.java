/*
 * transforUser copies the icon, phone and name from a CheckMobile result into the single
 * musertransfer held in user, overwriting any earlier values.
 */
package com.galmevex.bean;

import cn.melvoto.api.jjud.bean.CheckMobile;

import java.io.Serializable;

public class TransferUserInfo {
	public musertransfer user = new musertransfer();
	
  public void transforUser(CheckMobile resultUser) {
	   user.iconImg=resultUser.getUserIcon();
	   user.mobile=resultUser.getUserPhone();
	   user.realName=resultUser.getUserName();
	
   }
	/**
	 * Static and Serializable, so it needs no enclosing TransferUserInfo instance.
	 */
	public static class musertransfer implements Serializable {
		public String iconImg;
		public String mobile;
		public String realName;
		
	}
	

}
