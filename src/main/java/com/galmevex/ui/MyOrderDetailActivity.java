/*
 * Shows the detail of one order and the action the buyer can take on it next. onCreate reads
 * orderId, compId and goodsCount from the intent, shows a progress dialog and binds the views.
 * initData then fetches the order detail on an AsyncTask and copies the order, goods and company
 * fields into the shared order and userOrder holders. It posts message 2 to mHandler, which calls
 * init to set the status views and the action button, and then fills in the address, note, dates
 * and total. Each background call reports back to the UI thread only through integer message codes
 * handled in mHandler.
 */
package com.galmevex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.Company;
import cn.melvoto.api.jjud.bean.Goods;
import cn.melvoto.api.jjud.bean.Order;
import cn.melvoto.api.jjud.result.CodeResult;
import cn.melvoto.api.jjud.result.OrderDetailResult;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.TakeAddressListActivity;
import com.galmevex.base.PaymentActivity;
import com.galmevex.bean.OrderListItem;
import com.galmevex.bean.UserOrder;
import com.galmevex.utils.jjudAlertDialog;
import com.galmevex.view.MOrderDialog;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import net.grobas.view.PolygonImageView;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Several members used here are not declared in this class and come from PaymentActivity or its
 * ancestors: context, index, paymentPwd, NET_ERROR, showPasswdPopWindow and resetPaymentParams.
 */
public class MyOrderDetailActivity extends PaymentActivity {

	private TextView staone, statwo;
	private ViewGroup shou_peo;
	private ImageView staImage;
	private String orderId;
	private long compId;
	private TextView shouhuo;
	private TextView phoneNum;
	private TextView addres;
	private TextView address_text;
	private TextView liuyan;
	private TextView comName;
	private TextView storename;
	private TextView miNum;
	private TextView orderNum;
	private TextView creatTime;
	private TextView fu_time;
	private TextView make;
	private TextView goods_count;
	private TextView tv_totalprice;
	/**
	 * Quantity from the intent, defaulting to 1. It is multiplied by the unit price in message 2
	 * to give allPrice.
	 */
	private int goodsCount;
	/**
	 * Stays null until message 2 computes it. The address click listener and showdui both read it.
	 */
	private BigDecimal allPrice;

