/*
 * Base for screens that pay with the in-app currency after a trade password is entered.
 * hasPaymentPwd reads the shared current user. When no password is set, it shows a dialog whose
 * button opens GetCodeActivity for a result with request code 1 and then dismisses the dialog.
 * onPause adds the back transition.
 */
package com.galmevex.ui;

import android.content.Intent;
import android.view.View;

import com.galmevex.GetCodeActivity;
import com.galmevex.R;
import com.galmevex.base.PaymentActivity;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.jjudAlertDialog;

/**
 * 扫码付款、转账共用：输入交易密码付乐圆的页面
 */
public abstract class GoldPaymentActivity extends PaymentActivity {
	/**
	 * Kept as a field because the click listener is created before the dialog object exists and
	 * still has to dismiss it.
	 */
	jjudAlertDialog dialog;

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
		super.onPause();
	}

	/** 已设交易密码返回 true；未设则弹框引导去设置，返回 false */
	protected boolean hasPaymentPwd() {
		if (SingleManager.getInstance().getCurrentUser().isHasPaymentPwd()) {
			return true;
		}
		dialog = new jjudAlertDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(GoldPaymentActivity.this, GetCodeActivity.class), 1);
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				dialog.dismiss();
			}
		}, true, "还未设置交易密码", R.drawable.dialog_lost, "去设置");
		dialog.show();
		return false;
	}
}
