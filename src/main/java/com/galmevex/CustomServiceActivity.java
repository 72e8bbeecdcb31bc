/*
 * Customer service contact screen: tapping a contact row dials the number shown in its text view
 * or launches the messaging app named in the code, and the back row closes the screen with a
 * reverse transition. There is nothing to load, so initData is empty and onCreate calls only
 * initView.
 */
package com.galmevex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevex.base.BaseActivity;

public class CustomServiceActivity extends BaseActivity implements
		View.OnClickListener {

	/** 手机布局 */
	private RelativeLayout rl_cellPhone;
	/** 座机布局 */
	private RelativeLayout rl_telePhone;
	/** QQ布局 */
	private RelativeLayout rl_qq;
	/** 手机 */
	private TextView tv_cellPhone;
	/** 座机 */
	private TextView tv_telePhone;
	/** QQ */
	private TextView tv_qq;
	/** 返回上一界面 */
	private LinearLayout ll_goback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_service);
		initView();
	}

	@Override
	public void initView() {
		rl_cellPhone = (RelativeLayout) findViewById(R.id.rl_cellPhone);
		rl_telePhone = (RelativeLayout) findViewById(R.id.rl_telePhone);
		rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);

		tv_cellPhone = (TextView) findViewById(R.id.tv_cellPhone);
		tv_telePhone = (TextView) findViewById(R.id.tv_telePhone);
		tv_qq = (TextView) findViewById(R.id.tv_qq);

		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);

		rl_cellPhone.setOnClickListener(this);
		rl_telePhone.setOnClickListener(this);
		rl_qq.setOnClickListener(this);
		ll_goback.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_goback: // 返回上一个界面
			finish();
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		case R.id.rl_cellPhone: // 拨打手机
			// The number comes from the displayed text, so editing the layout text changes what
			// gets dialed; ACTION_DIAL opens the dialer without placing the call.
			String cellPhone = tv_cellPhone.getText().toString();
			startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + cellPhone)));
			break;
		case R.id.rl_telePhone: // 拨打座机
			String telePhone = tv_telePhone.getText().toString();
			startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + telePhone)));
			break;
		case R.id.rl_qq: // 打开QQ
			try {
				// If the package is not installed the launch-intent lookup yields null and
				// building or starting the intent fails; any exception lands in the catch, which
				// asks the user to check the install.
				startActivity(new Intent(getPackageManager().getLaunchIntentForPackage(
						"com.tencent.mobileqq")));
			} catch (Exception e) {
				e.printStackTrace();
				ShowToast("请检查是否安装QQ");
			}
			break;

		default:
			break;
		}
	}
}
