/*
 * Copies the user image, mobile number and user name of each recent gold transfer into a
 * Mtransfers row in transfers.
 */
package com.galmevex.bean;

import cn.melvoto.api.jjud.bean.GoldTransferLog;
import cn.melvoto.api.jjud.result.RecentTransferLogResult;

import java.util.ArrayList;
import java.util.List;

public class RcentTransfer {
	public List<Mtransfers> transfers = new ArrayList<RcentTransfer.Mtransfers>();
		
   /**
    * Walks logResult.getTransferLogs() in order and appends rows without clearing transfers, so
    * repeated calls accumulate entries.
    */
   public  void TransfersList(RecentTransferLogResult logResult) {
   	for (GoldTransferLog gtl : logResult.getTransferLogs()) {
   		Mtransfers s = new Mtransfers();
       	s.userImg=gtl.getUserImg();
       	s.userMobile=gtl.getMobile();
       	s.userName = gtl.getUserName();
       	transfers.add(s);
	}
   	
   	
   }
	/**
	 * Non-static inner class, so it can only be created through an RcentTransfer instance.
	 */
	public class Mtransfers {
		public String userImg;
		public String userMobile;
		public String userName;
		
	}

}
