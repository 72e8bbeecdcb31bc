/*
 * Shows a list of topics fetched in a single request and opens a shop screen for the tapped topic.
 * initView inflates the layout, initData binds the list and its click handler, and getData runs an
 * AsyncTask that fills the shared Topics object. On success the task posts message 1, and the
 * handler attaches a new ZhuTiAdapter. A null or unsuccessful result, or an
 * UndeclaredThrowableException, posts 8082, which shows a tap-to-retry image that calls getData
 * again. Pull-to-refresh is disabled, so that image is the only way to reload.
 */
package com.galmevex.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.melvoto.api.jjud.result.TopicListResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.ZhuTiAdapter;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.Topics;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshListView;
import com.galmevex.ui.ZhuoJiangShopActivity;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

public class ZhuoZhuFragment extends BaseFragment{
	private View view;
	private PullToRefreshListView listView;
	private Topics top = new Topics();
	
	private ImageView nonet_bg;

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_listview, null);
		nonet_bg = (ImageView) view.findViewById(R.id.nonet_bg);
		// initData must run before getData, because the handler uses listView, which initData
		// assigns.
		initData();
		getData();
		return view;
	}

	@Override
	public void initData() {
		listView = (PullToRefreshListView) view.findViewById(R.id.lvListView);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				    Intent intent = new Intent(getActivity(),ZhuoJiangShopActivity.class);
					// List positions are shifted by one, so tapping position 1 opens topicBean
					// entry 0.
					intent.putExtra("id", top.topicBean.get(position-1).topicId);
					intent.putExtra("name", top.topicBean.get(position-1).topicName);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}
		});
	}
	private void getData(){
		final JMTApplication s = (JMTApplication) getActivity().getApplication();
		new AsyncTask<Void, Void, TopicListResult>() {
			@Override
			protected TopicListResult doInBackground(Void... params) {
				TopicListResult result = null;
				try {
					result = s.getJjudService().getPhaseTopics();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}catch(UndeclaredThrowableException e1){
					Message message = new Message();
					message.what = 8082;
					mhandler.sendMessage(message);
				}
				return result;
			}
			@Override
			protected void onPostExecute(TopicListResult result) {
				if (result != null && result.isSuccess()) {			
					// Clearing before transformList keeps a retry from appending the same topics
					// twice.
					top.topicBean.clear();
					top.transformList(result.getTopics());
					Message msg = new Message();
					msg.what = 1;
					mhandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 8082;
					mhandler.sendMessage(msg);
				}
			}
		}.execute();
	}
	
	private Handler mhandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				nonet_bg.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// A new adapter is built on each success instead of notifying an existing one.
				listView.setAdapter(new ZhuTiAdapter(getActivity(), top));
				break;
			case 8082:
				listView.setVisibility(View.INVISIBLE);
				nonet_bg.setVisibility(View.VISIBLE);
				nonet_bg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getData();
						
					}
				});
				// Refreshes are disabled by the mode set in initData, so this applies only if a
				// refresh is somehow in progress.
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}
				break;
			default:
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}
				break;
			}
		};
	};
}
