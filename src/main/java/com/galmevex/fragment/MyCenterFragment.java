/*
 * Shows the signed-in user's personal center screen (display name, avatar, level, points, balance
 * and a few counters) and routes taps to the related screens. initView inflates the layout, wires
 * the click targets and registers a broadcast receiver. initData formats the balance once from the
 * current user. Each onResume, and each broadcast received, starts four background requests. Their
 * results are written into the shared User and UserNum objects and then posted as numbered
 * messages to a main-thread Handler, which is the only place those views are refreshed. Any tap
 * made while no mobile number is stored opens a login prompt instead of the requested screen.
 */
package com.galmevex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.jjud.result.ExchangeDatasResult;
import cn.melvoto.api.jjud.result.RafflyDatasResult;
import cn.melvoto.api.jjud.result.SysConfigResult;
import cn.melvoto.api.jjud.result.UserInfoResult;

import com.bumptech.glide.Glide;
import com.galmevex.BigUserImgActivity;
import com.galmevex.CustomServiceActivity;
import com.galmevex.FlowViewActivity;
import com.galmevex.JMTApplication;
import com.galmevex.MyFollowStoreActivity;
import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.ConAT;
import com.galmevex.bean.User;
import com.galmevex.bean.UserNum;
import com.galmevex.ui.AboutWebViewActivity;
import com.galmevex.ui.LoginActivity;
import com.galmevex.ui.MessageActivity;
import com.galmevex.ui.MyShopCartActivity;
import com.galmevex.ui.UserInviteCodeActivity;
import com.galmevex.ui.UserSettingActivity;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.jjudAlertDialog;
import com.galmevex.view.CountView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import net.grobas.view.PolygonImageView;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Fragment for the personal center tab; it is its own click listener for every tappable view wired
 * in initView.
 */
public class MyCenterFragment extends BaseFragment implements View.OnClickListener {

	private TextView follow_store;
	private TextView tv_name;
	PolygonImageView mypic;

	private CountView tv_mycenter_money;
	private CountView tv_mycenter_zero;
	private TextView goldmi;
	private TextView tv_my_jiFen;

	private TextView tv_my_level;
	private RelativeLayout rl_shake, rl_toMyLeYuan, rl_toMyJiFen, rl_about,
			rl_toMyShouCang,rl_customerServiceCenter, rl_flstore;
	private ImageView img_shake, img_unShake;
	private LinearLayout ll_name;
	private jjudAlertDialog alertDialog;

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private View view;
	/**
	 * Counters filled by the raffle and exchange requests; only the followed-store and collection
	 * counts are shown, through handler messages 2 and 3.
	 */
	private UserNum userNum;
	/**
	 * User whose fields the user-info request overwrites and the handler renders.
	 */
	private User user;
	/**
	 * Local database handle, used by anim() to read ConAT rows.
	 */
	private DbUtils db;
	private List<ConAT> conAT;
	private TextView tv_my_collection;
	/**
	 * Invite statistics from the system-config request, passed to the invite-code screen; they
	 * stay null until that request succeeds.
	 */
	private String inviteCount, beinvitedCount;
	private Toast mToast;

	boolean isExchange = true;

