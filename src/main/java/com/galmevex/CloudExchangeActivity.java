/*
 * Hosts a RewardFragment in the ll_clouldex container: initView adds it and commits the
 * transaction on each onCreate, and initData has nothing to load.
 */
package com.galmevex;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galmevex.base.BaseActivity;
import com.galmevex.fragment.RewardFragment;

public class CloudExchangeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudexchange);
		initView();
	}
	
	@Override
	public void initView() {
		RewardFragment fragment = new RewardFragment();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.ll_clouldex, fragment);
		transaction.commit();
	}

	@Override
	public void initData() {
		
	}
}
