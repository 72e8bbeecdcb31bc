/*
 * Account page that shows the user's balance and routes each tile to another screen. Each onResume
 * runs getUserData, which fetches user info off the UI thread. It copies the fields onto the
 * cached User and then calls initUser, which splits the balance across two CountView fields.
 * onClick dispatches taps by view id; two tiles require a non-empty mobile number and otherwise
 * show a login prompt. All setup happens in initView, and initData does nothing.
 */
package com.galmevex.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.melvoto.api.jjud.result.UserInfoResult;

import com.galmevex.CMPointInputActivity;
import com.galmevex.FindLyListActivity;
import com.galmevex.HomeSearchActivity;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.User;
import com.galmevex.ui.LoginActivity;
import com.galmevex.ui.PayWebActivity;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.jjudAlertDialog;
import com.galmevex.view.CountView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.xmlpull.v1.XmlPullParserException;

public class FindCountFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	/**
	 * Taken from SingleManager once in initView; later refreshes write into this same reference.
	 */
	private User user;
	private CountView tv_home_money;
	private CountView tv_home_zero;
	private LinearLayout ll_integral;
	private LinearLayout ll_findly;
	private LinearLayout ll_spend;
	private LinearLayout ll_cmpoint;
	private LinearLayout ll_shopping;
	private ImageButton ib_search;
	/**
	 * The balance parsed from the user's goldMi string, used only inside initUser.
	 */
	private BigDecimal tv_home_money_count;
	private boolean flag = true;
	private jjudAlertDialog alertDialog;

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.activity_findly, null);
		user = SingleManager.getInstance().getCurrentUser();
		tv_home_money = (CountView) view.findViewById(R.id.tv_home_money);
		tv_home_zero = (CountView) view.findViewById(R.id.tv_home_zero);
		ImageButton ib_back = (ImageButton) view.findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		ll_integral = (LinearLayout) view.findViewById(R.id.ll_integral);
		ll_integral.setOnClickListener(this);
		ll_findly = (LinearLayout) view.findViewById(R.id.ll_findly);
		ll_findly.setOnClickListener(this);
		ll_spend = (LinearLayout) view.findViewById(R.id.ll_spend);
		ll_spend.setOnClickListener(this);
		ll_cmpoint = (LinearLayout) view.findViewById(R.id.ll_cmpoint);
		ll_cmpoint.setOnClickListener(this);
		ll_shopping = (LinearLayout) view.findViewById(R.id.ll_shopping);
		ll_shopping.setOnClickListener(this);
		ib_search = (ImageButton) view.findViewById(R.id.ib_search);
		ib_search.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
	}
	
	
	/**
	 * 设置余额的数据
	 * 
	 */
	private void initUser() {
		// Rendering needs a non-null, non-empty mobile number as the login test; otherwise both
		// CountViews keep their previous text.
		if(SingleManager.getInstance().getCurrentUser().getMobile() != null && !"".equals((SingleManager.getInstance().getCurrentUser().getMobile()))){
			String bigDecimal;
			String bigDecimal_zero;
			DecimalFormat df = new DecimalFormat("#,##0");
			DecimalFormat dfs = new DecimalFormat("00");
			// new BigDecimal(String) throws NumberFormatException if goldMi is not a plain number.
			tv_home_money_count = new BigDecimal(user.getGoldMi());
			// Only amounts strictly above 10000 use the ten-thousand form. Exactly 10000 gives a
			// quotient of 1, which is not greater than 1, so it falls to the else branch and shows
			// "10,000." and "00".
			if (tv_home_money_count.divide(new BigDecimal("10000"))
					.floatValue() > 1) {

				// Whole ten-thousands, a dot, then the truncated thousands digit. For example,
				// 123456 gives 12 and remainder 3456, and 3456/1000 truncates to 3, so the text is
				// "12.3" with "万"; nothing is rounded.
				bigDecimal = tv_home_money_count.divide(
						new BigDecimal("10000")).intValue()
						+ "."
						+ tv_home_money_count
								.remainder(new BigDecimal("10000"))
								.divide(new BigDecimal("1000")).intValue();
				bigDecimal_zero = "万";
				tv_home_money.setText(bigDecimal);
				tv_home_zero.setText(bigDecimal_zero);
			} else {
				// The integer part is grouped and ends in a dot, and the two-digit fraction goes
				// in the second view. For 1234.5: the first view shows "1,234."; then 1234.5*100 =
				// 123450, and 123450 mod 100 = 50, so the second view shows "50". For 5.07 the
				// fraction is "07".
				bigDecimal = df.format(tv_home_money_count.intValue()) + ".";
				bigDecimal_zero = dfs.format(tv_home_money_count.multiply(new BigDecimal("100")).remainder(new BigDecimal("100")).intValue());
				if (flag) {
					flag = false;
				}
				tv_home_money.setText(bigDecimal);
				tv_home_zero.setText(bigDecimal_zero);
			}
		}
	}
	
	/**
	 * 数据获取
	 * 
	 */
	private void getUserData() {
		// The fetch runs in doInBackground and the results are applied in onPostExecute on the UI
		// thread.
		new AsyncTask<Void, Void, UserInfoResult>() {
			@Override
			protected UserInfoResult doInBackground(Void... params) {
				UserInfoResult result = null;
				try {
					JMTApplication mApp = (JMTApplication) getActivity()
							.getApplication();
					// IOException and XmlPullParserException are only logged and leave result
					// null, so nothing is updated.
					result = mApp.getJjudService().getUserInfo();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					// 网络异常
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), "网络异常",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
				return result;
			}

			@Override
			protected void onPostExecute(UserInfoResult result) {
				if (result != null && result.isSuccess()) {
					// The payment-password flag is written on the SingleManager current user,
					// while the other fields go to the user field.
					SingleManager.getInstance().getCurrentUser()
							.setHasPaymentPwd(
									result.getUserInfo().isHasPayPassWd());
					user.setGoldMi(result.getUserInfo().getGoldMi().toString());
					user.setIconImg(result.getUserInfo().getIconImg());
					user.setLevel(result.getUserInfo().getLevel());
					user.setName(result.getUserInfo().getNickName().trim());
					user.setMobile(result.getUserInfo().getMobile());
					// Runs only after every field is copied, so the balance shown comes from this
					// response.
					initUser();
				}
			}

		}.execute();
	}
	
	@Override
	public void onResume() {
		// 每次显示页面时刷新用户数据
		super.onResume();
		// The user data is fetched again on every resume, so the balance reflects changes made on
		// screens opened from here.
		getUserData();
	}
	
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_back:
				// The back transition is applied right after finish so this screen exits with the
				// back animation.
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.trans_backin,
						R.anim.trans_backout);
				break;
			case R.id.ll_findly:
				// This mobile-number login test also appears in the ll_cmpoint case and in
				// initUser; keep all three in sync.
				if (SingleManager.getInstance().getCurrentUser().getMobile() != null && !"".equals((SingleManager.getInstance().getCurrentUser().getMobile()))) {
					startActivity(new Intent(ct, PayWebActivity.class));
					getActivity().overridePendingTransition(R.anim.trans_in,
							R.anim.trans_out);
				}else {
					// 提示登录
					alertDialog = new jjudAlertDialog(getActivity(),new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(getActivity(),LoginActivity.class);
							startActivity(intent);
							alertDialog.dismiss();
						}
					},true,"您还未登录,是否登录",R.drawable.dialog_question,"确定");
					alertDialog.show();
				}
				break;
			case R.id.ib_search:
				// HomeSearchActivity
				startActivity(new Intent(getActivity(), HomeSearchActivity.class));
				getActivity().overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);
				break;
			case R.id.ll_integral:
				Intent integral = new Intent(getActivity(), FindLyListActivity.class);
				// The three list tiles open the same FindLyListActivity and differ only in this
				// "serachType" extra (INTERGRAL, CONSUME, PACKET); the key is spelled as the
				// receiver reads it.
				integral.putExtra("serachType", "INTERGRAL");
				startActivity(integral);
				getActivity().overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);
				break;
			case R.id.ll_cmpoint:
				if (SingleManager.getInstance().getCurrentUser().getMobile() != null && !"".equals((SingleManager.getInstance().getCurrentUser().getMobile()))) {
					startActivity(new Intent(getActivity(),CMPointInputActivity.class));
					getActivity().overridePendingTransition(R.anim.trans_in,
							R.anim.trans_out);
				}else {
					// 提示登录
					alertDialog = new jjudAlertDialog(getActivity(),new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(getActivity(),LoginActivity.class);
							startActivity(intent);
							alertDialog.dismiss();
						}
					},true,"您还未登录,是否登录",R.drawable.dialog_question,"确定");
					alertDialog.show();
				}
				break;
			case R.id.ll_spend:
				// 前往商家消费
				Intent spend = new Intent(getActivity(), FindLyListActivity.class);
				spend.putExtra("serachType", "CONSUME");
				startActivity(spend);
				getActivity().overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);
				break;
			case R.id.ll_shopping:
				// 前往购物
				Intent shopping = new Intent(getActivity(), FindLyListActivity.class);
				shopping.putExtra("serachType", "PACKET");
				startActivity(shopping);
				getActivity().overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);
				break;
	
			default:
				break;
		}
	}

}