	/**
	 * Receives messages posted from background threads so view updates run on the thread that
	 * created the fragment: 1 renders the user header, 2 the followed-store count, 3 the
	 * collection count.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A message can arrive after the fragment has detached; without this check
			// getActivity().getApplicationContext() below would throw.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// Posted both after a successful user-info fetch and after a failed request, so a
			// failure still redraws the header with whatever the User holds.
			case 1:
				goldmi.setText(getFormat(user.getGoldMi()) + " 乐圆");
				// An empty name falls back to a label built from the last four digits of the
				// mobile number, e.g. mobile "13800001234" gives "积客-1234"; the mobile must have
				// at least four characters here.
				if ("".equals(user.getName())) {
					tv_name.setText("积客-"
							+ user.getMobile().substring(
									user.getMobile().length() - 4,
									user.getMobile().length()));
				} else {
					tv_name.setText(user.getName());
				}
				tv_my_level.setText(user.getLevel() + " 级");
				tv_my_jiFen.setText(user.getIntegral() + " 积分");
				// A non-empty icon path is trimmed and appended to the site host; an empty or null
				// one loads the default avatar, and either load falls back to img_temp on error.
				String pic = user.getIconImg();
				if (pic != null && !"".equals(pic)) {
					Glide.with(getActivity().getApplicationContext())
							.load("https://www.mall.example" + pic.trim())
							.dontAnimate().error(R.drawable.img_temp)
							.into(mypic);
				} else {
					Glide.with(getActivity().getApplicationContext())
							.load(R.drawable.icon_userdefault).dontAnimate()
							.error(R.drawable.img_temp).into(mypic);
				}

				break;
			case 2:
				follow_store.setText(userNum.getFavCompany() + " 家");
				break;
			case 3:
				tv_my_collection.setText(userNum.getShoucang() + " 件");
				break;
			// Only repeats the detach check; this message changes no view.
			case 8082:
				if (getActivity() == null) {
					return;
				}
				break;
			}
		}
	};

	/**
	 * Inflates the layout, looks up every view this fragment touches and sets this fragment as the
	 * click listener on the tappable ones. It also registers the refresh receiver, which onDestroy
	 * must unregister.
	 */
	@Override
	public View initView(LayoutInflater inflater) {

		db = JMTApplication.getDb(getContext());
		view = inflater.inflate(R.layout.frag_my_center, null);
		userNum = new UserNum();
		// Taken once here; getData and the handler later read and write this same reference.
		user = SingleManager.getInstance().getCurrentUser();

		// Both actions are handled the same way by RafflyGoodsReceiver: each triggers a full
		// refresh.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("RAFFLY_RECEIVER");
		intentFilter.addAction("NET_WORK");
		rafflyGoodsReceiver = new RafflyGoodsReceiver();
		getActivity().registerReceiver(rafflyGoodsReceiver, intentFilter);
		goldmi = (TextView) view.findViewById(R.id.goldmi);
		rl_shake = (RelativeLayout) view.findViewById(R.id.rl_shake);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		mypic = (PolygonImageView) view.findViewById(R.id.mypic);

		rl_toMyLeYuan = (RelativeLayout) view
				.findViewById(R.id.rl_toMyLeYuan);
		rl_toMyLeYuan.setOnClickListener(this);
		rl_toMyJiFen = (RelativeLayout) view
				.findViewById(R.id.rl_toMyJiFen);
		rl_toMyJiFen.setOnClickListener(this);
		rl_about = (RelativeLayout) view
				.findViewById(R.id.rl_about);
		rl_about.setOnClickListener(this);
		rl_toMyShouCang = (RelativeLayout) view
				.findViewById(R.id.rl_toMyShouCang);
		rl_toMyShouCang.setOnClickListener(this);
		tv_my_collection = (TextView) view
				.findViewById(R.id.tv_my_collection);
		
		rl_customerServiceCenter = (RelativeLayout) view
				.findViewById(R.id.rl_customerServiceCenter);
		rl_customerServiceCenter.setOnClickListener(this);
		
		tv_my_jiFen = (TextView) view.findViewById(R.id.tv_my_jiFen);
		ll_name = (LinearLayout) view.findViewById(R.id.ll_name);
		img_shake = (ImageView) view.findViewById(R.id.img_shake);

		img_unShake = (ImageView) view.findViewById(R.id.img_unShake);

		ll_name.setOnClickListener(this);
		tv_my_level = (TextView) view.findViewById(R.id.tv_my_level);
		RelativeLayout userManger = (RelativeLayout) view
				.findViewById(R.id.userManger);
		follow_store = (TextView) view.findViewById(R.id.follow_store);
		RelativeLayout invite_code = (RelativeLayout) view
				.findViewById(R.id.invite_code);
		rl_flstore = (RelativeLayout) view.findViewById(R.id.rl_flstore);
		tv_mycenter_money = (CountView) view
				.findViewById(R.id.tv_mycenter_money);

		tv_mycenter_zero = (CountView) view
				.findViewById(R.id.tv_mycenter_zero);

		rl_flstore.setOnClickListener(this);
		mypic.setOnClickListener(this);
		userManger.setOnClickListener(this);
		invite_code.setOnClickListener(this);
		tv_name.setOnClickListener(this);
		rl_shake.setOnClickListener(this);

		return view;
	}

	/**
	 * Current balance as a BigDecimal, parsed from the user's goldMi string in initUser.
	 */
	private BigDecimal tv_home_money_count;
	private boolean flag = true;

