/*
 * Shows the detail screen for one recommended store, chosen by the "compId" intent extra. onCreate
 * binds the views, then initData fetches the store on a background AsyncTask. onPostExecute copies
 * the CloudStore fields into activity fields and posts a message to handler, which fills the views
 * on the main thread for what 1 or only hides the loading layout otherwise. onClick sends taps to
 * other screens, the dialer, or a pop-up calculator. Its digit keys build integralString, which
 * calculatorData converts using exchangeScale from a successful load and cal_gold set by
 * showCalculator.
 */
package com.galmevex;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvoto.api.jjud.bean.CloudStore;
import cn.melvoto.api.jjud.bean.Privilege;
import cn.melvoto.api.jjud.result.CloudStoreResult;

import com.galmevex.base.BaseActivity;
import com.galmevex.ui.MapActivity;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/***********************************************
 * 推荐店铺详情
 ***********************************************/
public class RecomStoreDetailActivity extends BaseActivity implements OnClickListener {

	private ImageButton ib_back;
	private RelativeLayout rl_showpic;
	protected RelativeLayout delete;
	private LinearLayout ll_calculator, ll_viprecom, ll_exchange, ll_prividesc;
	private TextView tv_name, tv_time, tv_phone, tv_address, tv_exchange, tv_scale, tv_short;
	private TextView tv_privilege, tv_balance, tv_integral, tv_gold, cal_gold;
	private RelativeLayout rl_statements;
	private long compId;
	private CloudStore cloudStore;
	private ScrollView sv_recomStoreDetail;
	private LinearLayout recomStoreDetail_ll;
	private String compName, workTime, compMobile, compAddress;
	private List<Privilege> privilegeList = new ArrayList<Privilege>();
	private int branchCount;
	private BigDecimal userBalance;
	private int userIntegral;
	private BigDecimal validGold;
	private String exchangeScale;
	private boolean stored;
	private int compInterface;
	private boolean exchangeService;
	private String exchangeRule;
	private String vipPrivilege;
	/**
	 * The calculator pop-up fields below are rebuilt on each showCalculator call; integralString
	 * mirrors the text of input_integral.
	 */
	protected PopupWindow popupWindow;
	protected ImageButton ib_close;
	protected TextView[] tv_keyboard;
	protected View layout_all;
	private EditText input_integral;
	protected String integralString = "";
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recomstore_detail);

		// Falls back to 0 when the extra is absent, and that value is still sent to the service
		// and to the screens opened from onClick.
		compId = getIntent().getLongExtra("compId", 0);
		initView();
		initData();

	}

	/************************************************
	 * 初始化视图组件
	 ************************************************/
	@Override
	public void initView() {

		recomStoreDetail_ll = (LinearLayout) findViewById(R.id.recomStoreDetail_ll);
		sv_recomStoreDetail = (ScrollView) findViewById(R.id.sv_recomStoreDetail);

		ll_viprecom = (LinearLayout) findViewById(R.id.ll_viprecom);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		rl_showpic = (RelativeLayout) findViewById(R.id.rl_showpic);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);

		rl_statements = (RelativeLayout) findViewById(R.id.rl_statements);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		tv_gold = (TextView) findViewById(R.id.tv_gold);
		tv_exchange = (TextView) findViewById(R.id.tv_exchange);
		tv_privilege = (TextView) findViewById(R.id.tv_privilege);
		ll_prividesc = (LinearLayout) findViewById(R.id.ll_prividesc);

		ll_calculator = (LinearLayout) findViewById(R.id.ll_calculator);
		tv_scale = (TextView) findViewById(R.id.tv_scale);
		ll_exchange = (LinearLayout) findViewById(R.id.ll_exchange);
		tv_short = (TextView) findViewById(R.id.tv_short);

		ib_back.setOnClickListener(this);
		rl_showpic.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		rl_statements.setOnClickListener(this);
		tv_exchange.setOnClickListener(this);
		ll_calculator.setOnClickListener(this);
		tv_address.setOnClickListener(this);

	}

	/*********************************************
	 * 初始化数据
	 *********************************************/
	@Override
	public void initData() {

		// The loading layout stays up and the scroll content hidden until handler case 1 swaps
		// them.
		sv_recomStoreDetail.setVisibility(View.GONE);
		recomStoreDetail_ll.setVisibility(View.VISIBLE);

		new AsyncTask<Void, Void, CloudStoreResult>() {

			@Override
			protected CloudStoreResult doInBackground(Void... params) {
				// Stays null if any caught exception fires, which makes onPostExecute send what 0.
				// UndeclaredThrowableException is caught without printing anything.
				CloudStoreResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					result = s.getJjudService().getRecoStoreDetail(compId);

				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(CloudStoreResult result) {
				if (result != null) {
					// A freshly obtained Message has what 0, so an unsuccessful result reaches the
					// handler's default branch just like a null result.
					Message msg = Message.obtain();
					if (result.isSuccess()) {

						// Every field is assigned before the message is sent, because
						// handleMessage reads these fields rather than the message.
						cloudStore = result.getCloudStore();
						compName = cloudStore.getCompName();
						workTime = cloudStore.getWorkTime();
						compMobile = cloudStore.getCompMobile();
						branchCount = cloudStore.getBranchCount();
						compAddress = cloudStore.getCompAddress();
						compInterface = cloudStore.getCompInterface();
						exchangeService = cloudStore.isExchangeService();
						exchangeScale = cloudStore.getExchangeScale();
						exchangeRule = cloudStore.getExchangeRule();
						stored = cloudStore.isStored();
						userBalance = cloudStore.getUserBalance();
						userIntegral = cloudStore.getUserIntegral();
						validGold = cloudStore.getValidGold();
						vipPrivilege = cloudStore.getVipPrivilege();

						// Replaces the empty initial list; case 1 calls size() on whatever list
						// the result returns.
						privilegeList = result.getPrivilegeList();

						msg.what = 1;
					}
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(0);
				}
			}

		}.execute();

	}

	/**
	 * Created during activity construction with no Looper given, so it runs on the main thread and
	 * may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				recomStoreDetail_ll.setVisibility(View.GONE);
				sv_recomStoreDetail.setVisibility(View.VISIBLE);
				tv_name.setText(compName);
				tv_time.setText("营业时间：" + workTime);
				tv_phone.setText(compMobile);
				tv_scale.setText(exchangeScale);
				tv_integral.setText(userIntegral + "");
				tv_gold.setText(validGold + "");
				tv_privilege.setText(vipPrivilege);

				// A value of 1 shows the extra label. Any other value disables clicks on the
				// picture row. Coming after setOnClickListener, which would otherwise make the row
				// clickable again, this disables it for good.
				if (cloudStore.getMi() == 1) {
					tv_short.setVisibility(View.VISIBLE);
				} else {
					tv_short.setVisibility(View.GONE);
					rl_showpic.setClickable(false);
				}

				// With branchCount 3 the text reads "点击查看区域内3家分店". With 1 the plain address shows,
				// but onClick still opens the branch list because only a count of 0 opens the map.
				if (branchCount > 1) {
					tv_address.setText("点击查看区域内" + branchCount + "家分店");
				} else {
					tv_address.setText(compAddress);
				}

				if (stored) {
					tv_balance.setText("余额：" + userBalance);
					// Replaces the listener set in initView with an empty one, so a tap on the
					// statements row no longer reaches the rl_statements case of onClick.
					rl_statements.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
				} else {
					rl_statements.setVisibility(View.GONE);
				}

				// A value of 1 shows the exchange row and 0 shows the calculator and hides the VIP
				// section. A value of 2 or any other value leaves the layout's default visibility.
				// Both exchangeService branches set the same background and differ only in text.
				if (compInterface == 1) {
					ll_exchange.setVisibility(View.VISIBLE);
					ll_calculator.setVisibility(View.GONE);
					if (exchangeService) {
						tv_exchange.setText(exchangeRule);
						ll_exchange.setBackgroundResource(R.drawable.cloud_radius_greybg);
					} else {
						tv_exchange.setText("暂未开通");
						ll_exchange.setBackgroundResource(R.drawable.cloud_radius_greybg);
					}
				} else if (compInterface == 0) {
					ll_exchange.setVisibility(View.GONE);
					ll_calculator.setVisibility(View.VISIBLE);
					ll_viprecom.setVisibility(View.GONE);
				} else if(compInterface == 2){
				}

				// Each Privilege becomes a bulleted TextView appended to ll_prividesc in list
				// order.
				if (privilegeList.size() != 0) {
					for (int i = 0; i < privilegeList.size(); i++) {
						TextView tv = new TextView(getApplicationContext());
						tv.setText("·  " + privilegeList.get(i).getContent());
						ll_prividesc.addView(tv);
					}
				}

				break;
			// Covers what 0, from a null or unsuccessful result. The loading layout is hidden
			// while the scroll view stays GONE.
			default:
				recomStoreDetail_ll.setVisibility(View.GONE);
				break;
			}
		};
	};

	/**
	 * Uses only the number before the first ':' in exchangeScale as the points per unit and
	 * ignores the rest. For "100:1" and integral 250, num is 2.5, shown as "可兑换2.50乐圆". A
	 * non-numeric first part throws NumberFormatException.
	 */
	private void calculatorData(int integral) {
		String[] split = exchangeScale.split(":");
		int premiumRate = Integer.valueOf(split[0]);
		// The float cast keeps the fraction, since integer division would give 2 for 250/100. A
		// rate of 0 yields float infinity or NaN rather than an exception.
		float num = (float) integral / premiumRate;
		DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
		String s = df.format(num);
		cal_gold.setText("可兑换" + s + "乐圆");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		case R.id.rl_showpic:
			startActivity(new Intent(this, ShopExhibitionActivity.class).putExtra("imageId", compId));
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;
		case R.id.tv_address:
			// Reads the count from cloudStore, so this branch needs a successful load first.
			if (cloudStore.getBranchCount() == 0) {
				startActivity(new Intent(this, MapActivity.class).putExtra("address", cloudStore.getCompAddress()));
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			} else {
				// compId is narrowed to int here, while the other screens receive the long.
				startActivity(new Intent(this, DetailBranchAddressActivity.class).putExtra("compId", (int) compId)
						.putExtra("num", branchCount));
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}
			break;
		case R.id.rl_statements:
			startActivity(new Intent(this, DetailFlowViewActivity.class).putExtra("imageId", compId));
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;
		case R.id.tv_phone:
			// Dials whatever the phone view shows, which is compMobile after a load. ACTION_DIAL
			// only opens the dialer with the number filled in.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_phone.getText().toString()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.tv_exchange:
			// Integral and gold are passed as strings built by concatenation, so a null gold value
			// arrives as "null".
			startActivity(new Intent(this, InputPaypwdActivity.class).putExtra("imageId", compId)
					.putExtra("compName", cloudStore.getCompName()).putExtra("userIntegral", cloudStore.getUserIntegral() + "")
					.putExtra("validGold", cloudStore.getValidGold() + "").putExtra("vip", "vip"));
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;
		case R.id.ll_calculator:
			showCalculator();
			break;
		}
	}
	
	private void showCalculator() {
		// Each opening inflates a fresh view and clears the typed digits, so no earlier input
		// carries over.
		integralString = "";
		layout_all = (View) findViewById(R.id.layout_all);
		View view = View.inflate(RecomStoreDetailActivity.this, R.layout.pop_calculator,
				null);
		ib_close = (ImageButton) view.findViewById(R.id.ib_close);
		ib_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		input_integral = (EditText) view.findViewById(R.id.input_integral);

		// Keeps the system keyboard hidden, because the pop-up supplies its own digit keys.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		
		// Calls setShowSoftInputOnFocus(false) by reflection so focusing the field does not raise
		// the keyboard. If the method is absent, the exception is caught and printed, leaving only
		// the window-level hiding.
		try {
			Class<EditText> cls = EditText.class;
			Method setSoftInputShownOnFocus;
			setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
			setSoftInputShownOnFocus.setAccessible(true);
			setSoftInputShownOnFocus.invoke(input_integral, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		delete = (RelativeLayout) view.findViewById(R.id.delete);
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Works because isInputFinish keeps integralString equal to the field's text.
				// "125" has length 3, becomes "12", and the amount is recomputed. Erasing the last
				// digit shows 0 without parsing an empty string.
				if (integralString.length() > 0) {
					int length = input_integral.getText().length();
					length--;
					integralString = integralString.substring(0, length);
					input_integral.setText(integralString);
					if (length == 0) {
						cal_gold.setText("可兑换0乐圆");
					} else {
						calculatorData(Integer.valueOf(integralString));
					}
				}
			}
		});

		cal_gold = (TextView) view.findViewById(R.id.cal_gold);

		// The array index equals the digit each key types.
		tv_keyboard = new TextView[10];
		tv_keyboard[0] = (TextView) view.findViewById(R.id.num_0);
		tv_keyboard[1] = (TextView) view.findViewById(R.id.num_1);
		tv_keyboard[2] = (TextView) view.findViewById(R.id.num_2);
		tv_keyboard[3] = (TextView) view.findViewById(R.id.num_3);
		tv_keyboard[4] = (TextView) view.findViewById(R.id.num_4);
		tv_keyboard[5] = (TextView) view.findViewById(R.id.num_5);
		tv_keyboard[6] = (TextView) view.findViewById(R.id.num_6);
		tv_keyboard[7] = (TextView) view.findViewById(R.id.num_7);
		tv_keyboard[8] = (TextView) view.findViewById(R.id.num_8);
		tv_keyboard[9] = (TextView) view.findViewById(R.id.num_9);

		tv_keyboard[0].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Digits are accepted only while the field holds at most 8 characters, so input
				// stops at 9 digits. 999999999 still fits in an int, so Integer.valueOf in
				// isInputFinish cannot overflow.
				if (input_integral.getText().length() <= 8) {
					isInputFinish("0");
				}

			}
		});
		tv_keyboard[1].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (input_integral.getText().length() <= 8) {
					isInputFinish("1");
				}

			}
		});
		tv_keyboard[2].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (input_integral.getText().length() <= 8) {
					isInputFinish("2");
				}

			}
		});
		tv_keyboard[3].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (input_integral.getText().length() <= 8) {
					isInputFinish("3");
				}

			}
		});
		tv_keyboard[4].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (input_integral.getText().length() <= 8) {
					isInputFinish("4");
				}

			}
		});
		tv_keyboard[5].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (input_integral.getText().length() <= 8) {
					isInputFinish("5");
				}

			}
		});
		tv_keyboard[6].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (input_integral.getText().length() <= 8) {
					isInputFinish("6");
				}

			}
		});

		tv_keyboard[7].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (input_integral.getText().length() <= 8) {
					isInputFinish("7");
				}

			}
		});
		tv_keyboard[8].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (input_integral.getText().length() <= 8) {
					isInputFinish("8");
				}

			}
		});
		tv_keyboard[9].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (input_integral.getText().length() <= 8) {
					isInputFinish("9");
				}

			}
		});

		// The starting size is replaced by setWidth and setHeight below, before the window is
		// shown.
		popupWindow = new PopupWindow(view, mScreenWidth, 600);
		// 外部点击popupWindow会消失
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			// ACTION_OUTSIDE, delivered because outside touches are enabled below, dismisses the
			// pop-up and consumes the event. All other events return false and reach the pop-up's
			// own views.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					flag = true;
				}
				return flag;
			}
		});

		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		// Focusable lets the pop-up take key and touch focus away from the activity while it is
		// open.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出的动画，是从窗口的下面弹出的
		popupWindow.setAnimationStyle(R.style.Animations_GrowFromBottom);
		// Anchored to the bottom of the activity's root layout, so the calculator rises from the
		// screen's lower edge.
		popupWindow.showAtLocation(layout_all, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Appends one digit, mirrors the whole string into the field, moves the cursor to the end and
	 * recomputes the amount. Leading zeros are harmless: "05" parses to 5.
	 */
	private void isInputFinish(String position) {
		integralString += position;
		input_integral.setText(integralString);
		input_integral.setSelection(integralString.length());
		calculatorData(Integer.valueOf(integralString));
	}

}
