/*
 * Hosts two fragments in fl_main, one for the take-part tab and one for the published tab, and
 * switches between them by showing one and hiding the other instead of replacing them. onCreate
 * reuses fragments found by tag and otherwise adds the take-part fragment. The published fragment
 * is created on the first tap of its tab. flag records which tab is current, and ChangeFragment
 * marks that tab's view as selected.
 */
package com.galmevex.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.galmevex.R;
import com.galmevex.fragment.MyTakePartFragment;
import com.galmevex.fragment.PublishedFragment;

public class MyParkTakeActivity extends FragmentActivity implements
		View.OnClickListener {
	private LinearLayout takepart, published;
	private ViewGroup back;
	/**
	 * true means the take-part tab is current, false means the published tab.
	 */
	private boolean flag = true;
	private MyTakePartFragment myTakePartFragment = null;
	private PublishedFragment publishedFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_parktake);
		FragmentManager fm = getSupportFragmentManager();
		final FragmentTransaction transaction = fm.beginTransaction();
		// Looking up by tag reuses fragments the manager restored after a recreation, rather than
		// adding a second copy.
		myTakePartFragment = (MyTakePartFragment) fm.findFragmentByTag("takepart");
		publishedFragment = (PublishedFragment) fm.findFragmentByTag("published");
		if (myTakePartFragment == null) {
			myTakePartFragment = new MyTakePartFragment();
			transaction.add(R.id.fl_main,myTakePartFragment,"takepart");
		}
		// Startup always shows take-part and hides published if it was restored.
		transaction.show(myTakePartFragment);
		if (publishedFragment != null) {
			transaction.hide(publishedFragment);
		}
		transaction.commit();
		initView();
		ChangeFragment(flag);

	}

	private void initView() {
		back = (ViewGroup) findViewById(R.id.btnCancle);
		back.setOnClickListener(this);
		// 我参与的
		takepart = (LinearLayout) findViewById(R.id.takepart);

		// 我发布的
		published = (LinearLayout) findViewById(R.id.published);
		takepart.setOnClickListener(this);
		published.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancle:
			finish();
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		case R.id.takepart:  //我参与的
			flag = true;
			FragmentManager fm = getSupportFragmentManager();
			final FragmentTransaction transaction = fm.beginTransaction();
			// publishedFragment stays null until the published tab is first tapped. Before that,
			// take-part is already the only fragment showing, so nothing needs to change.
			if(publishedFragment != null){
				transaction.show(myTakePartFragment);
				transaction.hide(publishedFragment);
			}
			ChangeFragment(flag);
			transaction.commit();
			break;
		case R.id.published: //我发布的
			flag = false;
			FragmentManager fm1 = getSupportFragmentManager();
			final FragmentTransaction transaction1 = fm1.beginTransaction();
			// The fragment is added with the tag "published" so that onCreate can find it after a
			// recreation.
			if(publishedFragment == null){
				publishedFragment = new PublishedFragment();
				transaction1.add(R.id.fl_main,publishedFragment,"published");
			}
			transaction1.hide(myTakePartFragment);
			transaction1.show(publishedFragment);
			ChangeFragment(flag);
			transaction1.commit();
			break;
		default:
			break;
		}
	}

	/**
	 * Changes only the selected state of the two tab views. The callers do the fragment switching
	 * in their own transactions.
	 */
	private void ChangeFragment(boolean isTakePart) {
		if (isTakePart) {
			takepart.setSelected(true);
			published.setSelected(false);
		} else {
			takepart.setSelected(false);
			published.setSelected(true);
		}

	}
}