	/**
	 * Splits the balance across two CountViews: an integer part and a suffix. goldMi must hold a
	 * decimal string, otherwise the BigDecimal constructor throws.
	 */
	private void initUser() {
				// Logged-in is judged only by a non-empty mobile number on the current user; this
				// same test gates every click in onClick.
				if (SingleManager.getInstance().getCurrentUser().getMobile() != null
						&& !"".equals(SingleManager.getInstance()
								.getCurrentUser().getMobile())) {
					String tv_home_money_it = null;
					String tv_home_money_de = null;
					// "#,##0" groups thousands with no decimals; "00" pads the fraction to two
					// digits.
					DecimalFormat mDecimalFormat=new DecimalFormat("#,##0"); 
					DecimalFormat mDecimalFormat_teHou=new DecimalFormat("00");
					tv_home_money_count = new BigDecimal(user.getGoldMi());

					// The ten-thousand form is used only when the balance is strictly above 10000;
					// exactly 10000 gives a ratio of 1 and takes the plain branch, showing
					// "10,000." and "00".
					if (tv_home_money_count.divide(new BigDecimal(10000))
							.floatValue() > 1) {

						// One decimal of ten-thousands, truncated, not rounded: 123456.78 / 10000
						// gives 12, the remainder 3456.78 / 1000 gives 3, so the views show "12.3"
						// and "万 乐圆".
						tv_home_money_it =tv_home_money_count.divide(new BigDecimal(10000)).intValue()
								+ "."+tv_home_money_count.remainder(new BigDecimal(10000)).divide(new BigDecimal(1000)).intValue();
						tv_home_money_de = "万";
					} else {
						// Plain form, e.g. 1234.5: intValue 1234 formats as "1,234."; 1234.5 × 100
						// = 123450.0, remainder by 100 is 50, padded to "50", so the second view
						// shows "50 乐圆".
						tv_home_money_it = mDecimalFormat.format(tv_home_money_count.intValue())+".";

						tv_home_money_de = mDecimalFormat_teHou.format(tv_home_money_count.multiply(new BigDecimal(100)).remainder(new BigDecimal(100)).intValue());
						if (flag) {
							flag = false;
						}
					}
					tv_mycenter_money.setText(tv_home_money_it);
					tv_mycenter_zero.setText(tv_home_money_de + " 乐圆");
				} else {
					Glide.with(getActivity().getApplicationContext())
							.load(R.drawable.icon_userdefault).into(mypic);
				}

	}

