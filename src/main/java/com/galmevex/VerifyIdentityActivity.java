/*
 * Presents a six-slot entry pad built from ten digit keys and a delete key. Each digit tap goes
 * through isInputFinish, which fills the next slot with the R.string.dian resource and appends the
 * digit to paymentPwd and to pass. index counts the filled slots, and the delete key undoes the
 * last step. index and both strings must stay in step, because delete trims the strings to index.
 * The confirm text opens PaymentResultActivity, and the back button closes the screen.
 */
package com.galmevex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevex.base.BaseActivity;

/**
 * 
 * @ClassName: VerifyIdentityActivity
 * @Description: 验证信息页
 */
public class VerifyIdentityActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton ib_back;       //返回        
	private TextView tv_very_sus;      //验证成功    
	/**
	 * Number of filled slots, from 0 to 6; it is also the slot the next digit goes to and the
	 * length of paymentPwd and pass.
	 */
	protected int index;                       //当前已输入的位数
	/**
	 * paymentPwd and pass get the same appends and truncations, so they hold the same digits.
	 */
	protected String paymentPwd = "";          //已输入的支付密码
	protected RelativeLayout layout_passwd_delete;//删除键
	private String pass="";
	/**
	 * Six display slots, filled left to right by isInputFinish.
	 */
	protected TextView[] tv_passwd;               //密码显示位
	/**
	 * Ten keys whose array position equals the digit each one enters.
	 */
	protected TextView[] tv_passwdnum;            //数字

	protected Context context;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as window features require.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题

		setContentView(R.layout.activity_verifyidentity);

		initView();

	}

	/**
	 * 
	 * @Title: initView
	 * @Description: 初始化界面
	 * @return void
	 */
	public void initView() {

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);

		tv_very_sus = (TextView) findViewById(R.id.tv_very_sus);
		tv_very_sus.setOnClickListener(this);
		
		initshow();

	}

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
			overridePendingTransition(R.anim.trans_backin,
					R.anim.trans_backout);
			break;
		case R.id.tv_very_sus:
			// Forward transition to the result screen, paired with the back animations used when
			// closing.
			startActivity(new Intent(VerifyIdentityActivity.this,
					PaymentResultActivity.class));
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;
		default:
			break;
		}

	}

	protected void initshow() {
		// Starts with no digits entered; it is called from initView after setContentView because
		// it looks up views.
		index = 0;
		paymentPwd = "";
		pass="";

		
		layout_passwd_delete = (RelativeLayout) findViewById(R.id.layout_passwd_delete);// 删除点击事件
		// The listener is set before tv_passwd is filled; this works because the array is only
		// read when the key is tapped.
		layout_passwd_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does nothing when nothing is entered; otherwise index drops first to point at
				// the last filled slot, e.g. after "123" index goes from 3 to 2, slot 2 is cleared
				// and both strings become "12".
				if (paymentPwd.length() > 0) {
					index--;
					tv_passwd[index].setText("");
					paymentPwd = paymentPwd.substring(0, index);
					pass = pass.substring(0, index);
					
				}
				
			}
		});
		

		tv_passwd = new TextView[6];
		tv_passwdnum = new TextView[10];

		tv_passwd[0] = (TextView) findViewById(R.id.tv_passwd_1);
		tv_passwd[1] = (TextView) findViewById(R.id.tv_passwd_2);
		tv_passwd[2] = (TextView) findViewById(R.id.tv_passwd_3);
		tv_passwd[3] = (TextView) findViewById(R.id.tv_passwd_4);
		tv_passwd[4] = (TextView) findViewById(R.id.tv_passwd_5);
		tv_passwd[5] = (TextView) findViewById(R.id.tv_passwd_6);
		tv_passwdnum[0] = (TextView) findViewById(R.id.tv_passwd_num_0);
		tv_passwdnum[1] = (TextView) findViewById(R.id.tv_passwd_num_1);
		tv_passwdnum[2] = (TextView) findViewById(R.id.tv_passwd_num_2);
		tv_passwdnum[3] = (TextView) findViewById(R.id.tv_passwd_num_3);
		tv_passwdnum[4] = (TextView) findViewById(R.id.tv_passwd_num_4);
		tv_passwdnum[5] = (TextView) findViewById(R.id.tv_passwd_num_5);
		tv_passwdnum[6] = (TextView) findViewById(R.id.tv_passwd_num_6);
		tv_passwdnum[7] = (TextView) findViewById(R.id.tv_passwd_num_7);
		tv_passwdnum[8] = (TextView) findViewById(R.id.tv_passwd_num_8);
		tv_passwdnum[9] = (TextView) findViewById(R.id.tv_passwd_num_9);

		// Each key passes its own digit as a string; layout id tv_passwd_num_N sits at index N.
		tv_passwdnum[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isInputFinish("0");

			}
		});
		tv_passwdnum[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isInputFinish("1");

			}
		});
		tv_passwdnum[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isInputFinish("2");

			}
		});
		tv_passwdnum[3].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isInputFinish("3");

			}
		});
		tv_passwdnum[4].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isInputFinish("4");

			}
		});
		tv_passwdnum[5].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isInputFinish("5");

			}
		});
		tv_passwdnum[6].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isInputFinish("6");

			}
		});
		tv_passwdnum[7].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isInputFinish("7");

			}
		});
		tv_passwdnum[8].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isInputFinish("8");

			}
		});
		tv_passwdnum[9].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isInputFinish("9");

			}
		});
	}

	public void isInputFinish(String position) {
		// Accepts a digit only while fewer than six are filled; once index reaches 6 further taps
		// are ignored, which also keeps tv_passwd[index] in bounds.
		if (index >= 0 && index <= 5) {
			// The slot shows the R.string.dian resource instead of the digit; index advances
			// afterwards, so the first tap fills slot 0.
			tv_passwd[index].setText(getResources().getString(R.string.dian));
			index++;
			paymentPwd += position;
			pass+=position;
		}

	}

	/**
	 * Resets the counter and both strings but not the slot texts, which keep whatever they
	 * display.
	 */
	protected void resetPaymentParams() {
		index = 0;
		paymentPwd = "";
		pass="";
	}
}
