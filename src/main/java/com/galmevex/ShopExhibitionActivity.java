/*
 * Shows a pull-to-refresh list of images for the store picture set whose `imageId` arrives in the
 * launching intent. `initData` fetches the set on an `AsyncTask`, merges it into
 * `storeInnerImgList` on the UI thread and posts a numbered message to `handler`. The handler
 * switches between the list, an empty-result image and a network-error image.
 * `ShopExhibitionAdapter` renders each entry from the same list as a full-width image row.
 * Pull-down resets `pageIndex` to 1 and pull-up advances it before fetching again.
 */
package com.galmevex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.melvoto.api.jjud.bean.StoreInnerImg;
import cn.melvoto.api.jjud.result.InnerImgResult;

import com.bumptech.glide.Glide;
import com.galmevex.base.BaseActivity;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class ShopExhibitionActivity extends BaseActivity implements View.OnClickListener{
	
	private PullToRefreshListView ptr_shopexhibition;
	private ShopExhibitionAdapter clouldAdapter;
	/**
	 * Backing list shared by `onPostExecute` and the adapter; it is only changed on the UI thread,
	 * in `onPostExecute`.
	 */
	private List<StoreInnerImg> storeInnerImgList = new ArrayList<StoreInnerImg>();
	/**
	 * Read from the intent extra "imageId" in `initView`, defaulting to 0 when the extra is
	 * absent.
	 */
	private long imageId;
	private LinearLayout shopExhibition_ll;
	private ImageButton ib_back;
	private ImageView iv_default,iv_nonet_bg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shopexhibition);
		initView();
		// The loading layout is shown before the first request; handler cases 1 through 4 and
		// `NET_ERROR` hide it again.
		shopExhibition_ll.setVisibility(View.VISIBLE);
		initData();
	}

	@Override
	public void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		iv_default = (ImageView) findViewById(R.id.iv_default);
		iv_nonet_bg = (ImageView) findViewById(R.id.iv_nonet_bg);
		imageId = getIntent().getLongExtra("imageId", 0);
		shopExhibition_ll = (LinearLayout) findViewById(R.id.shopExhibition_ll);
		ptr_shopexhibition = (PullToRefreshListView) findViewById(R.id.ptr_shopexhibition);
		// BOTH lets the list be pulled from the top (reload page 1) and from the bottom (next
		// page).
		ptr_shopexhibition.setMode(PullToRefreshBase.Mode.BOTH);
		clouldAdapter = new ShopExhibitionAdapter();
		ptr_shopexhibition.setAdapter(clouldAdapter);
		ptr_shopexhibition.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes `onPostExecute` clear the list before appending, so a
				// reload replaces rather than duplicates rows.
				pageIndex = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Once `pageIndex` has passed `pageCount`, no request is made; message 2 shows a
				// toast and ends the refresh indicator.
				if(pageCount<pageIndex){
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}else{
					pageIndex = pageIndex+1;
					initData();
				}
			}

		});
		ptr_shopexhibition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	@Override
	public void initData() {
		new AsyncTask<Void, Void, InnerImgResult>(){

			@Override
			protected InnerImgResult doInBackground(Void... params) {
				InnerImgResult innerImgResult = null;
				try {
					JMTApplication app1 = (JMTApplication)getApplication();
					// The request carries only `imageId`, so the page number affects only whether
					// `onPostExecute` clears the list first.
					innerImgResult = app1.getJjudService().getInnerImgs(imageId);
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (XmlPullParserException e1) {
					e1.printStackTrace();
				}
				catch (UndeclaredThrowableException e2) {
					Message message = new Message();
					message.what = NET_ERROR;
					handler.sendMessage(message);
				}
				return innerImgResult;
			}
			
			@Override
			protected void onPostExecute(InnerImgResult result) {
				if(result!=null){
					// A freshly obtained message has `what` 0, so a result whose `isSuccess` is
					// false falls to the handler's default case and leaves the views unchanged.
					Message msg = Message.obtain();
					if (result.isSuccess()) {
						// An empty page 1 shows the empty-result image (message 3); an empty later
						// page is treated like a network failure (message 4).
						if (result.getStoreInnerImgList().size()==0) {
							if (pageIndex==1) {
								msg.what = 3;
							} else {
								msg.what = 4;
							}
						}else{
							if (pageIndex==1) {
								storeInnerImgList.clear();
							}
							storeInnerImgList.addAll(result.getStoreInnerImgList());
							msg.what = 1;
						}
					}
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(4);
				}
				// Runs on every path so the pull indicator never stays spinning after a request
				// returns.
				ptr_shopexhibition.onRefreshComplete();
			}}.execute();
	}
	/**
	 * Message codes: 1 shows the list and refreshes the adapter, 2 reports no more data, 3 shows
	 * the empty image, and 4 or `NET_ERROR` show the network-error image.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ptr_shopexhibition.setVisibility(View.VISIBLE);
				shopExhibition_ll.setVisibility(View.GONE);
				clouldAdapter.notifyDataSetChanged();
				break;
			case 2:
				shopExhibition_ll.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "暂无更多数据", Toast.LENGTH_SHORT).show();
				ptr_shopexhibition.onRefreshComplete();
				break;
			case 3:
				ptr_shopexhibition.setVisibility(View.GONE);
				iv_nonet_bg.setVisibility(View.GONE);
				iv_default.setVisibility(View.VISIBLE);
				shopExhibition_ll.setVisibility(View.GONE);
				break;
			case NET_ERROR:
			case 4:
				ptr_shopexhibition.setVisibility(View.GONE);
				iv_nonet_bg.setVisibility(View.VISIBLE);
				iv_default.setVisibility(View.GONE);
				shopExhibition_ll.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ib_back:
			finish();
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		default:
			break;
		}
	}
	
	public class ShopExhibitionAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return storeInnerImgList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read `storeInnerImgList` directly, so nothing here depends on `getItem`.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// image spans the screen width at a 700:300 aspect ratio
			int db = getResources().getDisplayMetrics().widthPixels;
			// Integer arithmetic truncates; a 1080-pixel-wide screen gives 1080*300/700 = 462
			// pixels.
			int height = db*300/700;
			if (null == convertView) {
				convertView = LayoutInflater.from(ShopExhibitionActivity.this).inflate(
						R.layout.item_shopexhibition, null);
				holder = new ViewHolder();
				holder.iv_shopexhibitionitem_img = (ImageView) convertView.findViewById(R.id.iv_shopexhibitionitem_img);
				ViewGroup.LayoutParams params = holder.iv_shopexhibitionitem_img.getLayoutParams();
				// The size is set only when a row is inflated; recycled rows keep the layout
				// params they were given then.
				params.width = db;
				params.height = height;
				holder.iv_shopexhibitionitem_img.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// `getImg` is appended to the host prefix, and `fitCenter` scales the picture to fit
			// inside the fixed box without cropping.
			Glide.with(getApplicationContext())
				    .load("https://www.imghost.example" + storeInnerImgList.get(position).getImg())
				    .dontAnimate()
					.fitCenter()
				    .into(holder.iv_shopexhibitionitem_img);
			return convertView;
		}
		
	    class ViewHolder {
	    	ImageView iv_shopexhibitionitem_img;
	    }
	}
}
