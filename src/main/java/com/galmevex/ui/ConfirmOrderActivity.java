/*
 * Confirms an exchange order for one goods item. onCreate reads the item's id, image, name, style,
 * unit price and quantity from the launching Intent and shows a progress dialog. Each onResume
 * then runs initData, which calls createOrder in the background. On success it fills confirmBuy,
 * chooses an address and posts SHOWVIEW to the handler, which draws the screen and dismisses the
 * dialog. The fields getType, send_type, addressId, userAddress and count are shared by the click
 * handlers, updateAddressView and saveOrder. Address screens return through onActivityResult,
 * which runs before onResume, so the addressId it stores is applied by the next initData.
 */
package com.galmevex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.OrderGetType;
import cn.melvoto.api.jjud.result.OrderInputResult;

import com.bumptech.glide.Glide;
import com.galmevex.JMTApplication;
import com.galmevex.OrderExchangeSuccessActivity;
import com.galmevex.R;
import com.galmevex.bean.ConfirmBuy;
import com.galmevex.utils.jjudAlertDialog;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigDecimal;

import net.grobas.view.PolygonImageView;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The activity is its own click listener: onClick dispatches on view id for both the main layout
 * and the rows of the delivery-way popup.
 */
@SuppressLint("HandlerLeak")
public class ConfirmOrderActivity extends Activity implements OnClickListener {

	/** 选择确认收货地址回传值请求码 */
	public final static int SELECTREQUEST = 1;
	/** 新增地址回传值请求码 */
	public final static int ADDREQUEST = 2;

	/** 数量的TextView */
	private TextView tv_count;
	/**
	 * Starts at 1, is replaced by the Intent's "count" extra, and the minus button never lowers it
	 * below 1.
	 */
	private int count = 1;

	/** 商家/收货人标签 */
	private TextView tv_business;

	/** 商家名称或收货人姓名 */
	private TextView tv_business_address;

	/** 联系电话 */
	private TextView tv_phone;

	/** 选择购买方式布局 */
	private RelativeLayout rl_send_type;

	/** 购买方式选择窗口 */
	private PopupWindow typePop;

	/**
	 * Shown in onCreate; dismissed by the SHOWVIEW handler case, or in initData when the load
	 * fails or is rejected.
	 */
	private ProgressDialog dialog;

	/** 购买方式TextView */
	private TextView tv_send_type;

	/** 选择收货地址布局 */
	private LinearLayout layout_select_address;

	/** 减号 */
	private ImageButton tv_count_jian;

	/** 加号 */
	private ImageButton tv_count_add;

	/** 快递 */
	private RelativeLayout layout_express;

	/** 派送 */
	private RelativeLayout layout_send;

	/** 到店自取 */
	private RelativeLayout layout_take;

	/** 快递勾勾 */
	private ImageView iv_express;

	/** 派送勾勾 */
	private ImageView iv_send;

	/** 自取勾勾 */
	private ImageView iv_take;

	/** 确定按钮 */
	private Button bn_confirm;

	/** 屏幕宽度 */
	protected int mScreenWidth;

	/** 购买方式弹窗依附的布局 */
	private RelativeLayout ll_confirm;

	/** 数量显示TextView */
	private TextView tv_count_right;

	/** 返回按钮 */
	private LinearLayout ll_goback;

	/** 收货地址栏 */
	private TextView tv_address;

	/** 商品图片 */
	private PolygonImageView iv_tupian;

	/** 商家名称标题 */
	private TextView tv_companyName_title;

	/** 商品名 */
	private TextView tv_goods_name;

	/** 选择商品细节 */
	private TextView tv_select_detail;

	/** 确认支付金币数量 */
	private TextView tv_confirm_gold_count;

	/** 添加留言 */
	private EditText et_item;

	/** 单价金币数量 */
	private TextView tv_gold_count;

	/** 确认兑换按钮 */
	private Button btn_confirm_exchange;

	/** 订单确认数据 */
	private ConfirmBuy confirmBuy = new ConfirmBuy();

	/** 单价 */
	private BigDecimal danjia;

	/** 当前选中地址 */
	private ConfirmBuy.muserAddress userAddress;

