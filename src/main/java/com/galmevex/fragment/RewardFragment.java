/*
 * Hosts two child fragments in one container, with a tab pair that switches between them, a search
 * button and a gold balance panel. initView adds both children in one transaction, with
 * JiJiangFragment shown, ZhuoZhuFragment hidden and the left tab selected. onClick handles the tab
 * switches and the balance panel: a user with a mobile number goes to PayWebActivity, and anyone
 * else is offered a login dialog. The balance is formatted in initUser, and only for a user with a
 * mobile number.
 */
package com.galmevex.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galmevex.HomeSearchActivity;
import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.User;
import com.galmevex.receiver.ConnectionChangeReceiver;
import com.galmevex.ui.LoginActivity;
import com.galmevex.ui.PayWebActivity;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.jjudAlertDialog;
import com.galmevex.view.CountView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class RewardFragment extends BaseFragment implements View.OnClickListener{

	private View view;
    private  JiJiangFragment jiFragment;
    private  ZhuoZhuFragment zhuFragment;
    private ViewGroup renqi,fami;
    private jjudAlertDialog alertDialog;
	private CountView tv_home_money;
	private CountView tv_home_zero;
	private LinearLayout ll_findly;
	private BigDecimal tv_home_money_count;
	private User user;
	/**
	 * True while the left tab is selected, false after the right one is chosen.
	 */
	private boolean flag = true;
	
	
	private boolean userflag = true;
	
	private ConnectionChangeReceiver myReceiver;
	@Override
	public View initView(LayoutInflater inflater) {
		 view = inflater.inflate(R.layout.frag_reward,null);
		// Runs the private no-argument setup after the view field is assigned, because that setup
		// looks up the child views through it.
		initView();
		
		return view;
	}

	private void initView() {
		user = SingleManager.getInstance().getCurrentUser();
		tv_home_money = (CountView) view.findViewById(R.id.tv_home_money);
		tv_home_zero = (CountView) view.findViewById(R.id.tv_home_zero);
		ll_findly = (LinearLayout) view.findViewById(R.id.ll_findly);
		ll_findly.setOnClickListener(this);
		
        renqi = (ViewGroup) view.findViewById(R.id.layout_left);
        fami = (ViewGroup) view.findViewById(R.id.layout_right);
        //设置默认为 人气
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        //实例化Fragment
         zhuFragment = new ZhuoZhuFragment();
         // Both children share one container, and hiding one while showing the other in the same
         // transaction means only one is visible at a time.
         transaction.add(R.id.zhuojiang_fragment_content,zhuFragment);
         transaction.hide(zhuFragment);
         jiFragment = new JiJiangFragment();
         transaction.add(R.id.zhuojiang_fragment_content, jiFragment);
         transaction.show(jiFragment);
         transaction.commit();
        
        ImageButton ib_search = (ImageButton) view.findViewById(R.id.ib_search);
        ib_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), HomeSearchActivity.class);
				intent.putExtra("SEARCH_TYPE", "RAFFLY");
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}
		});
        
        
        
        renqi.setOnClickListener(this);
        fami.setOnClickListener(this);
        renqi.setSelected(true);
        fami.setSelected(false);
        
        // A non-null, non-empty mobile number counts as logged in; getCurrentUser() must return a
        // user here, and a guest gets no balance text.
        if(SingleManager.getInstance().getCurrentUser().getMobile() !=null && !"".equals(SingleManager.getInstance().getCurrentUser().getMobile())){
        	initUser();
        }
	}

	private void initUser(){
		// Every divisor used below is a power of ten, so these unscaled divide calls always have
		// an exact result and never throw for a non-terminating quotient.
		tv_home_money_count = new BigDecimal(user.getGoldMi());
		DecimalFormat df = new DecimalFormat("#,##0");
		DecimalFormat dfs = new DecimalFormat("00");
		String frontMoney = null;
		String endMoney = null;
		// Above 10000 the balance is shown in ten-thousands with one digit: 25300 gives 2.53, so
		// frontMoney is "2.5" and endMoney "万". Exactly 10000 gives 1.0, which is not above 1, so
		// it is shown as "10,000." and "00".
		if(tv_home_money_count.divide(new BigDecimal(10000)).floatValue()>1){
			frontMoney = ""+tv_home_money_count.divide(new BigDecimal(10000)).intValue()+"."+tv_home_money_count.remainder(new BigDecimal(10000)).divide(new BigDecimal(1000)).intValue();
			endMoney="万";
		}else{
			// Below that, the integer part gets thousands separators and endMoney holds two
			// fraction digits: 1234.5 gives "1,234.", and 123450 mod 100 = 50 gives "50".
			frontMoney = ""+df.format(tv_home_money_count.intValue())+".";
			endMoney = ""+dfs.format(tv_home_money_count.multiply(new BigDecimal(100)).remainder(new BigDecimal(100)).intValue());
			if(userflag){
				userflag = false;
			}
		}
		tv_home_money.setText(frontMoney);
		tv_home_zero.setText(endMoney);
	}

	
	@Override
	public void initData() {
		
	}

	@Override
    public void onClick(View v) {
        // A transaction is begun for every click and committed after the switch; for ll_findly it
        // stays empty.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (v.getId()) {
	        case R.id.ll_findly:
	        	// The same logged-in test as in initView, checked on each click so that a login
	        	// made later takes effect.
	        	if(SingleManager.getInstance().getCurrentUser().getMobile() !=null && !"".equals(SingleManager.getInstance().getCurrentUser().getMobile())){
	        		startActivity(new Intent(ct,PayWebActivity.class));
	        		getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
	        	}else{
	        		 alertDialog = new jjudAlertDialog(getActivity(),new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The confirm button opens LoginActivity and closes the dialog;
							// alertDialog is read at click time, so it must still hold this
							// dialog.
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
							alertDialog.dismiss();
						}
					},
					true, "您还未登录,是否登录", R.drawable.dialog_question,"确定");
					alertDialog.show();
	        	}
	            break;
	        // Left tab: show JiJiangFragment, hide the other child and move the selected state to
	        // renqi.
	        case R.id.layout_left:
	            flag = true;
	            if(jiFragment == null )
	            jiFragment = new JiJiangFragment();
	        	if(zhuFragment == null)
	        	zhuFragment = new ZhuoZhuFragment();
	        	transaction.hide(zhuFragment);
	        	transaction.show(jiFragment);
	            renqi.setSelected(true);
	            fami.setSelected(false);
	            break;
	        // Right tab, the mirror of the left: show ZhuoZhuFragment and move the selected state
	        // to fami.
	        case R.id.layout_right:
	        	flag = false;
	        	if(zhuFragment == null)
	        		zhuFragment = new ZhuoZhuFragment();
        		if(jiFragment == null)
        			jiFragment = new JiJiangFragment();
	            transaction.hide(jiFragment);
	            transaction.show(zhuFragment);
	            renqi.setSelected(false);
	            fami.setSelected(true);
	            break;
        }
        transaction.commit();

    }


}