	/**
	 * Starts four independent AsyncTasks. Each handles its own result and posts its own message
	 * code, so no task depends on another finishing first.
	 */
	private void getData() {
		
			// Fetches the profile; on success it copies the fields into the User and posts message
			// 1.
			new AsyncTask<Void, Void, UserInfoResult>() {
				@Override
				protected UserInfoResult doInBackground(Void... params) {
					UserInfoResult result = null;
					try {
						JMTApplication s = (JMTApplication) getActivity()
								.getApplication();
						// The cast assumes the host application is a JMTApplication, which
						// supplies the service client.
						result = s.getJjudService().getUserInfo();

					} catch (IOException e) {
						// On a network or parse failure the name is blanked so message 1 renders
						// the mobile-based fallback label.
						user.setName("");
						handler.sendEmptyMessage(1);
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						user.setName("");
						handler.sendEmptyMessage(1);
						e.printStackTrace();
					} catch (UndeclaredThrowableException e) {

						// Sent with code 8082, which the handler accepts without changing any
						// view.
						Message message = new Message();
						message.what = 8082;
						handler.sendMessage(message);
					} catch (NullPointerException e) {
						// This task has no detach check like the other three; if getActivity() is
						// null the resulting NullPointerException is caught here and the task
						// returns null.
						e.printStackTrace();
					}

					return result;
				};

				@Override
				protected void onPostExecute(UserInfoResult result) {
					// A null result (any caught failure) or an unsuccessful one leaves the User
					// untouched.
					if (result != null && result.isSuccess()) {
						// The payment-password flag is set on the singleton's current user, not
						// the cached field.
						SingleManager.getInstance().getCurrentUser()
								.setHasPaymentPwd(result.getUserInfo().isHasPayPassWd());// 当前用户是否有支付密码信息
						user.setGoldMi(result.getUserInfo().getGoldMi()
								.toString());
						user.setIconImg(result.getUserInfo().getIconImg());
						user.setLevel(result.getUserInfo().getLevel());
						user.setName(result.getUserInfo().getNickName().trim());
						user.setMobile(result.getUserInfo().getMobile());
						user.setIntegral(result.getUserInfo().getIntegral());
					   
						handler.sendEmptyMessage(1);
					}
				};
			}.execute();
		
			// Fetches raffle counters; from them only favCompany reaches the screen, through
			// message 2.
			new AsyncTask<Void, Void, RafflyDatasResult>() {
				@Override
				protected RafflyDatasResult doInBackground(Void... params) {
					RafflyDatasResult result = null;
					try {
						// Skips the request once the fragment has detached, since the application
						// is reached through the activity.
						if(getActivity() ==null){
							return null;
						}
						JMTApplication s = (JMTApplication) getActivity()
								.getApplication();
						result = s.getJjudService().getRafflyDatas();
					} catch (IOException e) {
						user.setName("");
						handler.sendEmptyMessage(1);
						e.printStackTrace();
					} catch (UndeclaredThrowableException e) {
						Message message = new Message();
						message.what = 8082;
						handler.sendMessage(message);
					} catch (XmlPullParserException e) {
						user.setName("");
						handler.sendEmptyMessage(1);
						e.printStackTrace();
					}
					return result;
				}

				@Override
				protected void onPostExecute(RafflyDatasResult result) {
					if (result != null && result.isSuccess()) {
						
						// All six counters are stored, even the ones this screen never displays.
						userNum.setCanyu(result.getJoiningCount());
						userNum.setLingJiang(result.getWaitTakeCount());
						userNum.setShaiDan(result.getShaiCount());
						userNum.setCanyuguo(result.getJoinedCount());
						userNum.setGuanzhu(result.getFavCount());
						userNum.setFavCompany(result.getFavCompany());

						handler.sendEmptyMessage(2);
					}
				}

				
			}.execute();

			// Fetches order and cart counts; the cart count is what message 3 shows as the
			// collection total.
			new AsyncTask<Void, Void, ExchangeDatasResult>() {

				@Override
				protected ExchangeDatasResult doInBackground(Void... params) {
					ExchangeDatasResult result = null;
					try {
						if(getActivity() ==null){
							return null;
						}
						JMTApplication s = (JMTApplication) getActivity()
								.getApplication();
						result = s.getJjudService().getExchangeDatas();
					} catch (IOException e) {
						user.setName("");
						handler.sendEmptyMessage(1);
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						user.setName("");
						handler.sendEmptyMessage(1);
						e.printStackTrace();
					} catch (UndeclaredThrowableException e) {
						Message message = new Message();
						message.what = 8082;
						handler.sendMessage(message);
					}
					return result;
				}

				@Override
				protected void onPostExecute(ExchangeDatasResult result) {
					if (result != null && result.isSuccess()) {
						// Counters not shown here are still kept on userNum.
						userNum.setDingdan(result.getOrderCount());
						userNum.setShoucang(result.getCartCount());
						userNum.setCreateOrder(result.getCreateCount());
						userNum.setPayedOrder(result.getPayedCount());
						userNum.setPingjiaOrder(result.getPingjiaCount());
						handler.sendEmptyMessage(3);
					}
				}
			}.execute();

			// Fetches system configuration for the invite counts; failures are only logged, with
			// no header redraw.
			new AsyncTask<Void, Void, SysConfigResult>() {

				@Override
				protected SysConfigResult doInBackground(Void... params) {
					SysConfigResult result = null;
					try {
						if(getActivity() ==null){
							return null;
						}
						JMTApplication s = (JMTApplication) getActivity()
								.getApplication();
						result = s.getJjudService().sysConfig();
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

				@Override
				protected void onPostExecute(SysConfigResult result) {
					if (result != null && result.isSuccess()) {
						// Overwritten on every successful refresh; the invite-code click reads
						// whatever value is current.
						inviteCount = result.getInviteCount();
						beinvitedCount = result.getBeinvitedCount();
					}
				}
			}.execute();
		

	}

	/**
	 * Runs the shake check whenever the fragment is hidden or shown, as tab switching does not
	 * trigger onResume.
	 */
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		try {
			anim();
		} catch (DbException e) {
			e.printStackTrace();
		}
	};

	/**
	 * Refreshes all remote data and re-runs the shake check each time the fragment resumes; the
	 * broadcast receiver also comes through here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getData();
		try {
			anim();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads every ConAT row from the local database; for each row whose isChick() is false it
	 * swaps the icon visibility and runs the shake animation on img_shake. A DbException from the
	 * query is passed on to the caller.
	 */
	public void anim() throws DbException {
		conAT = db.findAll(Selector.from(ConAT.class));
		if (conAT != null) {
			for (int i = 0; i < conAT.size(); i++) {
				// The loop has no break, so the animation restarts once per matching row.
				if (!conAT.get(i).isChick()) {
					img_unShake.setVisibility(View.INVISIBLE);
					img_shake.setVisibility(View.VISIBLE);
					translate(img_shake);
					img_shake.setVisibility(View.INVISIBLE);
					img_unShake.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Short horizontal jiggle applied to the given view.
	 */
	public void translate(View view) {
		// Moves from −5 to +5 pixels along x with no vertical change. At 5 ms per run, 20 repeats
		// plus the first run, reversing each time, take about 105 ms in total.
		TranslateAnimation animation = new TranslateAnimation(-5, 5, 0, 0);
		animation.setDuration(5);
		animation.setRepeatCount(20);
		animation.setRepeatMode(TranslateAnimation.REVERSE);
		view.startAnimation(animation);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Formats the balance from the cached user; the remote refresh happens separately in onResume.
	 */
	@Override
	public void initData() {
		initUser();
	}

	/**
	 * Created and registered in initView, unregistered in onDestroy.
	 */
	RafflyGoodsReceiver rafflyGoodsReceiver;

	/**
	 * Shared handler for every tappable view. Any tap made without a stored mobile number shows
	 * the login prompt; its confirm button opens LoginActivity and then dismisses the dialog.
	 */
	@Override
	public void onClick(View v) {
		// This gate covers all cases below, so the login checks repeated inside the switch only
		// run once a mobile number is present.
		if (SingleManager.getInstance().getCurrentUser().getMobile() == null
				|| "".equals(SingleManager.getInstance().getCurrentUser()
						.getMobile())) {
			alertDialog = new jjudAlertDialog(getActivity(),
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(intent);
							alertDialog.dismiss();
						}
					}, true, "您还未登录,是否登录",R.drawable.dialog_question,
					"确定");
			alertDialog.show();
		} else {
			// Each branch opens a screen, most with the trans_in/trans_out transition.
			switch (v.getId()) {
			case R.id.tv_name:
				if (SingleManager.getInstance().getCurrentUser().getMobile() == null
						|| "".equals(SingleManager.getInstance()
								.getCurrentUser().getMobile())) {
					alertDialog = new jjudAlertDialog(getActivity(),
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(),
											LoginActivity.class);
									startActivity(intent);
									alertDialog.dismiss();
								}
							}, true, "您还未登录,是否登录",R.drawable.dialog_question,
							"确定");
					alertDialog.show();
				} else {
					Intent settingIntent = new Intent(getActivity(),
							UserSettingActivity.class);
					startActivity(settingIntent);
					getActivity().overridePendingTransition(R.anim.trans_in,
							R.anim.trans_out);
				}
				break;

			// Opens the avatar viewer with no extras.
			case R.id.mypic:
				Intent bigImgIntent = new Intent(getActivity(),
						BigUserImgActivity.class);
				startActivity(bigImgIntent);
				break;
			case R.id.ll_name:
				if (SingleManager.getInstance().getCurrentUser().getMobile() == null
						|| "".equals(SingleManager.getInstance()
								.getCurrentUser().getMobile())) {
					alertDialog = new jjudAlertDialog(getActivity(),
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(),
											LoginActivity.class);
									startActivity(intent);
									alertDialog.dismiss();
								}
							}, true, "您还未登录,是否登录",R.drawable.dialog_question,
							"确定");
					alertDialog.show();
				} else {
					Intent settingIntent = new Intent(getActivity(),
							UserSettingActivity.class);
					startActivity(settingIntent);
					getActivity().overridePendingTransition(R.anim.trans_in,
							R.anim.trans_out);
				}
				break;

			case R.id.rl_shake:
				Intent intent = new Intent(getActivity(), MessageActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);
				break;
			case R.id.rl_toMyLeYuan:
				if (SingleManager.getInstance().getCurrentUser().getMobile() == null
						|| "".equals(SingleManager.getInstance()
								.getCurrentUser().getMobile())) {
					alertDialog = new jjudAlertDialog(getActivity(),
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(),
											LoginActivity.class);
									startActivity(intent);
									alertDialog.dismiss();
								}
							}, true, "您还未登录,是否登录",R.drawable.dialog_question,
							"确定");
					alertDialog.show();
				} else {
					// FlowViewActivity is shared with the points entry; the TYPE extra "GOLD"
					// versus "INTEGRAL" and the TITLE extra tell the two apart.
					startActivity(new Intent(ct, FlowViewActivity.class).putExtra(
							"TITLE", "我的乐园").putExtra("TYPE", "GOLD"));
					getActivity().overridePendingTransition(R.anim.trans_in,
							R.anim.trans_out);
				}
				break;
			case R.id.rl_toMyJiFen:
				if (SingleManager.getInstance().getCurrentUser().getMobile() == null
						|| "".equals(SingleManager.getInstance()
								.getCurrentUser().getMobile())) {
					alertDialog = new jjudAlertDialog(getActivity(),
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(),
											LoginActivity.class);
									startActivity(intent);
									alertDialog.dismiss();
								}
							}, true, "您还未登录,是否登录",R.drawable.dialog_question,
							"确定");
					alertDialog.show();
				} else {
					// Same screen as the balance entry, opened with TYPE "INTEGRAL".
					startActivity(new Intent(getActivity(),
							FlowViewActivity.class).putExtra("TYPE",
							"INTEGRAL").putExtra("TITLE", "我的积分"));
					getActivity().overridePendingTransition(R.anim.trans_in,
							R.anim.trans_out);
				}
				break;
			case R.id.rl_toMyShouCang:// 我的收藏
				isExchange = true;
				Intent cartIntent = new Intent(getActivity(),
						MyShopCartActivity.class);
				startActivity(cartIntent);
				getActivity().overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);
				break;
			case R.id.rl_flstore:
				startActivity(new Intent(getActivity(), MyFollowStoreActivity.class));

				getActivity().overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);
				break;

			case R.id.invite_code:
				// Passes the mobile number and the invite counts from the config request; the
				// counts are null if that request has not succeeded yet.
				startActivity(new Intent(getActivity(),
						UserInviteCodeActivity.class).putExtra("userPhone",
						user.getMobile()).putExtra("inviteCount", inviteCount)
						.putExtra("beinvitedCount", beinvitedCount));
				getActivity().overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);
				break;
			case R.id.userManger:
				Intent settingIntent = new Intent(getActivity(),
						UserSettingActivity.class);
				startActivity(settingIntent);
				getActivity().overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);
				break;
			case R.id.rl_about:
				// The about page URL is the site host joined with the about_url string resource.
				startActivity(new Intent(getActivity(), AboutWebViewActivity.class).putExtra("url", "https://www.mall.example"+getResources().getString(R.string.about_url)));
				getActivity().overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);
				break;
			case R.id.rl_customerServiceCenter:
				startActivity(new Intent(getActivity(),
						CustomServiceActivity.class));
				getActivity().overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);
				break;
			}
		
		}
	}

	/**
	 * Formats a numeric string with thousands grouping and at most two decimals, e.g. "12345.678"
	 * gives "12,345.68" and "12.0" gives "12". Null returns null; a non-numeric string throws
	 * NumberFormatException from parseDouble.
	 */
	private String getFormat(String c) {
		if (c == null)
			return null;
		double num = Double.parseDouble(c);
		// "#" digits drop trailing zeros, so whole amounts show no decimal point.
		NumberFormat nf = new java.text.DecimalFormat("#,###.##");
		String a = nf.format(num);
		return a;
	}

	
	/**
	 * Refreshes the screen on either registered broadcast.
	 */
	public class RafflyGoodsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("RAFFLY_RECEIVER".equals(intent.getAction())) {

			}
			// Runs for both actions; the RAFFLY_RECEIVER branch above adds nothing, so every
			// broadcast re-fetches all data and re-runs the shake check.
			onResume();
		}
	}

	
	/**
	 * Slides the view horizontally from x 150 to x 350 at y 50, one second each way, reversing and
	 * repeating without end.
	 */
	public static void an(View view) {
		TranslateAnimation alphaAnimation = new TranslateAnimation(150, 350,
				50, 50);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setRepeatCount(-1);
		alphaAnimation.setRepeatCount(-1);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		view.setAnimation(alphaAnimation);
		alphaAnimation.start();
	}

	/**
	 * Releases the receiver registered in initView; getActivity() must still return the hosting
	 * activity at this point.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Android throws IllegalArgumentException if this receiver is not currently registered, so
		// registration in initView and this call have to stay paired.
		getActivity().unregisterReceiver(rafflyGoodsReceiver);
	}

}
