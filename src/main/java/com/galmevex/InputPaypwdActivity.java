/*
 * Collects a six-digit payment password from an on-screen keypad and submits it to the service.
 * The "vip" extra picks the request: "vip" runs a points-for-currency exchange and "scan" runs a
 * scan-code confirmation. Digits build up in paymentPwd while index counts the filled dot views,
 * and the sixth digit triggers isComplete, which shows inputPay_ll and runs the request on an
 * AsyncTask. Results and network errors return through handler, which either clears the entry for
 * another try or finishes and opens PaymentResultActivity. onResume and the sixth-digit path both
 * ask the user to set a password when the current user has none.
 */
package com.galmevex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.result.SweepCodeResult;

import com.galmevex.base.BaseActivity;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.jjudAlertDialog;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class InputPaypwdActivity extends BaseActivity implements OnClickListener {
	
	private ImageButton ib_back;
	private TextView comp_icon;
	private TextView tv_name;
	private TextView tv_integral;
	private TextView tv_gold;
	private TextView tv_pay;
	private TextView tv_complete;
	private RelativeLayout delete;
	private LinearLayout ll_exchange;
	/**
	 * Digits typed so far; the keypad and delete handlers keep its length equal to index.
	 */
	protected String paymentPwd="";//传递的参数
	/**
	 * Count of filled positions, from 0 to 6, and also the index of the next pwd view to fill.
	 */
	protected int index;
	/**
	 * Six views that show a mask character for each entered digit.
	 */
	private TextView[] pwd;
	/**
	 * Ten keypad keys; num[i] enters digit i.
	 */
	private TextView[] num;
	/**
	 * Made visible while a request is running; tv_complete ignores taps while it is shown.
	 */
	private LinearLayout inputPay_ll;
	private jjudAlertDialog alertDialog;
	private String compName;
	private String userIntegral;
	private String validGold;
	/**
	 * Either "vip" or "scan"; with any other value neither submission branch runs.
	 */
	private String type;
	private String function;
	private String validCount;
	/**
	 * Falls back to 123 when the intent has no "imageId" extra.
	 */
	private Long imageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputpaypwd);
		initView();
	}
	@Override
	public void initView() {
		ib_back=(ImageButton) findViewById(R.id.ib_back);
		comp_icon=(TextView) findViewById(R.id.comp_icon);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_integral=(TextView) findViewById(R.id.tv_integral);
		tv_gold=(TextView) findViewById(R.id.tv_gold);
		tv_pay=(TextView) findViewById(R.id.tv_pay);
		tv_complete=(TextView) findViewById(R.id.tv_complete);
		delete=(RelativeLayout) findViewById(R.id.delete);
		ll_exchange=(LinearLayout) findViewById(R.id.ll_exchange);
		inputPay_ll=(LinearLayout) findViewById(R.id.inputPay_ll);
		Intent intent=getIntent();
		// The mode is read from the extra whose key is "vip", whichever mode it holds.
		type=intent.getStringExtra("vip");
		imageId=intent.getLongExtra("imageId", 123);
		compName=intent.getStringExtra("compName");
		userIntegral=intent.getStringExtra("userIntegral");
		validGold=intent.getStringExtra("validGold");
		validCount=intent.getStringExtra("validCount");
		function=intent.getStringExtra("function");

		if("vip".equals(type)){
			ll_exchange.setVisibility(View.VISIBLE);
			tv_pay.setVisibility(View.GONE);
			tv_integral.setText("消减"+userIntegral+"积分");
			tv_gold.setText("兑换"+validGold+"乐圆");
		}else if("scan".equals(type)){
			
			ll_exchange.setVisibility(View.GONE);
			tv_pay.setVisibility(View.VISIBLE);
			// For "CARD" the amount is labelled in yuan; for every other function it is labelled
			// in the in-app currency.
			if("CARD".equals(function)){
				tv_pay.setText("您将消费"+validCount+"元");
			}else{
				tv_pay.setText("您将消费"+validCount+"乐圆");
			}
		}
		tv_name.setText(compName);
		// The icon shows the first character of the name, so compName must be present and
		// non-empty or this call throws.
		comp_icon.setText(compName.substring(0, 1));
		
		tv_complete.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard keeps index from going below zero; e.g. with "123" entered, index goes
				// from 3 to 2, pwd[2] is cleared and paymentPwd becomes "12".
				if(paymentPwd.length()>0){
					index--;
					pwd[index].setText("");
					paymentPwd = paymentPwd.substring(0,index);
				}
			}
		});
		// The arrays are filled after the delete listener is set; this is fine because that
		// listener reads pwd only when it is clicked.
		pwd = new TextView[6];
		num = new TextView[10];
		pwd[0] = (TextView) findViewById(R.id.pwd_1);
		pwd[1] = (TextView) findViewById(R.id.pwd_2);
		pwd[2] = (TextView) findViewById(R.id.pwd_3);
		pwd[3] = (TextView) findViewById(R.id.pwd_4);
		pwd[4] = (TextView) findViewById(R.id.pwd_5);
		pwd[5] = (TextView) findViewById(R.id.pwd_6);
		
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
		
		// Each key passes its own digit to isInputFinish, which fills the next slot.
		num[0].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isInputFinish("0");
			}
		});
		num[1].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isInputFinish("1");
			}
		});
		num[2].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isInputFinish("2");
			}
		});
		num[3].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isInputFinish("3");
			}
		});
		num[4].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isInputFinish("4");
			}
		});
		num[5].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isInputFinish("5");
			}
		});
		num[6].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isInputFinish("6");
			}
		});
		num[7].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isInputFinish("7");
			}
		});
		num[8].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isInputFinish("8");
			}
		});
		num[9].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isInputFinish("9");
			}
		});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The check runs every time the screen returns to the front, so coming back from
		// GetCodeActivity checks again.
		if(!SingleManager.getInstance().getCurrentUser().isHasPaymentPwd()){
			alertDialog = new jjudAlertDialog(InputPaypwdActivity.this, new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(InputPaypwdActivity.this,GetCodeActivity.class));
					overridePendingTransition(R.anim.trans_in,R.anim.trans_out);
					alertDialog.dismiss();
				}
			},true,"您还没有设置交易密码,是否设置",R.drawable.dialog_question,"确定");
			alertDialog.show();
		}
		
	}

	@Override
	public void initData() {
		index=0;
		paymentPwd="";
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			overridePendingTransition(R.anim.trans_backin,R.anim.trans_backout);
			break;

		case R.id.tv_complete:
			// Ignores the button while a request is already shown as running, so the same password
			// is not submitted twice.
			if(inputPay_ll.getVisibility()==View.VISIBLE){
				break;
			}
			if("vip".equals(type)){
				// Manual submit needs all six digits; anything shorter only shows a toast.
				if(paymentPwd.length()==6){
					new AsyncTask<Void, Void, ActionResult>(){

						@Override
						protected ActionResult doInBackground(Void... params) {
							// result stays null when an exception is caught, so onPostExecute does
							// nothing; only UndeclaredThrowableException reports NET_ERROR to the
							// handler.
							ActionResult result = null;
							try {
								JMTApplication application = (JMTApplication) getApplication();
								result = application.getJjudService().vipIntegralExchange(imageId, userIntegral, validGold, paymentPwd);
							} catch (IOException e) {
								e.printStackTrace();
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							} catch (UndeclaredThrowableException e) {
								// Sent from the background thread; handler processes it on the
								// thread that created it.
								Message msg = new Message();
								msg.what = NET_ERROR;
								handler.sendMessage(msg);
							}
							return result;
						}
						@Override
						protected void onPostExecute(ActionResult result) {
							if(result!=null){
								if(result.isSuccess()){
									finish();
									// On success this screen closes and the result screen opens
									// with the exchanged amount, the company name and the mode.
									startActivity(new Intent(InputPaypwdActivity.this,PaymentResultActivity.class).putExtra("true", true).putExtra("Gold", validGold+"").putExtra("cmpname", compName).putExtra("type", type));
									overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
								}else{
									Message msg = new Message();
									msg.what = CHANGE_FAILED;
									// The message is the first action error, or else the first
									// message under the first field-error key; if there is
									// neither, obj stays null, which handler treats as a final
									// failure.
									if(result.getActionErrors()!=null && result.getActionErrors().size() >0){
										msg.obj = result.getActionErrors().get(0);
									}else if(result.getFieldErrors()!=null && result.getFieldErrors().keySet().size()>0){
										msg.obj = result.getFieldErrors().get(result.getFieldErrors().keySet().iterator().next()).get(0);
									}
									handler.sendMessage(msg);
								}
							}
						}
					}.execute();
				}else{
					Toast.makeText(InputPaypwdActivity.this, "请输入正确密码", Toast.LENGTH_SHORT).show();
				}
			}else if("scan".equals(type)){
				if(paymentPwd.length()==6){
					new AsyncTask<Void, Void, SweepCodeResult>(){

						@Override
						protected SweepCodeResult doInBackground(Void... params) {
							SweepCodeResult result = null;
							try {
								JMTApplication application = (JMTApplication) getApplication();
								result = application.getJjudService().sweepCodeConfirm(function, validCount, paymentPwd, imageId);
							} catch (IOException e) {
								e.printStackTrace();
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							} catch (UndeclaredThrowableException e) {
								Message msg = new Message();
								msg.what = NET_ERROR;
								handler.sendMessage(msg);
							}
							return result;
						}
						@Override
						protected void onPostExecute(SweepCodeResult result) {
							if(result!=null){
								if(result.isSuccess()){
									// A scan confirmed through the button shows a toast and closes
									// without opening the result screen.
									Toast.makeText(InputPaypwdActivity.this, "兑换成功", Toast.LENGTH_SHORT).show();
									finish();
								}else{
									Message msg = new Message();
									msg.what = CHANGE_FAILED;
									if(result.getActionErrors()!=null && result.getActionErrors().size() >0){
										msg.obj = result.getActionErrors().get(0);
									}else if(result.getFieldErrors()!=null && result.getFieldErrors().keySet().size()>0){
										msg.obj = result.getFieldErrors().get(result.getFieldErrors().keySet().iterator().next()).get(0);
									}
									handler.sendMessage(msg);
								}
							}
						}
					}.execute();
				}else{
					Toast.makeText(InputPaypwdActivity.this, "请输入正确密码", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Appends one digit while fewer than six are entered; taps after the sixth are ignored. E.g.
	 * at index 5, entering "7" sets index to 6 and starts submission.
	 */
	public void isInputFinish(String digit) {// 判断是否需要跳转到下一步
		if(index>=0&&index<=5){
			// Shows the mask string, not the digit itself.
			pwd[index].setText(getResources().getString(R.string.dian));
			index++;
			paymentPwd=paymentPwd + digit;
			if(index==6){
				// Checks again that a payment password exists before submitting.
				if(SingleManager.getInstance().getCurrentUser().isHasPaymentPwd()){
					isComplete();
				}else{
					alertDialog = new jjudAlertDialog(InputPaypwdActivity.this, new OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(InputPaypwdActivity.this,GetCodeActivity.class));
							overridePendingTransition(R.anim.trans_in,R.anim.trans_out);
							alertDialog.dismiss();
						}
					},true,"您还没有设置交易密码,是否设置",R.drawable.dialog_question,"确定");
					alertDialog.show();
				}
			}
		}

	}
	/**
	 * Shows inputPay_ll first so tv_complete ignores taps during the request; when called from
	 * isInputFinish the length check always passes.
	 */
	private void isComplete(){
		inputPay_ll.setVisibility(View.VISIBLE);
		if("vip".equals(type)){
			if(paymentPwd.length()==6){
				new AsyncTask<Void, Void, ActionResult>(){

					@Override
					protected ActionResult doInBackground(Void... params) {
						ActionResult result = null;
						try {
							JMTApplication application = (JMTApplication) getApplication();
							result = application.getJjudService().vipIntegralExchange(imageId, userIntegral, validGold, paymentPwd);
						} catch (IOException e) {
							e.printStackTrace();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (UndeclaredThrowableException e) {
							Message msg = new Message();
							msg.what = NET_ERROR;
							handler.sendMessage(msg);
						}
						return result;
					}
					@Override
					protected void onPostExecute(ActionResult result) {
						if(result!=null){
							if(result.isSuccess()){
								finish();
								startActivity(new Intent(InputPaypwdActivity.this,PaymentResultActivity.class).putExtra("true", true).putExtra("Gold", validGold+"").putExtra("cmpname", compName).putExtra("type", type));
								overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
							}else{
								Message msg = new Message();
								msg.what = CHANGE_FAILED;
								if(result.getActionErrors()!=null && result.getActionErrors().size() >0){
									msg.obj = result.getActionErrors().get(0);
								}else if(result.getFieldErrors()!=null && result.getFieldErrors().keySet().size()>0){
									msg.obj = result.getFieldErrors().get(result.getFieldErrors().keySet().iterator().next()).get(0);
								}
								handler.sendMessage(msg);
							}
						}
					}
				}.execute();
			}else{
				Toast.makeText(InputPaypwdActivity.this, "请输入正确密码", Toast.LENGTH_SHORT).show();
			}
		}else if("scan".equals(type)){
			if(paymentPwd.length()==6){
				new AsyncTask<Void, Void, SweepCodeResult>(){

					@Override
					protected SweepCodeResult doInBackground(Void... params) {
						SweepCodeResult result = null;
						try {
							JMTApplication application = (JMTApplication) getApplication();
							result = application.getJjudService().sweepCodeConfirm(function, validCount, paymentPwd, imageId);
						} catch (IOException e) {
							e.printStackTrace();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (UndeclaredThrowableException e) {
							Message msg = new Message();
							msg.what = NET_ERROR;
							handler.sendMessage(msg);
						}
						return result;
					}
					@Override
					protected void onPostExecute(SweepCodeResult result) {
						if(result!=null){
							if(result.isSuccess()){
								finish();
								// A successful scan passes the spent amount, the integral value
								// returned by the server, the function and the mode to the result
								// screen.
								startActivity(new Intent(InputPaypwdActivity.this,PaymentResultActivity.class).putExtra("true", true)
										.putExtra("Gold", validCount+"").putExtra("integral",result.getIntegral()+"")
										.putExtra("cmpname",compName).putExtra("function", function).putExtra("type", type));
							}else{
								Message msg = new Message();
								msg.what = CHANGE_FAILED;
								if(result.getActionErrors()!=null && result.getActionErrors().size() >0){
									msg.obj = result.getActionErrors().get(0);
								}else if(result.getFieldErrors()!=null && result.getFieldErrors().keySet().size()>0){
									msg.obj = result.getFieldErrors().get(result.getFieldErrors().keySet().iterator().next()).get(0);
								}
								handler.sendMessage(msg);
							}
						}
					}
				}.execute();
			}else{
				Toast.makeText(InputPaypwdActivity.this, "请输入正确密码", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * NET_ERROR is not declared in this class, so it comes from BaseActivity; CHANGE_FAILED must
	 * not equal it, or the switch cases would clash.
	 */
	private final int CHANGE_FAILED =2;
	/**
	 * Runs on the thread that created the activity, so UI changes here are allowed even when the
	 * message comes from doInBackground.
	 */
	Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case CHANGE_FAILED:
				inputPay_ll.setVisibility(View.GONE);
				if(msg.obj!=null){
					Toast.makeText(InputPaypwdActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				// Only the exact server message "支付密码错误" keeps the user on this screen to try
				// again; any other message, or none, closes it and opens a failed result.
				if(msg.obj==null || !"支付密码错误".equals(msg.obj.toString())){
					finish();
					startActivity(new Intent(InputPaypwdActivity.this,PaymentResultActivity.class).putExtra("true", false).putExtra("cmpname", compName));
					overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
					
				}else{
					// Repeats the delete step six times to clear every slot; once paymentPwd is
					// empty, the remaining passes do nothing.
					for(int i=0;i<6;i++){
						if(paymentPwd.length()>0){
							index--;
							pwd[index].setText("");
							paymentPwd = paymentPwd.substring(0,index);
						}
					}
				}
				
				break;
			// A network error hides the running state but keeps the digits already entered.
			case NET_ERROR:
				inputPay_ll.setVisibility(View.GONE);
				Toast.makeText(InputPaypwdActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
}
