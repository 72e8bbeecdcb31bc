/*
 * Lets the user key in a payment amount on an on-screen keypad and hands it to
 * InputPaypwdActivity. initView reads the intent extras (company name, image id, balance in
 * validCount, function), fills the balance line and wires the keypad: digit and point keys append
 * to tv_pay and the delete key drops the last character. The confirm button checks the text
 * against a money pattern and against validCount, and only a positive amount within the balance
 * opens the password screen, after which this screen finishes.
 */
package com.galmevex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galmevex.base.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputMoneyActivity extends BaseActivity implements OnClickListener {

	private ImageButton ib_back;
	private RelativeLayout delete;
	private TextView comp_icon, tv_name, tv_pay, tv_head, tv_count, tv_foot, tv_true;
	private TextView[] num;
	protected int index;
	protected String paymentPwd = "";
	private String compName;
	private Long imageId;
	private String validCount;
	private String function;
	private String type;
	private String userIntegral;
	private String validGold;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputmoney);
		initView();
	}

	@Override
	public void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		comp_icon = (TextView) findViewById(R.id.comp_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_head = (TextView) findViewById(R.id.tv_head);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_foot = (TextView) findViewById(R.id.tv_foot);
		tv_true = (TextView) findViewById(R.id.tv_true);
		tv_true.setOnClickListener(this);

		delete = (RelativeLayout) findViewById(R.id.delete);
		Intent intent = getIntent();
		type = intent.getStringExtra("vip");
		// Falls back to 123 when the caller sends no image id.
		imageId = intent.getLongExtra("imageId", 123);
		compName = intent.getStringExtra("compName");
		userIntegral = intent.getStringExtra("userIntegral");
		validGold = intent.getStringExtra("validGold");
		validCount = intent.getStringExtra("validCount");
		function = intent.getStringExtra("function");
		// GOLD keeps the layout's header and footer text and sets only the amount; CARD relabels
		// the line as a stored-value card balance in yuan; any other value leaves tv_count at its
		// layout default.
		if("GOLD".equals(function)){
			tv_count.setText(validCount);
		}else if("CARD".equals(function)){
			tv_head.setText("储值卡余额：");
			tv_count.setText(validCount);
			tv_foot.setText("元");
		}
		tv_name.setText(compName);
		// The first character of the company name serves as a text icon, so compName must be
		// non-null and non-empty.
		comp_icon.setText(compName.substring(0, 1));

		/**
		 * 删除
		 */
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes one trailing character, for example "12.5" becomes "12."; on empty text
				// only a toast is shown.
				if (!(tv_pay.getText().toString().isEmpty()) && !(tv_pay.getText().toString().equals(""))) {
					String num = tv_pay.getText().toString().substring(0, tv_pay.getText().toString().length() - 1);
					tv_pay.setText(num);

				} else {
					Toast.makeText(InputMoneyActivity.this, "已经没有数据可删除", 0).show();
				}
			}
		});
		

		// Eleven keys: indices 0 to 9 append their digit and index 10 appends a decimal point.
		num = new TextView[11];

		num[0] = (TextView) findViewById(R.id.num_0);
		num[1] = (TextView) findViewById(R.id.num_1);
		num[2] = (TextView) findViewById(R.id.num_2);
		num[3] = (TextView) findViewById(R.id.num_3);
		num[4] = (TextView) findViewById(R.id.num_4);
		num[5] = (TextView) findViewById(R.id.num_5);
		num[6] = (TextView) findViewById(R.id.num_6);
		num[7] = (TextView) findViewById(R.id.num_7);
		num[8] = (TextView) findViewById(R.id.num_8);
		num[9] = (TextView) findViewById(R.id.num_9);
		num[10] = (TextView) findViewById(R.id.num_poi);
		num[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check runs before appending, so text can reach 11 characters: at length 10
				// one more is added, at 11 the key does nothing.
				if (tv_pay.getText().toString().length() <= 10) {
					tv_pay.setText(tv_pay.getText() + "0");
				}

			}
		});
		num[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv_pay.getText().toString().length() <= 10) {
					tv_pay.setText(tv_pay.getText() + "1");
				}

			}
		});
		num[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv_pay.getText().toString().length() <= 10) {
					tv_pay.setText(tv_pay.getText() + "2");
				}

			}
		});
		num[3].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv_pay.getText().toString().length() <= 10) {
					tv_pay.setText(tv_pay.getText() + "3");
				}

			}
		});
		num[4].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv_pay.getText().toString().length() <= 10) {
					tv_pay.setText(tv_pay.getText() + "4");
				}

			}
		});
		num[5].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv_pay.getText().toString().length() <= 10) {
					tv_pay.setText(tv_pay.getText() + "5");
				}

			}
		});
		num[6].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv_pay.getText().toString().length() <= 10) {
					tv_pay.setText(tv_pay.getText() + "6");
				}

			}
		});
		num[7].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv_pay.getText().toString().length() <= 10) {
					tv_pay.setText(tv_pay.getText() + "7");
				}

			}
		});
		num[8].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv_pay.getText().toString().length() <= 10) {
					tv_pay.setText(tv_pay.getText() + "8");
				}

			}
		});

		num[9].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv_pay.getText().toString().length() <= 10) {
					tv_pay.setText(tv_pay.getText() + "9");
				}

			}
		});
		num[10].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv_pay.getText().toString().length() <= 10) {
					// The point key has no limit of its own; text like "1..2" can be typed and is
					// rejected later by isMoney.
					tv_pay.setText(tv_pay.getText() + ".");
				}

			}
		});
	}

	@Override
	public void initData() {
		index = 0;
		paymentPwd = "";

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		case R.id.tv_true:
			tv_pay.getText().toString().trim().split("");

			int length = tv_pay.getText().toString().length();
			if (length > 0) {
				// The format check comes before parseDouble, so only text matching the money
				// pattern is parsed.
				if(!isMoney(tv_pay.getText().toString())){
					Toast.makeText(this, "请输入正确交易金额", Toast.LENGTH_SHORT).show();
					break;
				}
				// validCount is parsed on every confirm and must be numeric; for example amount
				// "50.5" against balance "50" shows the insufficient-balance toast.
				if (Double.parseDouble(tv_pay.getText().toString()) > Double.parseDouble(validCount)) {
					Toast.makeText(this, "您的余额不足", Toast.LENGTH_SHORT).show();
				} else {
					// Amounts such as "0" or "0.00" pass isMoney but are stopped here.
					if (Double.parseDouble(tv_pay.getText().toString()) > 0) {
						// The typed amount travels under the "validCount" key with "vip" set to
						// "scan"; finishing afterwards keeps this screen out of the back stack.
						startActivity(new Intent(this, InputPaypwdActivity.class)
								.putExtra("imageId", imageId)
								.putExtra("compName", compName)
								.putExtra("validCount", tv_pay.getText().toString())
								.putExtra("function", function)
								.putExtra("vip", "scan"));

						overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
						finish();
					} else {
						Toast.makeText(this, "交易金额不能为0", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(this, "交易金额不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private boolean isMoney(String money) {
		// Accepts digits with an optional point followed by one or two digits: "12", "12.5" and
		// "12.50" match, while "12.", ".5" and "12.345" do not.
		Pattern p = Pattern.compile("^\\d+(\\.\\d{1,2})?$");
		Matcher m = p.matcher(money);
		boolean b = m.matches();
		return b;
	}
}
