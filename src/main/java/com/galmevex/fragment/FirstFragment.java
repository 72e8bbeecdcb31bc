/*
 * Home page that loads category names in the background and builds a tabbed ViewPager with one
 * child page per category, after a leading "本地" tab. initData shows the loading panel and runs the
 * fetch. On success it prepends the local name and posts 1, and the handler attaches FraMyAdapter
 * and binds the TabPageIndicator. An UndeclaredThrowableException posts 8082, which shows the
 * no-network panel, and a tap on that panel reruns initData. Pages are cached by position:
 * position 0 is a HomeFragment and every other position is a FoodFragment.
 */
package com.galmevex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.melvoto.api.jjud.result.SearchCateResult;

import com.galmevex.HomeSearchActivity;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.ui.YaoSensorActivity;
import com.galmevex.utils.jjudAlertDialog;
import com.galmevex.view.CountView;
import com.galmevex.viewpagerindicator.TabPageIndicator;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class FirstFragment extends BaseFragment {
	private TabPageIndicator tabIndicator;
	/**
	 * Static so changeItem can be called without an instance. It holds the pager from the latest
	 * initView, and changeItem fails if initView has not run.
	 */
	private static ViewPager vp_firstpager_body;
	private View view;
	private String[] title;
	private CountView tv_home_money, tv_home_zero;
	private LinearLayout frag_ll, ll_frag_noNet, ll_findly;
	/**
	 * These time the category fetch; endTime is set on the worker thread only when the service
	 * call returns without throwing.
	 */
	private long startTime, endTime;
	private jjudAlertDialog alertDialog;
	/**
	 * Caches pages by position so createFragment returns the same instance for repeated getItem
	 * calls.
	 */
	private Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
	private List<String> cateNameList = new ArrayList<String>();
	Handler handler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The pages are nested inside this fragment, so the child fragment manager owns
				// them.
				FraMyAdapter adapter = new FraMyAdapter(getChildFragmentManager());
				vp_firstpager_body.setAdapter(adapter);
				tabIndicator.setVisibility(View.VISIBLE);
				frag_ll.setVisibility(View.GONE);
				tabIndicator.setViewPager(vp_firstpager_body);
				break;
			case 8082:
				ll_frag_noNet.setVisibility(View.VISIBLE);
				frag_ll.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View initView(LayoutInflater inflater) {
		// The layout is inflated through an AppTheme wrapper, so its themed attributes resolve the
		// same way whatever the host activity's theme is.
		Context context = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
		LayoutInflater localInflater = inflater.cloneInContext(context);
		View view = localInflater.inflate(R.layout.frag_firstpage, null);
		ll_frag_noNet = (LinearLayout) view.findViewById(R.id.ll_frag_noNet);
		tabIndicator = (TabPageIndicator) view.findViewById(R.id.tabIndicator);
		ll_frag_noNet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();
			}
		});
		frag_ll = (LinearLayout) view.findViewById(R.id.frag_ll);
		ImageView home_log_image = (ImageView) view
				.findViewById(R.id.home_log_image);
		home_log_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						YaoSensorActivity.class);
				startActivity(intent);
			}
		});
		ImageButton ib_search = (ImageButton) view.findViewById(R.id.ib_search);
		ib_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// HomeSearchActivity
				startActivity(new Intent(getActivity(), HomeSearchActivity.class));
				getActivity().overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);
			}
		});
		ll_findly = (LinearLayout) view.findViewById(R.id.ll_findly);
		tv_home_money = (CountView) view.findViewById(R.id.tv_home_money);
		tv_home_zero = (CountView) view.findViewById(R.id.tv_home_zero);
		vp_firstpager_body = (ViewPager) view
				.findViewById(R.id.vp_firstpager_body);
		return view;
	}

	public static void changeItem(int item) {
		vp_firstpager_body.setCurrentItem(item);
	}

	public class FraMyAdapter extends FragmentPagerAdapter {
		public FraMyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return createFragment(position);
		}

		@Override
		public int getCount() {
			// The count includes the prepended local tab, so 3 server categories give 4 pages.
			return cateNameList != null ? cateNameList.size() : 0;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return cateNameList.get(position);
		}
	}

	public Fragment createFragment(int position) {
		Fragment fragment = fragments.get(position);
		if (fragment == null) {
			// Index 0 is always the "本地" entry added in onPostExecute, so it gets the
			// HomeFragment.
			if(position==0){
				fragment = new HomeFragment();
			}else{
				fragment = new FoodFragment();
			}
			fragments.put(position, fragment);
			// Arguments are set only when a page is first created, and the page's category name
			// goes under "name".
			Bundle args = new Bundle();
			args.putString("name", cateNameList.get(position));
			fragment.setArguments(args);
		}
		return fragment;
	}

	public void setCount(String moneyText, String zeroText) {
		tv_home_money.setText(moneyText);
		tv_home_zero.setText(zeroText);
	}

	@Override
	public void initData() {
		// Every attempt, including retries from the no-network panel, starts by showing the
		// loading panel and hiding the error panel.
		frag_ll.setVisibility(View.VISIBLE);
		ll_frag_noNet.setVisibility(View.GONE);
		startTime = System.currentTimeMillis();
		new AsyncTask<Void, Void, SearchCateResult>() {

			@Override
			protected SearchCateResult doInBackground(Void... params) {
				SearchCateResult result = null;
				try {
					if (getActivity().getApplication() != null) {
						JMTApplication mApp = (JMTApplication) getActivity()
								.getApplication();
						result = mApp.getJjudService().searchCateResult();
						endTime = System.currentTimeMillis();
					}
				} catch (IOException e) {
				} catch (XmlPullParserException e) {
				} catch (UndeclaredThrowableException e) {
					Message msg = Message.obtain();
					msg.what = 8082;
					handler.sendMessage(msg);
				}
				return result;
			}

			@Override
			protected void onPostExecute(SearchCateResult result) {
				if (result != null && result.isSuccess()) {
					// The server list replaces the field and is then changed in place by add(0,
					// ...), so the list the service returns must allow insertion.
					cateNameList = result.getSearchCate();
					cateNameList.add(0, "本地");
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					// A fetch that took more than 10000 ms still builds the tabs, then warns about
					// a slow network; for example, a 12-second fetch shows the toast.
					if (endTime - startTime > 10000) {
						Toast.makeText(ct, "当前网络环境较差", Toast.LENGTH_SHORT)
								.show();
					}
				} else if (result != null) {
					// A response that is not successful shows the no-network panel without the
					// network toast.
					ll_frag_noNet.setVisibility(View.VISIBLE);
					frag_ll.setVisibility(View.GONE);
				}
			}
		}.execute();
	}

}