	/**
	 * Holds one of "EXPRESS", "SEND" or "SELF". saveOrder maps it to OrderGetType, and showTypePop
	 * uses it to tick the matching row.
	 */
	private String getType = "EXPRESS";

	/**
	 * "0" means no address is chosen yet, and initData then picks one from the server list.
	 * onActivityResult replaces it with the picker's id, and the confirm handler treats null as
	 * having no address at all.
	 */
	private String addressId = "0";

	/** 地址标签 */
	private TextView tv_take_address;

	/** 快递、派送为true，自取为false */
	private boolean send_type = true;

	private ImageView iv_arrow;

	private ImageView iv_default;

	/**
	 * A single field is reused for every prompt so each listener can dismiss the dialog currently
	 * shown.
	 */
	jjudAlertDialog jjudDialog;

	/**
	 * These hold the Intent values that showBuyView displays. ordertxt is captured from the note
	 * field only when confirm is pressed.
	 */
	private String name;
	private String img;
	private String style;
	private String goodsItemId;
	private String favExchangeCounts;
	private String ordertxt;

	/**
	 * Handler message code for a successful load; the handler also acts on 2, 3 and 8082.
	 */
	public static final int SHOWVIEW = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_confirm_order);
		//获取Intent传入值
		Intent intent = getIntent();
		count = intent.getIntExtra("count", 1);
		goodsItemId = intent.getStringExtra("goodsItemId");
		System.out.println("商品id:"+goodsItemId);
		img = intent.getStringExtra("img");
		name = intent.getStringExtra("name");
		style = intent.getStringExtra("style");
		favExchangeCounts = intent.getStringExtra("sprice");
		// The "sprice" extra must be a decimal string, such as "12.5", or the BigDecimal
		// constructor throws before the screen is built.
		danjia = new BigDecimal(favExchangeCounts);
		// 获取手机屏幕信息
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Used only as the popup's initial width in showTypePop.
		mScreenWidth = metric.widthPixels;

		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载中...");
		// The dialog stays up until the first load finishes; the load itself starts from onResume,
		// which follows onCreate.
		dialog.show();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including the return from the address screens, so the order
		// data and the address match reflect any new choice.
		initData();
	}

	private void initView() {
		rl_send_type = (RelativeLayout) findViewById(R.id.rl_send_type);
		ll_confirm = (RelativeLayout) findViewById(R.id.ll_confirm);
		tv_send_type = (TextView) findViewById(R.id.tv_send_type);
		tv_count = (TextView) findViewById(R.id.tv_count);
		// Shows the Intent quantity before the server data arrives.
		tv_count.setText(count + "");
		tv_business = (TextView) findViewById(R.id.tv_business);
		tv_business_address = (TextView) findViewById(R.id.tv_business_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_take_address = (TextView) findViewById(R.id.tv_take_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_companyName_title = (TextView) findViewById(R.id.tv_companyName_title);
		iv_tupian = (PolygonImageView) findViewById(R.id.iv_tupian);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_select_detail = (TextView) findViewById(R.id.tv_select_detail);
		tv_count_right = (TextView) findViewById(R.id.tv_count_right);
		tv_count_jian = (ImageButton) findViewById(R.id.tv_count_jian);
		tv_count_add = (ImageButton) findViewById(R.id.tv_count_add);
		tv_confirm_gold_count = (TextView) findViewById(R.id.tv_confirm_gold_count);
		et_item = (EditText) findViewById(R.id.et_item);
		tv_gold_count = (TextView) findViewById(R.id.tv_gold_count);
		layout_select_address = (LinearLayout) findViewById(R.id.layout_select_address);
		btn_confirm_exchange = (Button) findViewById(R.id.btn_confirm_exchange);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		iv_default = (ImageView) findViewById(R.id.iv_default);
		btn_confirm_exchange.setOnClickListener(this);
		layout_select_address.setOnClickListener(this);
		tv_count_jian.setOnClickListener(this);
		tv_count_add.setOnClickListener(this);
		rl_send_type.setOnClickListener(this);
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		ll_goback.setOnClickListener(this);
	}

	/**
	 * The background tasks post here, so dialogs and toasts are created on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWVIEW:
				showBuyView();
				dialog.dismiss();
				break;
			// Code 2 is the ADDREQUEST value that saveOrder posts when the server rejects the
			// order. It opens a non-cancelable dialog whose confirm button leads to
			// PayWebActivity.
			case 2:
				final AlertDialog dlg = new AlertDialog.Builder(ConfirmOrderActivity.this)
						.create();
				dlg.setView(LayoutInflater.from(ConfirmOrderActivity.this).inflate(R.layout.dialog_noly, null));
				final Window window = dlg.getWindow();

				dlg.show();
				dlg.setCancelable(false);
				// The content is replaced after show() so that window.findViewById below finds the
				// cancle and confirm views of dialog_noly.
				window.setContentView(R.layout.dialog_noly);

				WindowManager.LayoutParams params = window.getAttributes();
				// Stretches the dialog to the full display width.
				params.width = getWindowManager().getDefaultDisplay().getWidth();
				window.setAttributes(params);
				TextView cancle = (TextView) window.findViewById(R.id.cancle);
				TextView confirm = (TextView) window.findViewById(R.id.confirm);

				confirm.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ConfirmOrderActivity.this, PayWebActivity.class));
						overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
						dlg.dismiss();
					}
				});
				cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				break;
			// Posted by initData when createOrder answers without success.
			case 3:
				Toast.makeText(ConfirmOrderActivity.this, "商品已经下架", Toast.LENGTH_SHORT).show();
				break;
			// Posted by both tasks when the service call throws UndeclaredThrowableException.
			case 8082:
				Toast.makeText(ConfirmOrderActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void initData() {
		AsyncTask<Void, Void, OrderInputResult> at = new AsyncTask<Void, Void, OrderInputResult>() {
			protected OrderInputResult doInBackground(Void... params) {
				OrderInputResult result = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					result = app.getJjudService().createOrder(Long.valueOf(goodsItemId));
				} catch (IOException | XmlPullParserException e) {
					dialog.dismiss();
				} catch (UndeclaredThrowableException e) {
					dialog.dismiss();
					Message message = new Message();
					message.what = 8082;
					handler.sendMessage(message);
				}
				return result;
			}

			protected void onPostExecute(OrderInputResult result) {
				if (result != null) {
					if (result.isSuccess()) {
						// After this call, confirmBuy holds the goods, company and address list
						// that the rest of the screen reads.
						confirmBuy.transforOrder(result);
						// The first address marked "1" wins, and until one is found each pass sets
						// the first address. Example: with [A(0), B(1)], A's pass selects A and
						// B's pass selects B and stops. With no default the first entry is kept,
						// and with an empty list addressId stays "0".
						if (addressId.equals("0")) {
							for (ConfirmBuy.muserAddress a : confirmBuy.userAddress) {
								if (a.isDefault.equals("1")) {
									userAddress = a;
									addressId = a.id;
									break;
								} else {
									userAddress = confirmBuy.userAddress.get(0);
									addressId = userAddress.id;
								}
							}
						} else {
							// The entry whose id matches the chosen one is used, and the last
							// match wins. If nothing matches, userAddress keeps its earlier value.
							for (ConfirmBuy.muserAddress a : confirmBuy.userAddress) {
								if (addressId.equals(a.id)) {
									userAddress = a;
								}
							}
						}
						// The text is empty only before any delivery way was set, so the first
						// load defaults to self pickup and later reloads keep the user's choice.
						if (tv_send_type.length() == 0) { // 首次加载默认自取，之后保留所选方式
							tv_send_type.setText("自取");
							getType = "SELF";
							send_type = false;
						}
						// Refreshes the panel for the chosen address and way before the SHOWVIEW
						// message arrives; showBuyView then refreshes it again.
						updateAddressView();
						Message message = new Message();
						message.what = SHOWVIEW;
						handler.sendMessage(message);
					} else {
						dialog.dismiss();
						Message message = new Message();
						message.what = 3;
						handler.sendMessage(message);
					}
				}
			};
		};
		at.execute();
	}

	/**
	 * Runs only from the SHOWVIEW case, after a successful load, because it reads
	 * confirmBuy.goodsItem.
	 */
	private void showBuyView() {
		updateAddressView();
		tv_companyName_title.setText(confirmBuy.goodsItem.goods.company.companyName);
		// A null or empty image path falls back to a bundled drawable; otherwise Glide loads the
		// host plus the path, with placeholder and error images.
		if (img == null || img.equals("")) {
			iv_tupian.setImageResource(R.drawable.img_default);
		} else {
			Glide.with(getApplicationContext()).load("https://www.shop.example" + img).dontAnimate()
					.placeholder(R.drawable.icon_default).error(R.drawable.img_temp).into(iv_tupian);
		}
		tv_goods_name.setText(name);
		tv_select_detail.setText(style);
		tv_count.setText(count + "");
		tv_gold_count.setText(favExchangeCounts);
		tv_count_right.setText("x" + count);
		// The total is the unit price times the quantity, and BigDecimal keeps the price's scale:
		// "12.5" times 3 shows 37.5.
		tv_confirm_gold_count.setText("" + danjia.multiply(new BigDecimal(count)));

	}

	/** 选择购买方式 */
	@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
	private void showTypePop() {
		// A fresh popup is inflated on every open, and the row and tick fields are reassigned to
		// its views, which the layout_* cases in onClick then update.
		final View view = LayoutInflater.from(this).inflate(R.layout.item_send_type_pop, null);
		layout_express = (RelativeLayout) view.findViewById(R.id.layout_express);
		layout_send = (RelativeLayout) view.findViewById(R.id.layout_send);
		layout_take = (RelativeLayout) view.findViewById(R.id.layout_take);
		iv_send = (ImageView) view.findViewById(R.id.iv_send);
		iv_express = (ImageView) view.findViewById(R.id.iv_express);
		iv_take = (ImageView) view.findViewById(R.id.iv_take);
		// A row stays visible and clickable only when the company offers that way; otherwise it is
		// hidden.
		if (confirmBuy.goodsItem.goods.company.canSend) {
			layout_send.setOnClickListener(this);
		} else {
			layout_send.setVisibility(View.GONE);
		}
		if (confirmBuy.goodsItem.goods.company.canExpress) {
			layout_express.setOnClickListener(this);
		} else {
			layout_express.setVisibility(View.GONE);
		}
		if (confirmBuy.goodsItem.goods.company.canTake) {
			layout_take.setOnClickListener(this);
		} else {
			layout_take.setVisibility(View.GONE);
		}
		switch (getType) {
		case "EXPRESS":
			iv_express.setSelected(true);
			iv_send.setSelected(false);
			iv_take.setSelected(false);
			break;
		case "SEND":
			iv_express.setSelected(false);
			iv_send.setSelected(true);
			iv_take.setSelected(false);
			break;
		case "SELF":
			iv_express.setSelected(false);
			iv_send.setSelected(false);
			iv_take.setSelected(true);
			break;
		}
		bn_confirm = (Button) view.findViewById(R.id.bn_confirm);
		// The size given here is overridden below by MATCH_PARENT width and WRAP_CONTENT height
		// before the popup is shown.
		typePop = new PopupWindow(view, mScreenWidth, 600);
		typePop.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the popup dismisses it and consumes the event.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					typePop.dismiss();
					return true;
				}
				return false;
			}
		});
		// 设置好参数之后再show
		typePop.setWidth(LayoutParams.MATCH_PARENT);
		typePop.setHeight(LayoutParams.WRAP_CONTENT);
		typePop.setTouchable(true);
		typePop.setFocusable(true);
		typePop.setOutsideTouchable(true);
		typePop.setBackgroundDrawable(new BitmapDrawable());
		typePop.setAnimationStyle(R.style.Animations_GrowFromBottom);
		// Anchors the popup to the bottom of ll_confirm so it grows up from the screen edge.
		typePop.showAtLocation(ll_confirm, Gravity.BOTTOM, 0, 0);

		// Confirm only closes the popup, because each row click has already applied its choice.
		bn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				typePop.dismiss();
			}
		});
	}

	/**
	 * Submits the order with the goods id, note, delivery way, addressId as a long, and count. A
	 * getType outside the three known values leaves orderGetType null.
	 */
	private void saveOrder() {
		AsyncTask<Void, Void, ActionResult> at = new AsyncTask<Void, Void, ActionResult>() {
			protected ActionResult doInBackground(Void... params) {
				ActionResult result = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					OrderGetType orderGetType = null;
					if (getType.equals("EXPRESS")) {
						orderGetType = OrderGetType.EXPRESS;
					} else if (getType.equals("SELF")) {
						orderGetType = OrderGetType.SELF;
					} else if (getType.equals("SEND")) {
						orderGetType = OrderGetType.SEND;
					}
					result = app.getJjudService().doCreateOrder(goodsItemId, ordertxt, orderGetType,
							Long.valueOf(addressId), count);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					Message message = new Message();
					message.what = 8082;
					handler.sendMessage(message);
				}
				return result;
			}

			protected void onPostExecute(ActionResult result) {
				if (result != null) {
					if (result.isSuccess()) {
						// On success the displayed total is passed to the success screen, and this
						// activity finishes so Back does not return to it.
						Intent intent=new Intent(ConfirmOrderActivity.this, OrderExchangeSuccessActivity.class);
						intent.putExtra("orderPrice",tv_confirm_gold_count.getText().toString().trim());
						startActivity(intent);	
						finish();
					} else {
						// The first action error is taken, or else the first message of the first
						// field-error key. It is attached to a code-2 message, the same number as
						// ADDREQUEST.
						btn_confirm_exchange.setClickable(true);
						Message msg = new Message();
						if (result.getActionErrors() != null && result.getActionErrors().size() > 0) {
							msg.obj = result.getActionErrors().get(0);
						} else if (result.getFieldErrors() != null && result.getFieldErrors().keySet().size() > 0) {
							msg.obj = result.getFieldErrors().get(result.getFieldErrors().keySet().iterator().next())
									.get(0);
						}
						msg.what = ADDREQUEST;
						handler.sendMessage(msg);
					}
				}
			}
		};
		at.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled child screen shows a toast, whichever request it answered.
		if (resultCode == android.app.Activity.RESULT_CANCELED) {
			Toast.makeText(getApplication(), "取消", Toast.LENGTH_LONG).show();
		} else {
			switch (requestCode) {
			case SELECTREQUEST:
				tv_business.setText("收货人:");
				// 收货地址
				tv_take_address.setText("收货地址:");
				layout_select_address.setClickable(true);
				// The new id is matched against the address list when onResume runs initData next.
				addressId = data.getStringExtra("addressId");
				break;
			case ADDREQUEST:
				// Only RESULT_OK reloads here; initData also runs from onResume afterwards.
				if (resultCode == RESULT_OK) {
					initData();
				}
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_goback:
			this.finish();
			this.overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		case R.id.layout_select_address:
			// Passes the currently shown address text to the picker.
			startActivityForResult(new Intent(this, ConfirmOrderAdressActivity.class)
					.putExtra("address", tv_address.getText().toString()), SELECTREQUEST);
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;
		case R.id.tv_count_jian:
			// The guard keeps the quantity at 1 or more.
			if (count > 1) {
				count--;
				tv_count.setText(count + "");
				tv_count_right.setText("x" + count);
			}
			if (count == 0) {
				tv_count_jian.setEnabled(false);
			}
			// The total is recomputed after every minus tap, even when the quantity did not
			// change.
			tv_confirm_gold_count.setText("" + danjia.multiply(new BigDecimal(count)));
			break;
		case R.id.tv_count_add:
			count++;
			tv_count.setText(count + "");
			tv_count_right.setText("x" + count);
			tv_count_jian.setEnabled(true);
			tv_confirm_gold_count.setText("" + danjia.multiply(new BigDecimal(count)));
			break;
		case R.id.rl_send_type:
			showTypePop();
			break;
		case R.id.btn_confirm_exchange:
			// The button is blocked while a prompt is built; the null-address branch breaks out
			// before the re-enable below.
			btn_confirm_exchange.setClickable(false);
			ordertxt = et_item.getText().toString();
			// A null addressId leads to a prompt that opens the add-address screen with
			// ADDREQUEST.
			if (addressId == null) {
				jjudDialog = new jjudAlertDialog(this, new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(ConfirmOrderActivity.this, AddAddressActivity.class),
								ADDREQUEST);
						overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
						jjudDialog.dismiss();
					}
				}, true, "您现在还没有收货地址哦~", R.drawable.dialog_lost, "去设置");
				jjudDialog.show();
				break;
			} else {
				// Express and delivery need an address, so "0" blocks them; self pickup may submit
				// with "0".
				if (!getType.equals("SELF") && (addressId.equals("0"))) {
					jjudDialog = new jjudAlertDialog(this, new OnClickListener() {
						@Override
						public void onClick(View v) {
							jjudDialog.dismiss();
						}
					}, false, "您还没有选择收货地址哦~", R.drawable.dialog_lost, "确认");
					jjudDialog.show();
				} else {
					// The order is sent only after the user taps submit in this confirmation.
					jjudDialog = new jjudAlertDialog(this, new OnClickListener() {
						@Override
						public void onClick(View v) {
							jjudDialog.dismiss();
							saveOrder();
						}
					}, true, "您是否提交订单？", R.drawable.dialog_question, "提交");
					jjudDialog.show();
				}
			}
			btn_confirm_exchange.setClickable(true);
			break;
		// Each row sets the label, the ticks, getType and send_type, then redraws the address
		// panel; the popup stays open.
		case R.id.layout_express:
			tv_send_type.setText("快递");
			iv_express.setSelected(true);
			iv_send.setSelected(false);
			iv_take.setSelected(false);
			send_type = true;
			getType = "EXPRESS";
			updateAddressView();
			break;
		case R.id.layout_send:
			tv_send_type.setText("派送");
			iv_express.setSelected(false);
			iv_send.setSelected(true);
			iv_take.setSelected(false);
			getType = "SEND";
			send_type = true;
			updateAddressView();
			break;
		case R.id.layout_take:
			tv_send_type.setText("自取");
			iv_express.setSelected(false);
			iv_send.setSelected(false);
			iv_take.setSelected(true);
			getType = "SELF";
			send_type = false;
			updateAddressView();
			break;
		}
	}

	/**
	 * With no address and a mode other than self pickup, it prompts for a new address and makes
	 * iv_default open the picker. Otherwise send_type selects between the buyer's address and the
	 * company's pickup details.
	 */
	private void updateAddressView() {
		if ((addressId.equals("0")) && !getType.equals("SELF")) {
			iv_arrow.setVisibility(View.VISIBLE);
			iv_default.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(ConfirmOrderActivity.this, ConfirmOrderAdressActivity.class),
							SELECTREQUEST);
					overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				}
			});
			jjudDialog = new jjudAlertDialog(this, new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(ConfirmOrderActivity.this, AddAddressActivity.class), ADDREQUEST);
					overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
					jjudDialog.dismiss();
				}
			}, true, "您现在还没有收货地址哦~", R.drawable.dialog_lost, "去设置");
			jjudDialog.show();
			btn_confirm_exchange.setClickable(true);
		} else {
			if (send_type) {
				layout_select_address.setVisibility(View.VISIBLE);
				iv_default.setVisibility(View.GONE);
				iv_arrow.setVisibility(View.VISIBLE);
				tv_business.setText("收货人:");
				// 收货地址
				tv_take_address.setText("收货地址:");
				// When no address was found, the earlier text is left in place.
				if (userAddress != null) {
					tv_address.setText(userAddress.address);
					tv_business_address.setText(userAddress.userName);
					tv_phone.setText(userAddress.userPhone);
				}
				layout_select_address.setClickable(true);
			} else {
				layout_select_address.setVisibility(View.VISIBLE);
				iv_default.setVisibility(View.GONE);
				iv_arrow.setVisibility(View.GONE);
				tv_business.setText("商家:");
				tv_business_address.setText(confirmBuy.goodsItem.goods.company.companyName);
				tv_phone.setText(confirmBuy.goodsItem.goods.company.telePhone);
				// 取货地址
				tv_take_address.setText("取货地址:");
				tv_address.setText(confirmBuy.goodsItem.goods.company.takeAddress);
				// The pickup address is fixed by the company, so the panel cannot be tapped to
				// change it.
				layout_select_address.setClickable(false);
			}
		}
	}
}