	private PolygonImageView imageV;
	/**
	 * Filled by initData's onPostExecute. init, showdui and the click handlers read it, so they
	 * need a successful load first.
	 */
	private OrderListItem.Order order = new OrderListItem().order;
	private UserOrder userOrder = new UserOrder();
	private LinearLayout all_address;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_my_order_detail);

		context = this;
		// orderId goes through Long.valueOf in every background task, so it must be a decimal
		// number string.
		orderId = getIntent().getStringExtra("orderId");
		compId = getIntent().getLongExtra("compId", 0);
		goodsCount = getIntent().getIntExtra("goodsCount", 1);

		// The progress dialog is dismissed only when mHandler handles message 2 or 3.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载中...");
		progressDialog.show();

		// initView must come before initData because message 2 writes into the views that initView
		// looks up.
		initView();
		initData();
	}

	private void init() {
		// The image URL is the fixed host plus the trimmed goodsImg path. The memory cache is
		// skipped, so each init call loads the image again.
		Glide.with(getApplicationContext())
				.load("https://www.shop-host.example" + order.goodsImg.trim()).dontAnimate().placeholder(R.drawable.icon_default).error(R.drawable.img_temp)
				.skipMemoryCache(true).listener(new LoggingListener<String, GlideDrawable>()).into(imageV);

		// The status and delivery type together choose one branch. For example, status "PAYED"
		// with type "SELF" shows the pickup texts and makes the address row clickable. A status
		// that matches no branch leaves the views as they already were.
		String stuts = order.status;
		String type = userOrder.getType;
		int shai = order.shaiCount;
		if ("CREATED".equals(stuts)) {
			staone.setText("等待买家付款");
			statwo.setText("此商品很抢手哦！！！ ");
			all_address.setVisibility(View.GONE);
			staImage.setImageDrawable(getResources().getDrawable(
					R.drawable.my_order_daizhifu));
			make.setVisibility(View.GONE);
		} else if ("PAYED".equals(stuts) && "SELF".equals(type)) {
			staone.setText("等待买家领取");
			statwo.setText("商品在等待快来领取吧！！！");
			all_address.setVisibility(View.VISIBLE);
			// allPrice is read when the row is clicked. Message 2 assigns it right after init
			// returns, so it is already set by the time the user can tap.
			all_address.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyOrderDetailActivity.this, TakeAddressListActivity.class);
					intent.putExtra("compId", compId);
					intent.putExtra("orderId", orderId);
					intent.putExtra("takeGoodsImg", order.goodsImg.trim());
					intent.putExtra("takeGoodsName", order.goodsName);
					intent.putExtra("takeGoodsPrice", allPrice.toString());
					startActivity(intent);
					overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				}
			});
			staImage.setImageDrawable(getResources().getDrawable(
					R.drawable.my_order_dailingqu));
			make.setText("领取码");
		} else if ("PAYED".equals(stuts) && "SEND".equals(type)) {
			staone.setText("等待卖家派送");
			statwo.setText("请您耐心等待卖家正在处理中...");
			all_address.setVisibility(View.GONE);
			staImage.setImageDrawable(getResources().getDrawable(
					R.drawable.my_order_sending));
			make.setVisibility(View.GONE);
		} else if ("PAYED".equals(stuts) && "EXPRESS".equals(type)) {
			staone.setText("等待卖家快递");
			statwo.setText("请您耐心等待卖家正在处理中...");
			all_address.setVisibility(View.GONE);
			staImage.setImageDrawable(getResources().getDrawable(
					R.drawable.my_order_sending));
			make.setVisibility(View.GONE);
		} else if ("EXPRESSED".equals(stuts) && "EXPRESS".equals(type)) {
			staone.setText("您的宝贝在等着");
			statwo.setText("记得接收哦！！            ");
			staImage.setImageDrawable(getResources().getDrawable(
					R.drawable.my_order_daishouhuo));
			make.setText("确认收货");
		} else if ("SENDED".equals(stuts)) {
			staone.setText("您的宝贝在等着");
			statwo.setText("记得接收哦！！            ");
			all_address.setVisibility(View.GONE);
			staImage.setImageDrawable(getResources().getDrawable(
					R.drawable.my_order_daishouhuo));
			make.setText("确认收货");
		} else if ("FINISH".equals(stuts)) {

			staone.setText("买家已收到商品");
			statwo.setText("赶紧评价吧！              ");
			all_address.setVisibility(View.GONE);
			staImage.setImageDrawable(getResources().getDrawable(
					R.drawable.my_order_over));

			// shaiCount is 1 when the order reports isMyShai and 0 otherwise. With 0 the button
			// offers 评价, and with any other value the button is hidden.
			if (shai == 0) {
				make.setText("评价");
			} else {
				staone.setText("买家已收到商品");
				statwo.setText("感谢您的光临！              ");
				make.setVisibility(View.GONE);
				all_address.setVisibility(View.GONE);

			}
		} else if ("GETED".equals(stuts)) {

			staone.setText("买家已收到商品");
			statwo.setText("赶紧评价吧！        ");
			all_address.setVisibility(View.GONE);
			staImage.setImageDrawable(getResources().getDrawable(
					R.drawable.my_order_over));

			if (shai == 0) {
				make.setText("评价");
			} else {
				staone.setText("买家已收到商品");
				statwo.setText("感谢您的光临！              ");
				make.setVisibility(View.GONE);
				all_address.setVisibility(View.GONE);
			}
		}
		comName.setText(order.companyName);
		storename.setText(order.goodsName);
		miNum.setText("" + order.goodsPrice);
		// The status and type are read again at click time, not captured when init runs, because
		// later refreshes overwrite the order and userOrder holders.
		make.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String stuts = order.status;
				String type = userOrder.getType;

				if ("CREATED".equals(stuts))
					showdui(R.layout.dialog_myorder_dui_suc);
				else if ("PAYED".equals(stuts) && "SELF".equals(type)) {
					// The password popup comes from the superclass. When input finishes,
					// isInputFinish calls send, which posts message 1 on success or 10 on failure.
					showPasswdPopWindow();
				} else if ("PAYED".equals(stuts) && "EXPRESS".equals(type)) {
					return;
				} else if ("EXPRESSED".equals(stuts)|| "SENDED".equals(stuts)) {
					// The dialog's confirm button calls shouhuo and then dismisses the dialog. The
					// result arrives later as message 4 or 5.
					jjudDialog = new jjudAlertDialog(MyOrderDetailActivity.this,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									shouhuo();
									jjudDialog.dismiss();
								}
							}, true, "是否确认收货？", R.drawable.dialog_question, "确认");
					jjudDialog.show();
				} else if ("FINISH".equals(stuts)|| "GETED".equals(stuts)) {
					Intent intent = new Intent(MyOrderDetailActivity.this,
							MyOrderPingJiaActivity.class);
					intent.putExtra("id", order.id);
					intent.putExtra("goodsName", order.goodsName);
					intent.putExtra("goodsPrice", order.goodsPrice.toString());
					intent.putExtra("goodsImg", order.goodsImg);
					intent.putExtra("goodsId", order.goodsId);
					// Request code 101 is sent, but onActivityResult checks only the result code.
					startActivityForResult(intent, 101);
					overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 102 from the review screen changes the button to 已评价 and disables it,
		// whatever the request code was.
		if (resultCode == 102) {
			make.setText("已评价");
			make.setClickable(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Calls confirmOrder on a background thread. When an exception is caught, result stays null,
	 * so onPostExecute also posts 5 after the error message. mHandler has no branch for 5, so it
	 * shows the generic failure toast.
	 */
	private void shouhuo() {

		new AsyncTask<Void, Void, ActionResult>() {
			@Override
			protected ActionResult doInBackground(Void... params) {
				ActionResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					result = s.getJjudService().confirmOrder(Long.valueOf(orderId));
				} catch (IOException e) {
					mHandler.sendEmptyMessage(3);
				} catch (UndeclaredThrowableException e) {
					Message message = new Message();
					message.what = NET_ERROR;
					mHandler.sendMessage(message);
				} catch (XmlPullParserException e) {
					mHandler.sendEmptyMessage(3);
				}
				return result;
			}

			@Override
			protected void onPostExecute(ActionResult result) {
				if (null != result && result.isSuccess()) {
					mHandler.sendEmptyMessage(4);
				} else {
					mHandler.sendEmptyMessage(5);
				}
			}
		}.execute();

	}

	@Override
	public void initView() {
		staone = (TextView) findViewById(R.id.statusone);
		statwo = (TextView) findViewById(R.id.statustwo);
		shou_peo = (ViewGroup) findViewById(R.id.kuaidu);
		staImage = (ImageView) findViewById(R.id.staImage);
		shouhuo = (TextView) findViewById(R.id.textView1);
		phoneNum = (TextView) findViewById(R.id.textView2);
		addres = (TextView) findViewById(R.id.addres);
		address_text = (TextView) findViewById(R.id.address_text);
		liuyan = (TextView) findViewById(R.id.liuyan);
		comName = (TextView) findViewById(R.id.comName);
		storename = (TextView) findViewById(R.id.storename);
		miNum = (TextView) findViewById(R.id.storead);
		orderNum = (TextView) findViewById(R.id.order_num);
		creatTime = (TextView) findViewById(R.id.creatTime);
		fu_time = (TextView) findViewById(R.id.fu_time);
		make = (TextView) findViewById(R.id.caozuo);
		goods_count = (TextView) findViewById(R.id.goods_count);
		tv_totalprice = (TextView) findViewById(R.id.tv_totalprice);

		imageV = (PolygonImageView) findViewById(R.id.m_tupian);
		all_address = (LinearLayout) findViewById(R.id.all_address);

		// The back area finishes the activity and plays the reverse transition animation.
		ViewGroup back = (ViewGroup) findViewById(R.id.btnCancle);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});
	}

	@Override
	public void initData() {
		// Fetches the order, its goods and its company in one call, then copies them into the
		// holders on the UI thread.
		new AsyncTask<Void, Void, OrderDetailResult>() {
			@Override
			protected OrderDetailResult doInBackground(Void... params) {
				OrderDetailResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					result = s.getJjudService().getOrderDetail(Long.valueOf(orderId));
				} catch (IOException e) {
					mHandler.sendEmptyMessage(3);

				} catch (XmlPullParserException e) {
					mHandler.sendEmptyMessage(3);
				} catch (UndeclaredThrowableException e) {
					Message message = new Message();
					message.what = NET_ERROR;
					mHandler.sendMessage(message);
				}
				return result;
			}

			@Override
			protected void onPostExecute(OrderDetailResult result) {
				// A null result means an exception was already reported as 3 or NET_ERROR, so
				// nothing more is posted here.
				if (null != result) {
					if (result.isSuccess()) {
						// success
						Order o = result.getOrder();
						Goods goods = result.getGoods();
						Company company = result.getCompany();
						order.id = String.valueOf(o.getId());
						// status and getType are stored as the toString of the service values.
						// init and the click handler compare them against literals such as "PAYED"
						// and "SELF".
						order.status = o.getStatus().toString();
						order.goodsImg = goods.getImg();
						order.goodsName = goods.getName();
						order.goodsId = String.valueOf(goods.getId());
						order.goodsPrice = goods.getPrice();
						if (o.isMyShai()) {
							order.shaiCount = 1;
						} else {
							order.shaiCount = 0;
						}
						order.companyName = company.getName();

						// One formatter turns the order's creation date into the "yyyy-MM-dd
						// HH:mm:ss" text shown in the header lines.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

						userOrder.createDate = formatter.format(o.getCreateDate()); // 创建时间
						userOrder.txt = o.getTxt(); // 留言
						userOrder.getType = o.getGetType().toString(); // 类型
						userOrder.takeAddress = company.getTakeAddress(); // 取货店铺地址
						userOrder.userAddressName = o.getAddress().getUserName(); // 买家的收获人姓名
						userOrder.userAddressTel = o.getAddress().getPhone(); // 买家的收货人电话
						userOrder.userAddressDesc = o.getAddress().getLocation(); // 买家的收货人地址
						mHandler.sendEmptyMessage(2);

					} else {
						mHandler.sendEmptyMessage(3);
					}
				}
			}
		}.execute();
	}

	/**
	 * This Handler is built in a field initializer, so it binds to the thread that creates the
	 * activity. That lets background tasks post codes here for UI work. The codes are: 1 pickup
	 * code received, 2 detail loaded, 3 detail failure, 4 receipt confirmed, 10 pickup code
	 * refused, NET_ERROR network error, and anything else a generic failure.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showdui(R.layout.dialog_myorder_lingma_suc);
				resetPaymentParams();
			} else if (msg.what == 2) {

				init();
				// Pickup orders hide the recipient block and show the shop's take address. Every
				// other type shows the buyer's recipient name, phone and address.
				if (userOrder.getType.equals("SELF")) {
					shou_peo.setVisibility(View.GONE);
					address_text.setText("取货地址：");
					addres.setText(userOrder.takeAddress);
				} else {
					shouhuo.setText("收货人：" + userOrder.userAddressName);
					phoneNum.setText("电话：" + userOrder.userAddressTel);
					address_text.setText("收货地址：");
					addres.setText(userOrder.userAddressDesc);
				}
				// The note is hidden both when it is null and when it is the literal text "null".
				if (userOrder.txt == null || "null".equals(userOrder.txt)) {
					liuyan.setVisibility(View.GONE);
				} else {
					liuyan.setText(userOrder.txt);
				}

				orderNum.setText("订单编号： " + order.id);
				creatTime.setText("创建时间：" + userOrder.createDate);
				fu_time.setText("付款时间：" + userOrder.createDate);
				goods_count.setText("数量: x" + goodsCount);
				// Example: a price of 12.50 with goodsCount 3 gives 37.50. BigDecimal
				// multiplication keeps the two decimal places.
				allPrice = order.goodsPrice.multiply(new BigDecimal(goodsCount));
				tv_totalprice.setText("" + String.valueOf(allPrice));
				progressDialog.dismiss();
			} else if (msg.what == 3) {
				progressDialog.dismiss();
				Toast.makeText(MyOrderDetailActivity.this, "订单详情获取异常", Toast.LENGTH_SHORT)
						.show();
			}
			else if (msg.what == 4) {
				showdui(R.layout.dialog_myorder_shou_suc);
			} else if (msg.what == 10) {
				resetPaymentParams();
				Toast.makeText(MyOrderDetailActivity.this, "交易密码错误",
						Toast.LENGTH_SHORT).show();
			}  else if (msg.what == NET_ERROR) {
				Toast.makeText(MyOrderDetailActivity.this, R.string.task_error, Toast.LENGTH_SHORT)
						.show();
			}else {
				Toast.makeText(MyOrderDetailActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}

	};

	private jjudAlertDialog jjudDialog;

	/**
	 * Builds an MOrderDialog from the current order, userOrder and allPrice. ib_close is reached
	 * through the class rather than the instance, so the listener attaches to that shared field.
	 * Closing dismisses the dialog, reloads the detail and reruns init. initData is also called
	 * right away, so the data refreshes even before the dialog is closed.
	 */
	private void showdui(int layout) {
		final MOrderDialog dialog = new MOrderDialog(MyOrderDetailActivity.this, layout,
				order, userOrder, allPrice);
		MOrderDialog.ib_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismissDlg();
				initData();
				init();
			}
		});

		initData();
	}

	@Override
	public void isInputFinish(String position) {
		super.isInputFinish(position);
		if (index == 6) {
			send();

		}
	}

	// 领取码
	public void send() {

		// Requests the pickup code using orderId and the entered paymentPwd. On success the code
		// is stored in userOrder and message 1 opens the code dialog. A failed result posts 10.
		// IOException and XmlPullParserException post nothing, so no message reaches the screen
		// for them.
		new AsyncTask<Void, Void, CodeResult>() {
			@Override
			protected CodeResult doInBackground(Void... params) {
				CodeResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					result = s.getJjudService().getOrderTakeCode(Long.valueOf(orderId), paymentPwd);
				} catch (IOException | XmlPullParserException e) {
				} catch (UndeclaredThrowableException e) {
					Message message = new Message();
					message.what = NET_ERROR;
					mHandler.sendMessage(message);
				} 
				return result;
			}

			@Override
			protected void onPostExecute(CodeResult result) {
				if (null != result) {
					if (result.isSuccess()) {
						// success
						userOrder.code = result.getCode();
							mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(10);
					}
				}
			}
		}.execute();

	}

	/**
	 * Both callbacks return false, which tells Glide the event was not handled. Glide then applies
	 * its default behaviour: the error drawable on failure, or the loaded image on success.
	 */
	public class LoggingListener<T, R> implements RequestListener<T, R> {
		@Override
		public boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource) {
			return false;
		}

		@Override
		public boolean onResourceReady(R resource, T model, Target<R> target, boolean isFromMemoryCache,
				boolean isFirstResource) {
			return false;
		}
	}
}
