/*
 * Collects recipient name, phone, postcode and address for a new shipping address, checks them
 * locally, and saves them through the application's service on a background AsyncTask. onClick
 * handles three controls: back, the default toggle and save. Save reads and trims the four fields
 * and stops at the first failing check. It then drops clicks that come within MIN_CLICK_DELAY_TIME
 * of the previous request. The task's outcome reaches the UI through the handler field as SUCCESS,
 * FAILED or NET_ERROR, and changeTips holds the text the handler toasts.
 */
package com.galmevex.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.utils.StringUtils;
import com.galmevex.utils.jjudAlertDialog;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 有Api调用
 * 添加快递地址
 *
 */
public class AddAddressActivity extends BaseActivity implements OnClickListener{
	//成功请求
	public static final int SUCCESS = 1;
	/**
	 * Minimum gap in milliseconds between two save requests; lastClick holds when the last one was
	 * sent and starts at 0, so the first save passes.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	long lastClick;
	//失败的结果
	public static final int FAILED = 2;
	//设为默认地址按钮
	private RelativeLayout layout_todefault;
	private EditText et_name;
	private EditText et_address;
	private EditText et_code;
	private EditText et_mobile;
	private Button btn_save;
	private ImageButton imbtn_back;
	/**
	 * Default-address choice sent to the service; starts false and flips on each tap of
	 * layout_todefault.
	 */
	private boolean isdefault;
	//收件人名字
	private String name;
	//联系电话
	private String mobile;
	//邮政编码
	private String code;
	//邮寄地址
	private String address;
	//是否是默认地址
	private String isDefault = null;
	//修改结果提示信息
	private String changeTips;
	private jjudAlertDialog dialog;
	private LinearLayout ll_goback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		 
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_add_address);
		initView();
	}

	@Override
	public void initData() {
		
		
	}

	/**
	 * 查找控件
	 */
	@Override
	public void initView() {
		et_name = (EditText)findViewById(R.id.et_name);
		et_address = (EditText)findViewById(R.id.et_address);
		et_code =  (EditText)findViewById(R.id.et_code);
		et_mobile = (EditText)findViewById(R.id.et_mobile);
		btn_save = (Button)findViewById(R.id.btn_save);
		
		layout_todefault = (RelativeLayout)findViewById(R.id.layout_todefault);
		layout_todefault.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		

		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		ll_goback.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		// Plays the back transition pair whenever the screen leaves the foreground, including
		// after finish().
		overridePendingTransition(
				R.anim.trans_backin, R.anim.trans_backout);
		super.onPause();
	}
	/**
	 * 按钮点击
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//返回按钮
		case R.id.ll_goback:
			
			setResult(RESULT_CANCELED);
			finish();
			break;
		//设为默认地址
		case R.id.layout_todefault:
			// Flips the flag, and setSelected mirrors it on the row so its selected-state look
			// matches what will be saved.
			isdefault=isdefault==true?false:true;
			 layout_todefault.setSelected(isdefault);
			isDefault=StringUtils.isDefaultValue(isdefault);
			break;
		//保存按钮
		case R.id.btn_save:
			name = et_name.getText().toString().trim();
			mobile = et_mobile.getText().toString().trim();
			code = et_code.getText().toString().trim();
			address = et_address.getText().toString().trim();
			// Checks run in order: name, name length, phone, postcode length, address. Only the
			// first failure is reported, and its dialog clears just that field on confirm. The
			// postcode may be empty, since only its length is checked.
			if(name.equals("")){
				dialog=new jjudAlertDialog(this, new OnClickListener() {
					public void onClick(View v) {
						et_name.setText("");
						dialog.dismiss();
					}
				}, false, "收件人名字不能为空", R.drawable.dialog_fail, "确认");
				dialog.show();
				return;
			}else if(name.length()>10){
				et_name.setText("");
				Toast.makeText(AddAddressActivity.this, "收件人名字过长", Toast.LENGTH_SHORT).show();
				return;
			}else if(!StringUtils.isMobile(mobile)){
				dialog=new jjudAlertDialog(this, new OnClickListener() {
					public void onClick(View v) {
						et_mobile.setText("");
						dialog.dismiss();
					}
				}, false, "联系电话格式不正确", R.drawable.dialog_fail, "确认");
				dialog.show();
				return;
			}else if(code.length()>10){
				dialog=new jjudAlertDialog(this, new OnClickListener() {
					public void onClick(View v) {
						et_code.setText("");
						dialog.dismiss();
					}
				}, false, "邮编过长", R.drawable.dialog_fail, "确认");
				dialog.show();
				return;
			}else if(address.equals("")){
				dialog=new jjudAlertDialog(this, new OnClickListener() {
					public void onClick(View v) {
						et_address.setText("");
						dialog.dismiss();
					}
				}, false, "邮寄地址不能为空", R.drawable.dialog_fail, "确认");
				dialog.show();
			}else{
				// Debounce: if the last request went out at t=5000 ms, a save at 5800 (gap 800 ≤
				// 1000) is ignored and one at 6100 (gap 1100) goes through.
				if( (System.currentTimeMillis()-lastClick)<=MIN_CLICK_DELAY_TIME){
					return;
				}
				new AsyncTask<Void, Void, ActionResult>(){
					@Override
					protected ActionResult doInBackground(Void... params) {
						ActionResult result=null;
						try {
							JMTApplication app=(JMTApplication) getApplication();
							// Id 0 is sent together with the field values read on the UI thread
							// before the task started.
							result=app.getJjudService().saveOrUpdateAddress(0l, address, name, mobile, code, isdefault);
						} catch (IOException e) {
						} catch (UndeclaredThrowableException e) {
							// Posted from the worker thread; the handler was built on the main
							// thread, so its toast runs there.
							Message message= new Message();
							message.what=NET_ERROR;
							handler.sendMessage(message); 
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						}
						return result;
					}
					@Override
					protected void onPostExecute(ActionResult result) {
						if(result!=null){
							if(result.isSuccess()){
								changeTips="成功添加";
								Message message= new Message();
								message.what=SUCCESS;
								handler.sendMessage(message);
							}else{
								changeTips="添加失败";
								Message message= new Message();
								message.what=FAILED;
								handler.sendMessage(message);	
							}
						}
					}
				}.execute();
				// Stamped right after execute() returns, so the gap is measured from submission,
				// not from the reply.
				lastClick=System.currentTimeMillis();
			}
			break;
		}
		
	}
	//消息处理
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// RESULT_OK tells the caller a new address was saved; the toast is shown before
				// finish() closes the screen.
				setResult(RESULT_OK);
				Toast.makeText(AddAddressActivity.this, changeTips, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case FAILED:
				Toast.makeText(AddAddressActivity.this, changeTips, Toast.LENGTH_SHORT).show();
				break;
			case NET_ERROR:
				Toast.makeText(AddAddressActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
