/*
 * Lets the signed-in user top up a mobile phone number from their account balance. onCreate reads
 * the current user and shows the balance. initData loads the fare options into the grid, and
 * typing an 11-character number looks up its carrier. Tapping a cell selects a fare. The charge
 * button checks the input, may store the number as a saved contact, and then asks for the payment
 * password. When isInputFinish sees six entered characters, initChargeData calls the service off
 * the UI thread and posts code 2 or 3 to mHandler, which opens the result screen.
 */
package com.galmevex;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.TelFare;
import cn.melvoto.api.jjud.result.MobileOperatorResult;
import cn.melvoto.api.jjud.result.TelFareResult;

import com.galmevex.adapter.PhoneAdapter;
import com.galmevex.base.PaymentActivity;
import com.galmevex.bean.PhoneContact;
import com.galmevex.bean.User;
import com.galmevex.ui.LoginActivity;
import com.galmevex.ui.PayWebActivity;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.StringUtils;
import com.galmevex.utils.db.TelDBManager;
import com.galmevex.utils.jjudAlertDialog;
import com.galmevex.view.CountView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 话费充值
 * */
public class HomePayActivity extends PaymentActivity implements OnClickListener {

	private ImageButton ib_back;
	private CountView tv_home_money;
	private CountView tv_home_zero;
	private TextView tv_operator;
	private ImageButton ib_telbook;
	private TextView tv_count;
	private ImageButton ib_charge;
	private TextView tv_telfare;
	private TextView tv_telCount;
	private GridView gridview;
	/**
	 * Stays null until initData succeeds; the grid adapter reads it for its count and cell text.
	 */
	private List<TelFare> fareList;
	private String mobileOperator;
	/**
	 * The user's balance as a BigDecimal, used only to build the two-part display in initView.
	 */
	private BigDecimal tv_home_money_count;
	private LinearLayout ll_findly;
	private static final int REQUEST_CONTACT = 1;
	private boolean flag = true;
	/**
	 * -1 means no fare cell has been selected yet; changeState clears the flag at this index
	 * before setting a new one.
	 */
	private int lastPosition = -1;
	private TelDBManager telManager;
	private DbUtils db;
	/**
	 * Static, so it outlives this activity; onActivityResult sets it to the picked contact's name,
	 * and it is saved with the number and reset to "" once the charge button stores a new contact.
	 */
	private static String username = "";
	private AutoCompleteTextView mACTV;
	/**
	 * Saved contacts loaded from the local database; PhoneAdapter suggests them in the number
	 * field.
	 */
	List<PhoneContact> mList;
	private ImageView iv_delete_body;
	private PhoneAdapter mAdapter1;
	private jjudAlertDialog alertDialog;
	private jjudAlertDialog dialog;
	private String name;
	/**
	 * One selection flag per grid cell, indexed by position; getView colours a cell red when its
	 * flag is true.
	 */
	private Vector<Boolean> vector = new Vector<Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, so this must
		// come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepay);
		// Assumes a user is set in SingleManager; name and balance are read once here, so later
		// balance changes are not shown until the screen is recreated.
		User user = SingleManager.getInstance().getCurrentUser();
		name = user.getName();
		tv_home_money_count = new BigDecimal(user.getGoldMi());
		telManager = new TelDBManager(this);
		db = JMTApplication.getDb(this);
		context = this;
		initView();
		initData();
	}

	@Override
	public void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_home_money = (CountView) findViewById(R.id.tv_home_money);
		tv_home_zero = (CountView) findViewById(R.id.tv_home_zero);
		tv_operator = (TextView) findViewById(R.id.tv_operator);
		ib_telbook = (ImageButton) findViewById(R.id.ib_telbook);
		gridview = (GridView) findViewById(R.id.gridview);
		tv_count = (TextView) findViewById(R.id.tv_count);
		ib_charge = (ImageButton) findViewById(R.id.ib_charge);
		iv_delete_body = (ImageView) findViewById(R.id.iv_delete_body);// 清除搜索框里面的内容
		ll_findly = (LinearLayout) findViewById(R.id.ll_findly);
		iv_delete_body.setOnClickListener(this);
		ll_findly.setOnClickListener(this);
		// 获得保存的电话数据
		mList = new ArrayList<PhoneContact>();
		try {
			// If the query throws, the empty list created above is kept and the adapter starts
			// with no suggestions.
			mList = db.findAll(PhoneContact.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// 使用自定义的适配器
		mACTV = (AutoCompleteTextView) findViewById(R.id.autocomplete_country);
		mAdapter1 = new PhoneAdapter(mList, this, mACTV);
		mACTV.setAdapter(mAdapter1);
		DecimalFormat df = new DecimalFormat("#,##0");
		DecimalFormat dfs = new DecimalFormat("00");
		String moneyText;
		String zeroText;
		// 判断数额是否大于1万
		if (tv_home_money_count.divide(new BigDecimal(10000)).floatValue() > 1) {
			moneyText = tv_home_money_count.divide(new BigDecimal(10000))
					.intValue()
					+ "."
					+ tv_home_money_count.remainder(new BigDecimal(10000))
							.divide(new BigDecimal(1000)).intValue();
			zeroText = "万";

		} else {
			// For example, 1234.05 gives "1,234." and, since 123405 mod 100 = 5, the "00" pattern
			// makes the second part "05".
			moneyText = df.format(tv_home_money_count.intValue()) + ".";
			zeroText = dfs.format(tv_home_money_count
					.multiply(new BigDecimal(100))
					.remainder(new BigDecimal(100)).intValue());
			if (flag) {
				flag = false;

			}

		}
		tv_home_money.setText(moneyText);
		tv_home_zero.setText(zeroText);
		ib_back.setOnClickListener(this);
		ib_telbook.setOnClickListener(this);
		ib_charge.setOnClickListener(this);
		mACTV.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the clear icon only while the field has text, and refreshes the suggestion
				// adapter on every change.
				if (mACTV.getText().toString() == null
						|| "".equals(mACTV.getText().toString())) {
					// 隐藏号码删除
					iv_delete_body.setVisibility(View.GONE);

				} else {
					// 显示号码删除
					iv_delete_body.setVisibility(View.VISIBLE);
				}
				mAdapter1.notifyDataSetChanged();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Spaces are removed before the length check, so a formatted "138 0000 0000" still
				// counts as 11 characters and triggers the carrier lookup.
				String mobile = mACTV.getText().toString().replace(" ", "")
						.trim();
				if (mobile.length() == 11) {
					// 获得运营商
					initOperatorData(mobile);
				}

			}
		});
	}

	@Override
	public void initData() {
		// Any exception in the service call becomes a null result, and nothing is shown in that
		// case.
		new AsyncTask<Void, Void, TelFareResult>() {

			@Override
			protected TelFareResult doInBackground(Void... arg0) {
				TelFareResult result = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					result = app.getJjudService().getFareList();
				} catch (Exception e) {
					result = null;
				}
				return result;
			}

			@Override
			protected void onPostExecute(TelFareResult result) {
				if (result != null && result.isSuccess()) {
					fareList = result.getFareList();
					// The adapter is attached only after fareList is set, because getCount and
					// getView read fareList and would throw on null.
					gridview.setAdapter(mAdapter);
				}
			}
		}.execute();
	}

	/**
	 * 从服务器获取当前的手机号的运营商
	 * */
	private void initOperatorData(final String mobile) {
		// The lookup result fills tv_operator only on success; otherwise the previous carrier text
		// stays in place.
		new AsyncTask<Void, Void, MobileOperatorResult>() {

			@Override
			protected MobileOperatorResult doInBackground(Void... arg0) {
				MobileOperatorResult result = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					result = app.getJjudService().getOperator(mobile);
				} catch (Exception e) {
					result = null;
				}
				return result;
			}

			@Override
			protected void onPostExecute(MobileOperatorResult result) {
				if (result != null && result.isSuccess()) {
					mobileOperator = result.getmOperator();
					tv_operator.setText(mobileOperator);
				}
			}
		}.execute();
	}

	// 打开通讯录并选择联系人
	private void openContacts() {
		Intent intent = new Intent();
		// The picked contact comes back to onActivityResult with request code REQUEST_CONTACT.
		intent.setAction(Intent.ACTION_PICK);
		intent.setData(Contacts.CONTENT_URI);
		startActivityForResult(intent, REQUEST_CONTACT);
		overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
	}

	/**
	 * 从服务器获取充值后的结果
	 * */
	private void initChargeData(final String mobile, final String count) {
		// The password is copied into a final local so the background task can use it after the
		// field is cleared.
		final String pwd = paymentPwd;// 调用后随即 resetPaymentParams() 清空 paymentPwd
		new AsyncTask<Void, Void, ActionResult>() {

			@Override
			protected ActionResult doInBackground(Void... arg0) {
				ActionResult result = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					result = app.getJjudService().mobileCharge(mobile, count,
							SingleManager.getInstance().getCurrentUser()
									.getMobile(), pwd);
				} catch (Exception e) {
					result = null;
				}
				return result;
			}

			@Override
			protected void onPostExecute(ActionResult result) {
				// Code 2 means success and code 3 means failure; msg.obj carries an error text
				// only when the service returned one.
				Message msg = Message.obtain();
				if (result != null) {
					if (result.isSuccess()) {
						msg.what = 2;
					} else {

						// For the error text it takes the first action error if there is one;
						// otherwise it takes the first message under the first field-error key; if
						// neither exists, obj stays null.
						if (result.getActionErrors() != null
								&& result.getActionErrors().size() > 0) {
							msg.obj = result.getActionErrors().get(0);
						} else if (result.getFieldErrors() != null
								&& result.getFieldErrors().keySet().size() > 0) {
							msg.obj = result
									.getFieldErrors()
									.get(result
											.getFieldErrors().keySet()
											.iterator().next()).get(0);
						}
						msg.what = 3;
					}
				} else {
					msg.what = 3;
				}
				mHandler.sendMessage(msg);
			}
		}.execute();
	}

	// 显示结果
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Both outcomes open TelFareResultActivity and pass the boolean extra "result";
			// failure also shows a toast when a message is present.
			switch (msg.what) {
			case 2:
				Intent intent = new Intent(HomePayActivity.this,
						TelFareResultActivity.class);
				intent.putExtra("result", true);
				startActivity(intent);
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				break;

			case 3:
				if (msg.obj != null)
					Toast.makeText(HomePayActivity.this, msg.obj.toString(), 0)
							.show();
				Intent intent1 = new Intent(HomePayActivity.this,
						TelFareResultActivity.class);
				intent1.putExtra("result", false);
				startActivity(intent1);
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				break;
			default:
				break;
			}
		}
	};

	// 显示话费售价的适配器
	BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			// A fresh cell is inflated on every call, so the recycled view in arg1 is never
			// reused.
			View inflate = View.inflate(getApplicationContext(),
					R.layout.item_telfare, null);
			// Appends fareList.size() false entries on each call, so vector always has at least
			// one flag per fare before elementAt(position) is read below.
			for (int i = 0; i < fareList.size(); i++) {
				vector.add(false);
			}
			LinearLayout ll_item = (LinearLayout) inflate
					.findViewById(R.id.ll_item);
			if (vector.elementAt(position)) {
				ll_item.setBackgroundResource(R.drawable.telfare_red);
			} else {
				ll_item.setBackgroundResource(R.drawable.telfare_grey);
			}
			// These fields hold whichever cell was built last; each cell's text is set right away.
			tv_telfare = (TextView) inflate.findViewById(R.id.tv_telfare);
			tv_telCount = (TextView) inflate.findViewById(R.id.tv_telCount);
			tv_telfare.setText(fareList.get(position).getTelFare());
			tv_telCount.setText(fareList.get(position).getFareCount());
			inflate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The chosen fare count goes into tv_count, which the charge button later
					// checks and sends as the amount.
					tv_count.setText(fareList.get(position).getFareCount());
					changeState(position);
				}
			});

			return inflate;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public int getCount() {
			return fareList.size();
		}

		// Clears the previous selection, then toggles the tapped cell and redraws. Tapping 1 and
		// then 3 sets vector[1] to false and vector[3] to true. Tapping 3 again sets vector[3] to
		// false and then toggles it back to true, so it stays selected.
		public void changeState(int position) {
			if (lastPosition != -1)
				vector.setElementAt(false, lastPosition);
			vector.setElementAt(!vector.elementAt(position), position);
			lastPosition = position;
			notifyDataSetChanged();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		case R.id.ll_findly:

			// An empty or null mobile on the current user is treated as not logged in, and a
			// dialog offers LoginActivity instead of opening PayWebActivity.
			if (SingleManager.getInstance().getCurrentUser().getMobile() == null
					|| "".equals(SingleManager.getInstance().getCurrentUser()
							.getMobile())) {

				alertDialog = new jjudAlertDialog(getApplicationContext(),
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {

								Intent intent = new Intent(
										getApplicationContext(),
										LoginActivity.class);
								startActivity(intent);
								alertDialog.dismiss();
							}
						}, true, "您还未登录,是否登录",
						R.drawable.dialog_question, "确定");
				alertDialog.show();
			} else {
				Intent intent = new Intent(getApplicationContext(),
						PayWebActivity.class);
				startActivity(intent);

				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);

			}

			break;

		case R.id.iv_delete_body:// 清楚当前输入的内容
			// Clearing the number also clears the carrier label, because that label belongs to the
			// old number.
			mACTV.setText("");
			tv_operator.setText("");
			mAdapter1.notifyDataSetChanged();
			break;
		case R.id.ib_telbook:
			openContacts();
			break;
		case R.id.ib_charge:

			Log.i("tag", "--->"
					+ SingleManager.getInstance().getCurrentUser().getGoldMi()
					+ "::" + Integer.valueOf(tv_count.getText().toString()));
			// Checks run in order: empty number, no fare chosen ("0"), invalid mobile (which also
			// clears the field), then not enough balance. Only input that passes every check
			// reaches the save and payment steps.
			if ("".equals(mACTV.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请输入手机号", 0).show();
			} else

			if ("0".equals(tv_count.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请选择金额", 0).show();
			} else if (!StringUtils.isMobile(mACTV.getText().toString().replace(" ", "")
					.trim())) {
				Toast.makeText(getApplicationContext(), "请输入正确的手机号", 0).show();
				mACTV.setText("");
			} else if (Float.valueOf(
					SingleManager.getInstance().getCurrentUser().getGoldMi())
					.intValue() < Integer.valueOf(
					tv_count.getText().toString()).intValue()) {
				// The balance is cut to an int before comparing, so 29.9 counts as 29 and a 30
				// fare is refused.
				Toast.makeText(getApplicationContext(), "您的乐圆数不足", 0).show();
			} else if (!"".equals(mACTV.getText().toString())) {
				try {

					PhoneContact phone;
					// The number is matched on the raw field text, including any spaces.
					phone = db.findFirst(Selector.from(PhoneContact.class)
							.where("Phone", "=", mACTV.getText().toString()));

					if (phone == null) {
						List<PhoneContact> findAll = db
								.findAll(PhoneContact.class);
						// A new number is saved only while fewer than five contacts are stored, so
						// the list never grows past five through this path.
						if (findAll == null || findAll.size() < 5) {
							PhoneContact pc = new PhoneContact(username, mACTV
									.getText().toString());
							db.save(pc);
							username = "";
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				// Without a payment password the user goes to GetCodeActivity to set one;
				// otherwise the password pop-up collects it, and isInputFinish handles the digits.
				if (!SingleManager.getInstance().getCurrentUser()
						.isHasPaymentPwd()) {
					dialog = new jjudAlertDialog(this, new OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivityForResult(new Intent(
									HomePayActivity.this, GetCodeActivity.class),
									REQUEST_CONTACT);
							overridePendingTransition(R.anim.trans_in,
									R.anim.trans_out);
							dialog.dismiss();
						}
					}, true, "还未设置交易密码", R.drawable.dialog_lost, "去设置");
					dialog.show();
				} else {
					showPasswdPopWindow();
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked: any RESULT_OK result is read as a picked contact.
		if (resultCode == RESULT_OK) {
			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();
			// The first row of the picked contact supplies the display name stored in username and
			// the id used for the phone query.
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			username = cursor.getString(cursor
					.getColumnIndex(Contacts.DISPLAY_NAME));
			String contactId = cursor.getString(cursor
					.getColumnIndex(Contacts._ID));
			Cursor phone = reContentResolverol.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + " = " + contactId, null, null);
			// Every phone row is written to the field in turn, so a contact with several numbers
			// ends up showing the last one.
			while (phone.moveToNext()) {
				String usernumber = phone.getString(phone
						.getColumnIndex(Phone.NUMBER));
				mACTV.setText(usernumber);
			}
		}
	}

	@Override
	public void isInputFinish(String position) {
		super.isInputFinish(position);
		// index is kept by PaymentActivity; the charge is sent only when it reaches 6.
		if (index == 6) {
			initChargeData(mACTV.getText().toString().replace(" ", "").trim(),
					tv_count.getText().toString());
			// This runs after initChargeData has copied paymentPwd, so clearing it here does not
			// affect the request already started.
			resetPaymentParams();
			showPasswd.dismiss();
		}
	}
}
