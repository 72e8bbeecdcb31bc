/*
 * Takes the "qrCode" string from the launching intent and passes it to QRcodeUtils.show together
 * with the image view and an 860 by 860 size. The back button closes the screen with backward
 * transitions, and the success button opens InputPaypwdActivity with forward transitions.
 */
package com.galmevex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galmevex.base.BaseActivity;
import com.galmevex.utils.QRcodeUtils;

/**
 * 
 * @ClassName: TwoCodeActivity
 * @Description: 二维码页
 */
public class TwoCodeActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ib_back;
	private ImageView iv_qrcode;
	private Button btn_success;
	private String qrCode;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		setContentView(R.layout.activity_twocode);
		
		Intent intent=getIntent();
		// Null when the extra is missing; it is passed as is to QRcodeUtils.show.
		qrCode=intent.getStringExtra("qrCode");
		initView();

	}

	/**
	 * 
	 * @Title: initView
	 * @Description: 初始化界面
	 * @return void
	 */
	public void initView() {
		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		
		btn_success=(Button)findViewById(R.id.btn_success);
		btn_success.setOnClickListener(this);
		
		QRcodeUtils.show(qrCode, iv_qrcode, 860,860);
	}

	/**
	 * Left empty; this screen needs nothing beyond the intent extra.
	 */
	@Override
	public void initData() {

	}

	/**
	 * 
	 * @Title: onClick
	 * @Description: 监听
	 * @param v
	 * @return void
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			// Called after finish so the closing uses the back animations.
			overridePendingTransition(R.anim.trans_backin,
					R.anim.trans_backout);
			break;
		case R.id.btn_success:
			startActivity(new Intent(TwoCodeActivity.this,
					InputPaypwdActivity.class));
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;
		default:
			break;
		}
	}

}
