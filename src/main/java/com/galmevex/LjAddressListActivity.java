/*
 * Shows a paged list of addresses for the company id passed in the starting intent, loading 15
 * entries per page from the application's service on a background task. The first page loads when
 * the activity is created. Each pull up from the end of the list either requests the next page or,
 * once the last page reported by the server is shown, posts a message whose handler toasts that
 * there is no more data. Results for page 1 replace the list and later pages append to it, and the
 * adapter draws from that same list. Tapping a row opens the map screen with that row's address.
 */
package com.galmevex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.LjAddress;
import cn.melvoto.api.jjud.result.LjAddressResult;

import com.galmevex.base.BaseActivity;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshListView;
import com.galmevex.ui.MapActivity;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class LjAddressListActivity extends BaseActivity
{

	private ImageButton ib_back;
	private TextView tv_storename;
	private PullToRefreshListView address_list;
	private TextView tv_title;
	private long compId;
	private String type="TAKE";
	/**
	 * Total pages reported by the last successful response; stays 0 until one arrives.
	 */
	private int pageCount;
	private boolean unclickable;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must come before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ljaddresslist);
		// Defaults to 0 when the caller sets no extra, and that value is still sent to the
		// service.
		compId = getIntent().getLongExtra("compId", 0L);
		// initView runs before initData so the adapter and refresh listener are attached before
		// the first page arrives. handler, adapter and ljAddressList are field initializers, so
		// they already exist here even though they are declared further down.
		initView();
		initData();
	}

	@Override
	public void initView()
	{
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(R.anim.trans_backin,
						R.anim.trans_backout);
			}
		});
		tv_storename = (TextView) findViewById(R.id.tv_storename);
		address_list = (PullToRefreshListView) findViewById(R.id.address_list);
		// Only pulling up from the bottom triggers a refresh, which is why onPullDownToRefresh is
		// empty.
		address_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		tv_title = (TextView) findViewById(R.id.tv_title);
		address_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()

				{

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView)
					{
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView)
					{
						// With pageCount 3, for example, pulls at pageIndex 1 and 2 load pages 2
						// and 3, and the next pull at 3 only shows the toast. The refresh
						// indicator is ended by the handler on that path, or by onPostExecute
						// after a load.
						if (pageCount == pageIndex)
						{
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
						}
						else
						{
							pageIndex++;
							initData();
						}

					}
				});
		address_list.setAdapter(adapter);
		address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(LjAddressListActivity.this, MapActivity.class);
				// the list's header row shifts item positions by one
				intent.putExtra("address", ljAddressList.get(position - 1).getAddress());
				startActivity(intent);
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				
			}
		});
	}

	/**
	 * Runs on the main thread. Message 2 means the last page is already shown, so it toasts
	 * (duration 0 is Toast.LENGTH_SHORT) and stops the refresh indicator.
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{
			case 2:
				Toast.makeText(getApplicationContext(), "暂无更多数据", 0).show();
				address_list.onRefreshComplete();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Reads straight from ljAddressList, so changes to the list appear only after
	 * notifyDataSetChanged.
	 */
	BaseAdapter adapter=new BaseAdapter()
	{
		@Override
		public int getCount()
		{
			return ljAddressList.size() == 0 ? 0:ljAddressList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final ViewHolder viewHolder;
			// Inflates a row only when no recycled view is offered; recycled rows reuse the
			// TextViews cached in their tag instead of looking them up again.
			if (convertView == null)
			{
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_chooseaddress, null);
				viewHolder = new ViewHolder();
				viewHolder.address = (TextView) convertView
						.findViewById(R.id.address);
				viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final LjAddress ljAddress = ljAddressList.get(position);
			viewHolder.address.setText(ljAddress.getAddress());
			viewHolder.phone.setText(ljAddress.getPhone());
			return convertView;
		}

		class ViewHolder
		{
			TextView address;
			TextView phone;
		}

	};
	/**
	 * 1-based page to request next; rolled back when a load fails.
	 */
	private int pageIndex=1;
	private List<LjAddress> ljAddressList=new ArrayList<>();
	@Override
	public void initData()
	{
		new AsyncTask<Void, Void, LjAddressResult>()
		{

			@Override
			protected LjAddressResult doInBackground(Void... params)
			{
				// Stays null if the call throws, which onPostExecute treats as a failed load.
				LjAddressResult result=null;
				try
				{
					JMTApplication app=(JMTApplication)getApplication();
					result=app.getJjudService().getLjAddressList(compId, new Pager(pageIndex, 15));
				}
				catch (IOException | XmlPullParserException
						| UndeclaredThrowableException e)
				{
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(LjAddressResult result)
			{
				if (result!=null)
				{
					// Page 1 replaces the list, so reloading from the start does not duplicate
					// rows; later pages append.
					if (pageIndex==1)
					{
						ljAddressList.clear();
					}
					pageCount=result.getPageInfo().getPageCount();
					ljAddressList.addAll(result.getLjAddressList());
					address_list.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
				else
				{
					// Undoes the increment from onPullUpToRefresh so the next pull asks for the
					// same page again. A failed load of page 3 sets pageIndex back to 2, and the
					// next pull requests 3.
					if (pageIndex > 1)
					{
						pageIndex--;
					}
					address_list.onRefreshComplete();
					Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
				}
			}

		}.execute();

	}
}
