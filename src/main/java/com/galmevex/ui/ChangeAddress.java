/*
 * Edits an existing shipping address passed in by the caller and saves it through the
 * application's service. onCreate builds the views, then initData fills them from the Address
 * extra and records its id and default flag. Save trims the four fields and sends them with that
 * id on an AsyncTask. Results reach the UI as SUCCESS, FAILED or NET_ERROR messages to the handler
 * field.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.Address;
import com.galmevex.utils.StringUtils;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

public class ChangeAddress extends BaseActivity implements OnClickListener{
	//成功请求
	public static final int SUCCESS = 1;
	//失败的结果
	public static final int FAILED = 2;
	//设为默认地址按钮
	private RelativeLayout layout_todefault;
	private EditText et_name;
	private EditText et_code;
	private EditText et_mobile;
	private EditText et_address;
	private Button btn_save;
	/**
	 * Id of the address being edited, copied from the extra in initData and parsed as a long when
	 * saving.
	 */
	private String id;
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
	private LinearLayout ll_goback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_change_address);
		initView();
		// Runs after initView because it writes into the views that initView looks up.
		initData();
	}
	
	@Override
	protected void onPause() {
		overridePendingTransition(
				R.anim.trans_backin, R.anim.trans_backout);
		super.onPause();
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
		
		ll_goback = (LinearLayout)findViewById(R.id.ll_goback);
		ll_goback.setOnClickListener(this);
	}
	
	/**
	 * 显示初始化数据
	 */
	@Override
	public void initData() {
		// Expects the starting intent to carry a serializable Address under the key "address".
		Address address=(Address) getIntent().getSerializableExtra("address");
		et_address.setText(address.getAddress());
		et_code.setText(address.getCode());
		et_mobile.setText(address.getUserPhone());
		et_name.setText(address.getUserName());
		id = address.getId();
		// The stored default flag seeds both isdefault and the row's selected state, so the first
		// toggle flips from the saved value.
		isdefault=StringUtils.isSelected(address.getIsDefault());
		layout_todefault.setSelected(StringUtils.isSelected(address.getIsDefault()));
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
			// Requested after finish() so the back animation pairs with this exit; onPause
			// requests the same pair as well.
			overridePendingTransition(
					R.anim.trans_backin, R.anim.trans_backout);
			break;
		//设为默认地址
		case R.id.layout_todefault:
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
			new AsyncTask<Void, Void, ActionResult>(){
				protected ActionResult doInBackground(Void... params) {
					ActionResult result=null;
					try {
						JMTApplication app=(JMTApplication) getApplication();
						// An empty or missing id becomes "0", the same id the add screen sends.
						// Because id is a field, the replacement stays in place for later saves.
						if(id==null||"".equals(id)){
							id="0";
						}
						// The boolean isdefault is what gets sent; the isDefault string set by the
						// toggle is not part of the request.
						result=app.getJjudService().saveOrUpdateAddress(Long.valueOf(id), address, name, mobile, code, isdefault);
					} catch (IOException e) {
					} catch (UndeclaredThrowableException e) {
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
							changeTips="修改成功";
							Message message= new Message();
							message.what=SUCCESS;
							handler.sendMessage(message);
						}else{
							changeTips="修改失败";
							Message message= new Message();
							message.what=FAILED;
							handler.sendMessage(message);	
						}
					}
				}
			}.execute();
			break;
		}
	}
	
	//消息处理
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// Success closes the screen with RESULT_OK and no toast, so changeTips is only
				// shown on the FAILED path.
				setResult(RESULT_OK);
				finish();
				break;
			case FAILED:
				Toast.makeText(ChangeAddress.this, changeTips, Toast.LENGTH_SHORT).show();
				break;
			case NET_ERROR:
				Toast.makeText(ChangeAddress.this, R.string.task_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
