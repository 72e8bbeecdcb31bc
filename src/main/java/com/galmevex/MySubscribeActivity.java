/*
 * Shows the messages one company has published, fetched three per page from the service for the
 * companyId passed in the launching intent. They appear in a pull-to-refresh scroll view that
 * wraps a non-scrolling list. init starts a background fetch using the shared pageIndex;
 * onPostExecute replaces or appends to companyMessages and posts what 1 or 2 to the handler, which
 * toggles between the list and an empty image and refreshes the adapter. Tapping a row opens the
 * detail screen with the company and message ids.
 */
package com.galmevex;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.CompanyMessage;
import cn.melvoto.api.jjud.result.CompanyRssListResult;

import com.bumptech.glide.Glide;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshScrollView;
import com.galmevex.view.NonScrollListView;
import com.galmevex.view.XCRoundRectImageView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 商家订阅
 */
public class MySubscribeActivity extends Activity {
	
	private PullToRefreshScrollView sv_myintegral;
	private ImageView iv_default;
	List<CompanyMessage>companyMessages=new ArrayList<CompanyMessage>();
	private NonScrollListView lv_subscribe;
	TextView compName;
	/**
	 * Read from the "companyId" extra, defaulting to 0; sent with every page request and passed on
	 * to the detail screen.
	 */
	public long companyId;
	/**
	 * Case 1 shows the list and notifies the adapter, case 2 shows the empty image, and 8082 shows
	 * the task_error toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				sv_myintegral.setVisibility(View.VISIBLE);
				iv_default.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				sv_myintegral.onRefreshComplete();
				break;
			case 2:
				sv_myintegral.setVisibility(View.GONE);
				iv_default.setVisibility(View.VISIBLE);
				break;
			// Matches the what posted from doInBackground when the call throws
			// UndeclaredThrowableException.
			case 8082:
				Toast.makeText(MySubscribeActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 1-based page number: pull-down resets it to 1 and pull-up increments it before init, so page
	 * 1 replaces and later pages append.
	 */
	public int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_subscribe);
		companyId = getIntent().getLongExtra("companyId",0);
		iv_default=(ImageView) findViewById(R.id.iv_default);
		compName = (TextView) findViewById(R.id.compName);
		compName.setText(getIntent().getStringExtra("companyName"));
		sv_myintegral=(PullToRefreshScrollView)findViewById(R.id.p_view);
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_backin,
						R.anim.trans_backout);
			}
		});
		// Called before lv_subscribe gets its adapter; this works because onPostExecute is queued
		// on the main thread and runs only after onCreate returns.
		init();
		lv_subscribe = (NonScrollListView) findViewById(R.id.lv_subscribe);
		lv_subscribe.setAdapter(adapter);
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		sv_myintegral.setMode(PullToRefreshBase.Mode.BOTH);
		sv_myintegral.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				pageIndex = 1;
				init();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				pageIndex++;
				init();
			}
		});
		

	}

	public void init() {
		new AsyncTask<Void, Void, CompanyRssListResult>() {

			@Override
			protected CompanyRssListResult doInBackground(Void... params) {
				CompanyRssListResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					// Page size is 3, so page 2 covers the fourth to sixth messages.
					result = s.getJjudService().CompanyRssList(new Pager(pageIndex, 3), companyId);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}catch (UndeclaredThrowableException e3) {
					Message message = new Message();
					message.what = 8082;
					handler.sendMessage(message);
				}
				return result;
			}

			protected void onPostExecute(CompanyRssListResult result) {
				if (result != null) {
					// A new Message has what 0, which the handler's default case ignores. That
					// covers unsuccessful results and an empty page beyond 1: page 2 empty gives
					// the "没有更多数据" toast and a no-op message.
					Message msg = new Message();
					if (result.isSuccess()) {
						if (result.getCompanyMessages().size() == 0) {
							// An empty first page clears old rows and posts 2 to show the empty
							// image.
							if (pageIndex==1) {
								companyMessages.clear();
								msg.what = 2;
							}
							else {
								Toast.makeText(MySubscribeActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
							}
						} else {
							// Only page 1 clears before addAll, so pull-down replaces the rows and
							// pull-up appends to them.
							if (pageIndex==1) {
								companyMessages.clear();
							}
							companyMessages.addAll(result.getCompanyMessages());
							msg.what = 1;
						}
					} 
					handler.sendMessage(msg);
				}

				// Also covers a null result; case 1 in the handler calls it as well.
				sv_myintegral.onRefreshComplete();

			}

		}.execute();

	}
	/**
	 * getItem and getItemId return placeholders; getView reads companyMessages by position.
	 */
	BaseAdapter adapter= new BaseAdapter() {

		
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return companyMessages.size();
		}

		class ViewHolder{
			XCRoundRectImageView img;
			TextView title;
			TextView rss_mark;
			TextView tv_date;
			
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder =null;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_my_subscribe, null);
				viewHolder = new ViewHolder();
				viewHolder.img = (XCRoundRectImageView) convertView.findViewById(R.id.img);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.rss_mark = (TextView) convertView.findViewById(R.id.rss_mark);
				viewHolder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final CompanyMessage message =companyMessages.get(position);
			// The pattern prints the day-of-week name and the yyyy-MM-dd date padded with spaces,
			// using a new formatter for each row.
			SimpleDateFormat formatter = new SimpleDateFormat("  E     yyyy-MM-dd  ");
			viewHolder.tv_date.setText(formatter.format(message.getOperateDate()));
			// The image path is appended to a fixed host, with img_temp shown if loading fails.
			Glide.with(getApplicationContext()).load("https://www.store-images.example"+message.getImg()).error(R.drawable.img_temp).into(viewHolder.img);
			viewHolder.title.setText(message.getTitle());
			viewHolder.rss_mark.setText(message.getMarkRss());
			// The listener is reset on every bind because rows are recycled; the final message
			// captured here ties each click to the row's current item.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MySubscribeActivity.this, SubscribeDetailActivity.class);
					intent.putExtra("companyId", companyId);
					intent.putExtra("messageId", message.getId());
					startActivity(intent);
					overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				}
			});
			
			return convertView;
		}
		
	};

}
