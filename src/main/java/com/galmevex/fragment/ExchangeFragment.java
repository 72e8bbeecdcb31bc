/*
 * Hosts the exchange screen. Two child fragments share one container, and the left and right tabs
 * switch which one is shown, while a header shows the current user's gold balance. flag remembers
 * the selected tab across clicks and onResume, which reapplies it. Each onResume fetches user info
 * on an AsyncTask; a successful result updates the shared User and sends message 1 to handler,
 * which calls initUser to reformat the balance. Tapping the balance area opens a payment page, or
 * asks for login when the user has no mobile number.
 */
package com.galmevex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.melvoto.api.jjud.result.UserInfoResult;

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

public class ExchangeFragment extends BaseFragment implements View.OnClickListener{
	private View view;

	private LinearLayout layout_left;

	private LinearLayout layout_right;

	/**
	 * True while the left tab is selected; onResume and updateView read it to decide which child
	 * is visible.
	 */
	private boolean flag = true;
	private boolean userflag = true;

	private ExchangeLeftFragment exchangeLeftFragment;

    private ExchangeRightFragment exchangeRightFragment;

	/**
	 * Taken from SingleManager in initView; getUserData writes fresh values into it before
	 * initUser reads goldMi.
	 */
	private User user;

	private jjudAlertDialog alertDialog;

	private CountView tv_home_money;
	private CountView tv_home_zero;
	private LinearLayout ll_findly;
	private BigDecimal tv_home_money_count;
	
	
	/**
	 * A Handler built without a looper argument binds to the thread that creates the fragment;
	 * message 1 runs initUser there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initUser();
				
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public View initView(LayoutInflater inflater) {

		view =  inflater.inflate(R.layout.frag_exchange, null);
		// This must run after inflation because it looks views up in view; it also marks the
		// starting tab as selected.
		initView();
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		user = SingleManager.getInstance().getCurrentUser();
		exchangeRightFragment = new ExchangeRightFragment();
		// Both children go into the same container. The right one is hidden in the same
		// transaction, so at first only the left one is visible.
		transaction.add(R.id.exchange_main_fragment, exchangeRightFragment);
		transaction.hide(exchangeRightFragment);
		exchangeLeftFragment = new ExchangeLeftFragment();
		transaction.add(R.id.exchange_main_fragment,exchangeLeftFragment);

		transaction.show(exchangeLeftFragment);
		transaction.commit();
		return view;
	}

	private void initUser() {
		// A null or empty mobile number counts as not logged in, and the balance views are left
		// unchanged.
		if (SingleManager.getInstance().getCurrentUser().getMobile() == null || "".equals(SingleManager.getInstance().getCurrentUser().getMobile())){
		}else {
		// goldMi is a string parsed by BigDecimal; a non-numeric value throws
		// NumberFormatException.
		tv_home_money_count = new BigDecimal(user.getGoldMi());
			DecimalFormat df = new DecimalFormat("#,##0");
			DecimalFormat dfs = new DecimalFormat("00");

			String morstr0,morstr2;
			// Amounts above 10000 are shown in units of 万 with one truncated decimal: 123456 gives
			// 12 and 3456 / 1000 = 3, so "12.3" then "万". Exactly 10000 gives 1.0, which is not
			// above 1, so it takes the else branch.
			if (tv_home_money_count.divide(new BigDecimal(10000)).floatValue()>1f){
				morstr0 = tv_home_money_count.divide(new BigDecimal(10000)).intValue() + "."
						+ tv_home_money_count.remainder(new BigDecimal(10000)).divide(new BigDecimal(1000)).intValue();
				morstr2 = "万";
			}else {
				// Otherwise the integer part is grouped with commas and the two-digit fraction
				// goes to the second view: 5678.9 gives "5,678." and 567890 mod 100 = 90, so "90".
				morstr0 = df.format(tv_home_money_count.intValue())+".";
				morstr2 = dfs.format(tv_home_money_count.multiply(new BigDecimal(100)).remainder(new BigDecimal(100)).intValue());
				if (userflag){
					userflag = false;
				}
			}

			tv_home_money.setText(morstr0);
			tv_home_zero.setText(morstr2);
		}
	}
	
	@Override
	public void initData() {

	}

	private void initView() {
		tv_home_money = (CountView) view.findViewById(R.id.tv_home_money);
		tv_home_zero = (CountView) view.findViewById(R.id.tv_home_zero);
		ll_findly = (LinearLayout) view.findViewById(R.id.ll_findly);
		ll_findly.setOnClickListener(this);
		layout_left = (LinearLayout) view.findViewById(R.id.layout_left);
		layout_right = (LinearLayout) view.findViewById(R.id.layout_right);
		ImageButton ib_search = (ImageButton) view.findViewById(R.id.ib_search);
		ib_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),HomeSearchActivity.class);
				intent.putExtra("SEARCH_TYPE","EXCHANGE");
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.trans_in,R.anim.trans_out);
			}
		});
		layout_left.setOnClickListener(this);
		layout_right.setOnClickListener(this);
		updateView(flag);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The fetch is asynchronous, so the balance may update after the tab state below is
		// restored.
		getUserData();
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Creating a missing child keeps hide and show from getting null. The saved tab is
		// reapplied because flag lasts as long as this fragment instance.
		if (flag) {
            if (exchangeLeftFragment == null){
				exchangeLeftFragment = new ExchangeLeftFragment();
			}

			if (exchangeRightFragment == null){
				exchangeRightFragment = new ExchangeRightFragment();
			}
			transaction.hide(exchangeRightFragment);
			transaction.show(exchangeLeftFragment);
            updateView(flag);
		} else {
            if (exchangeRightFragment == null){
                exchangeRightFragment = new ExchangeRightFragment();
            }
            if (exchangeLeftFragment == null) {
                exchangeLeftFragment = new ExchangeLeftFragment();
            }
            transaction.hide(exchangeLeftFragment);
            transaction.show(exchangeRightFragment);

            updateView(flag);
		}

		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		FragmentManager fm = getFragmentManager();
		// Each click opens one transaction, which is committed even for ll_findly, where it holds
		// no operations.
		FragmentTransaction transaction = fm.beginTransaction();
		switch (v.getId()) {
			case R.id.ll_findly:
				// This uses the same not-logged-in rule as initUser.
				if (SingleManager.getInstance().getCurrentUser().getMobile() == null || "".equals(SingleManager.getInstance().getCurrentUser().getMobile())){
					//未登录时提示登录
					alertDialog = new jjudAlertDialog(getActivity(),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//登录
									Intent intent = new Intent(getActivity(),LoginActivity.class);
									startActivity(intent);
									alertDialog.dismiss();
								}
							}, true, "您还未登录,是否登录", R.drawable.dialog_question, "确定");
					alertDialog.show();
				}else {
					startActivity(new Intent(ct, PayWebActivity.class));
					getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				}
				break;
			case R.id.layout_left:
				flag = true;
				if (exchangeLeftFragment == null){
					exchangeLeftFragment = new ExchangeLeftFragment();
				}

				if (exchangeRightFragment == null){
					exchangeRightFragment = new ExchangeRightFragment();
				}
				transaction.hide(exchangeRightFragment);
				transaction.show(exchangeLeftFragment);
				updateView(flag);
				break;
			case R.id.layout_right:
				flag = false;
				if (exchangeRightFragment == null){
					exchangeRightFragment = new ExchangeRightFragment();
				}
				if (exchangeLeftFragment == null) {
					exchangeLeftFragment = new ExchangeLeftFragment();
				}
				transaction.hide(exchangeLeftFragment);
				transaction.show(exchangeRightFragment);

				updateView(flag);
				break;

			default:
				break;
		}

		transaction.commit();
	}

	/**
	 * The selected state of the two tab layouts drives how they look, and exactly one is selected
	 * at a time.
	 */
	private void updateView(boolean flag) {
		if (flag) {
			layout_left.setSelected(true);
			layout_right.setSelected(false);
		} else {
			layout_left.setSelected(false);
			layout_right.setSelected(true);
		}
	}

	private void getUserData() {
		if (getActivity().getApplication() != null) {
			final JMTApplication application = (JMTApplication) getActivity().getApplication();
			AsyncTask<Void, Void, UserInfoResult> task = new AsyncTask<Void, Void, UserInfoResult>() {
				@Override
				protected UserInfoResult doInBackground(Void... params) {
					UserInfoResult result = null;
					try{
						// This runs on a worker thread. IOException and XmlPullParserException are
						// only logged and leave result null, so nothing is updated.
						result= application.getJjudService().getUserInfo();
					}  catch (IOException e) {
				         e.printStackTrace();
				    } catch (XmlPullParserException e) {
				         e.printStackTrace();
				    }  catch (UndeclaredThrowableException e) {
				    	// Toast must be shown on the main thread
				    	final Activity activity = getActivity();
				    	// A toast must be shown on the UI thread, and the activity may already be
				    	// detached by now.
				    	if (activity != null) {
				    		activity.runOnUiThread(new Runnable() {
				    			@Override
				    			public void run() {
				    				Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
				    			}
				    		});
				    	}
				    }
					return result; 
				}
					
				@Override
				protected void onPostExecute(UserInfoResult result) {
					// onPostExecute runs on the UI thread. Only a successful result updates the
					// User; message 1 then lets initUser redraw the balance.
					if(result!=null && result.isSuccess()){
						// hasPaymentPwd is set on the SingleManager user; the other fields go to
						// the user field taken from it in initView.
						SingleManager.getInstance().getCurrentUser().setHasPaymentPwd(result.getUserInfo().isHasPayPassWd());
						user.setGoldMi(result.getUserInfo().getGoldMi().toString());
						user.setIconImg(result.getUserInfo().getIconImg());
						user.setLevel(result.getUserInfo().getLevel());
						user.setName(result.getUserInfo().getNickName().trim());
						user.setMobile(result.getUserInfo().getMobile());
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			};
			task.execute();
		}
	}
}
