/*
 * Fetches orders page by page into a pull-to-refresh list and offers a search box that filters
 * them by text, plus per-order dialogs for a pickup code and a refund. initData runs the list
 * request on a background AsyncTask using the shared pageIndex and the search text, merges the
 * page into cloudOrderList, and posts a numbered message to handler, which chooses whether the
 * loading, empty, no-network or list views are visible. Pull-down, onResume and a cleared search
 * box reload from page 1, and pull-up advances pageIndex until it reaches pageCount. The adapter
 * renders cloudOrderList and wires each row's buttons to other screens or to takeCodeData and
 * refundData. Those methods write their results into dialog views held in tv_code and
 * tv_refundresult.
 */
package com.galmevex.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.CloudOrder;
import cn.melvoto.api.jjud.result.CloudOrderListResult;
import cn.melvoto.api.jjud.result.CodeResult;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.galmevex.DetailBranchAddressActivity;
import com.galmevex.JMTApplication;
import com.galmevex.OrderSearchPageActivity;
import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshBase.Mode;
import com.galmevex.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.galmevex.pullrefresh.PullToRefreshListView;
import com.galmevex.ui.CornersTransform;
import com.galmevex.ui.ExchangeGoodsDetailActivity;
import com.galmevex.ui.LoginActivity;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.jjudAlertDialog;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The list state is kept in pageIndex, pageCount and cloudOrderList, and every reload goes through
 * initData, so any new entry point should set pageIndex before calling it.
 */
public class OrderFragment extends BaseFragment {
	private LinearLayout frag_order_ll;
	private ImageView iv_default;
	private ImageView iv_nonet_bg;
	private TextView tv_code;
	private TextView tv_refundresult;
	private PullToRefreshListView lv_list;
	private LinearLayout ll_frag_noNet;  
	private EditText et_search;
	/**
	 * Backing rows for the adapter. It is cleared when a page-1 result arrives or when the search
	 * text is about to change, and it is appended to for later pages.
	 */
	private List<CloudOrder> cloudOrderList = new ArrayList<CloudOrder>();
	/**
	 * Kept in a field so the dialog's own click listener can dismiss it. A new dialog replaces it
	 * each time the login prompt is built.
	 */
	private jjudAlertDialog alertDialog;
	/**
	 * The difference between endTime and startTime decides the slow-network toast. endTime is only
	 * updated when the service call returns without throwing.
	 */
	private long startTime;
	private long endTime;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * background tasks can post here to touch views. Code 1 shows the list, 2 reports no more
	 * pages, 3 shows the empty image, and 8082 shows the retry panel and hides the list. Codes 1,
	 * 2, 3 and 8082 end the refresh animation; any other code, including the unset 0, only hides
	 * the loading panel.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);   
			switch (msg.what) {
			case 1:		
				ll_frag_noNet.setVisibility(View.GONE);
				iv_default.setVisibility(View.GONE);
				lv_list.setVisibility(View.VISIBLE);
				frag_order_ll.setVisibility(View.GONE);
				lv_list.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				lv_list.onRefreshComplete();
				break;
			case 2:
				ll_frag_noNet.setVisibility(View.GONE);
				frag_order_ll.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
				lv_list.onRefreshComplete();
				break;
			case 3:
				ll_frag_noNet.setVisibility(View.GONE);
				frag_order_ll.setVisibility(View.GONE);
				iv_default.setVisibility(View.VISIBLE);
				lv_list.onRefreshComplete();
				break;
			case 8082:
				ll_frag_noNet.setVisibility(View.VISIBLE);
				iv_default.setVisibility(View.GONE);
				lv_list.setVisibility(View.GONE);
				frag_order_ll.setVisibility(View.GONE);
				lv_list.setVisibility(View.GONE);
				Toast.makeText(ct, "网络连接失败", Toast.LENGTH_SHORT).show();
				lv_list.onRefreshComplete();
				break;
			default:
				frag_order_ll.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	public View initView(LayoutInflater inflater) {
		// The inflater is re-themed with AppTheme so the layout takes that theme whatever the host
		// activity uses. It is inflated with a null parent.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
		View view = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.frag_order, null);
		ImageView iv_search = (ImageView) view.findViewById(R.id.iv_search);
		iv_default = (ImageView) view.findViewById(R.id.iv_default);
		iv_nonet_bg = (ImageView) view.findViewById(R.id.iv_nonet_bg);
		iv_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						OrderSearchPageActivity.class);
				startActivity(intent);
			}
		});
		
		ll_frag_noNet = (LinearLayout) view.findViewById(R.id.ll_frag_noNet);
		ll_frag_noNet.setVisibility(View.GONE);
		// Tapping the no-network panel retries with the current pageIndex.
		ll_frag_noNet.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 initData();
			}
		});
		
		
		frag_order_ll = (LinearLayout) view.findViewById(R.id.frag_order_ll);
		// Acts as the loading panel until a handler message hides it.
		frag_order_ll.setVisibility(View.VISIBLE);

		et_search = (EditText) view.findViewById(R.id.et_search);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Runs before every edit, so each change of search text starts again from page 1
				// with an empty list.
				pageIndex = 1;
				 cloudOrderList.clear();
				 adapter.notifyDataSetChanged();
			}
			@Override
			public void afterTextChanged(Editable s) {
				// An emptied box reloads the unfiltered list. Non-empty text is only searched when
				// the keyboard's search action fires.
				if(et_search.getText().toString().equals("")){
					initData();
				}
			}
		});
		et_search.setOnTouchListener(onTouchListener);
		et_search.setOnFocusChangeListener(onFocusChangeListener);
		et_search.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch(actionId) {
			      case EditorInfo.IME_ACTION_SEARCH:
			    	  initData();
			    	break;
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
		lv_list = (PullToRefreshListView) view.findViewById(R.id.lv_list);
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		lv_list.setMode(Mode.BOTH);
		lv_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				initData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// When pageCount is 3 and pageIndex is 3, message 2 is posted and nothing is
				// fetched. When pageIndex is 2, it becomes 3 and that page is loaded.
				if (pageCount == pageIndex) {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				} else {
					pageIndex++;
					initData();
				}
			}
		});
		
		lv_list.setAdapter(adapter);
		// An empty or null mobile number on the current user is taken as not logged in. The
		// prompt's button opens LoginActivity and dismisses the prompt.
		if (SingleManager.getInstance().getCurrentUser().getMobile() == null
				|| "".equals(SingleManager.getInstance().getCurrentUser().getMobile())) {
		    alertDialog = new jjudAlertDialog(getActivity(),new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
					alertDialog.dismiss();
				}
			},true, "您还未登录,是否登录", R.drawable.dialog_question, "确定");
			alertDialog.show();
		}
		return view;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The login check repeats each time the fragment becomes visible again, building a fresh
		// dialog every time.
		if (!hidden) {
			if (SingleManager.getInstance().getCurrentUser().getMobile() == null
					|| "".equals(SingleManager.getInstance().getCurrentUser().getMobile())) {
				alertDialog = new jjudAlertDialog(getActivity(),new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						startActivity(intent);
						alertDialog.dismiss();
					}
				},true, "您还未登录,是否登录", R.drawable.dialog_question, "确定");
				alertDialog.show();
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list stays hidden until handler receives message 1. After an empty first page
		// (message 3) it remains hidden while the empty image shows.
		frag_order_ll.setVisibility(View.VISIBLE);
		lv_list.setVisibility(View.GONE);
		pageIndex = 1;
		initData();
	}
	/**
	 * 软键盘的显示与隐藏
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The edit text is focused first, then the soft input is toggled and hidden using the
			// window token of the focused view. Returning false lets the EditText still handle the
			// touch itself.
			et_search.setFocusable(true);
			et_search.setFocusableInTouchMode(true);
			et_search.requestFocus();
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
			return false;
		}
	};
	private OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only et_search registers this listener, so only that id is handled.
			switch (v.getId()) {
				case R.id.et_search:
					setHintEt(et_search, hasFocus);
					break;
			}
		}
	};
	  /**********************************
	   *     获得焦点时清空提示，失去焦点时恢复提示
	   *    第一个参数  EditText
	   *    第二个参数  hasFocus  是否获得焦点
	   *    提示语句暂存在 tag 中
	   **********************************/
		private void setHintEt(EditText et, boolean hasFocus) {
			// The hint is parked in the view's tag while focused and restored from the tag on
			// blur. Focus must therefore be gained before it is lost, or the tag is empty.
			if (hasFocus) {
				String hint = et.getHint().toString();
				et.setTag(hint);
				et.setHint("");
			} else {
				String hint = et.getTag().toString();
				et.setHint(hint);
			}
		}
	@Override
	public void initData() {
		// Marks the start of the request for the slow-network check in onPostExecute.
		startTime = System.currentTimeMillis();
		new AsyncTask<Void, Void, CloudOrderListResult>() {
			@Override
			protected CloudOrderListResult doInBackground(Void... params) {
				CloudOrderListResult result = null;
				try {
					JMTApplication s = (JMTApplication) getActivity().getApplication();
					// Requests page pageIndex with 15 items per page, filtered by the search text
					// as it reads when the background work runs.
					result = s.getJjudService().getOrderList(new Pager(pageIndex, 15),
							et_search.getText().toString());
					
					endTime = System.currentTimeMillis();
					
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (UndeclaredThrowableException e) {
						Message message = new Message();
						message.what = 8082;
						handler.sendMessage(message);
					} catch (NullPointerException e){
						e.printStackTrace();
						handler.sendEmptyMessage(8082);
					}
				return result;
			}  
			@Override  
			protected void onPostExecute(CloudOrderListResult result) {
				// A null result, from any caught exception, changes nothing here.
				if (result != null) {
					Message msg = Message.obtain();
					if (result.isSuccess()) {
						// pageCount is refreshed on every successful response and is the limit
						// checked on pull-up.
						pageCount = result.getPageInfo().getPageCount();
						if (result.getCloudOrderList().size() == 0) {
							// An empty page 1 clears the rows and selects message 3. An empty
							// later page toasts here and leaves msg.what at 0, so handler only
							// hides the loading panel.
							if (pageIndex == 1) {
								cloudOrderList.clear();
								adapter.notifyDataSetChanged();
								msg.what = 3;
							} else {
								Toast.makeText(getActivity(), "暂无更多数据",
									Toast.LENGTH_SHORT).show();
								lv_list.onRefreshComplete();
							}
						} else {
							// Page 1 replaces the rows and later pages append. For example, page 1
							// with 15 orders followed by page 2 with 15 gives 30 rows, then
							// message 1.
							if (pageIndex == 1) {
								cloudOrderList.clear();
							}
							cloudOrderList.addAll(result.getCloudOrderList());
							msg.what = 1;
						}
						// Warns when the service call took more than 10000 ms.
						if ((endTime - startTime) > 10000) {
							Toast.makeText(ct, "当前网络环境较差", Toast.LENGTH_SHORT).show();
						}
					} else {
						// A failed result shows the list as it is, and the message sent below
						// still has what 0, which hides the loading panel.
						lv_list.setVisibility(View.VISIBLE);
						lv_list.onRefreshComplete();
						Toast.makeText(ct, "加载失败", Toast.LENGTH_SHORT).show();
					}
					handler.sendMessage(msg);
				}

			}
		}.execute();
	}

	// 获取取货码数据
	private void takeCodeData(long orderId1) {
		// Copied into a final local so the anonymous task can capture it.
		final long orderId = orderId1;
		new AsyncTask<Void, Void, CodeResult>() {
			@Override
			protected CodeResult doInBackground(Void... params) {
				CodeResult result = null;
				try {
					JMTApplication s = (JMTApplication) getActivity().getApplication();
					// The result is written into tv_code, which the code dialog assigns before
					// calling this method.
					result = s.getJjudService().getTakeCode(orderId);
					
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (UndeclaredThrowableException  e) {
						// A failure here also posts 8082, which hides the order list behind the
						// no-network panel.
						Message message = new Message();
						message.what = 8082;
						handler.sendMessage(message);
					}
				return result;
			}

			@Override
			protected void onPostExecute(CodeResult result) {
				if (result != null) {
					if (result.isSuccess()) {
						String code = result.getCode();
						// 每四位插入一个空格
						tv_code.setText(code.replaceAll(".{4}(?!$)", "$0 "));
					} 

				}

			}
		}.execute();
	}

	// 退款
	private void refundData(long orderId) {
		// Copied into a final local for the anonymous task.
		final long id = orderId;
		new AsyncTask<Void, Void, ActionResult>() {
			@Override
			protected ActionResult doInBackground(Void... params) {
				ActionResult result = null;
				try {
					JMTApplication s = (JMTApplication) getActivity().getApplication();
					// On success the result dialog's text is set and the order list reloads with
					// the current pageIndex. On failure only the text is set.
					result = s.getJjudService().refund(id);
					System.out.println("ID:"+id);

				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException  e) {
					Message message = new Message();
					message.what = 8082;
					handler.sendMessage(message);
				}
				return result;
			}

			@Override
			protected void onPostExecute(ActionResult result) {
				if (result != null) {
					if (result.isSuccess()) {
						tv_refundresult.setText("退款成功");
						initData();
					} else {
						tv_refundresult.setText("退款失败");
					}
					
				}

			}
		}.execute();
	}
	
	
	/**
	 * Caches the row's views in its tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		LinearLayout ll_item_order;
		ImageView goodsImg;
		TextView tv_orderId;
		TextView tv_storeName;
		TextView tv_goodsName;
		TextView tv_count;
		TextView tv_price;
		ImageButton ib_code;
		ImageButton ib_address;
		ImageButton ib_refund;
		ImageView img_success;
		ImageView img_fail;
		TextView tv_time;
		RelativeLayout itemOrder_rl;
	}
		
	/**
	 * Rows map by position onto cloudOrderList.
	 */
	BaseAdapter adapter = new BaseAdapter() {
		

			
		@Override
		public int getCount() {
			return cloudOrderList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

			
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// The screen width in pixels is used to size the goods name column.
			int width = getResources().getDisplayMetrics().widthPixels;

			// A new row is inflated and looked up once. A recycled row takes its holder back from
			// the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_order, null);
				viewHolder.ll_item_order = (LinearLayout) convertView.findViewById(R.id.ll_item_order);
				viewHolder.goodsImg = (ImageView) convertView.findViewById(R.id.goodsImg);
				viewHolder.tv_orderId = (TextView) convertView.findViewById(R.id.tv_orderId);
				viewHolder.tv_storeName = (TextView) convertView.findViewById(R.id.tv_storeName);
				viewHolder.tv_goodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
				viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				viewHolder.ib_code = (ImageButton) convertView.findViewById(R.id.ib_code);
				viewHolder.ib_address = (ImageButton) convertView.findViewById(R.id.ib_address);
				viewHolder.ib_refund = (ImageButton) convertView.findViewById(R.id.ib_refund);
				viewHolder.img_success = (ImageView) convertView.findViewById(R.id.img_success);
				viewHolder.img_fail = (ImageView) convertView.findViewById(R.id.img_fail);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.itemOrder_rl = (RelativeLayout) convertView.findViewById(R.id.itemOrder_rl);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final CloudOrder order = cloudOrderList.get(position);
			// Builds the image address by prefixing a fixed host to the order's logo path, rounds
			// its corners with CornersTransform and loads it with no animation.
			Glide.with(OrderFragment.this.getActivity()).load("https://www.shop.example"+order.getGoodsLogo()).
			transform(new CornersTransform(getContext())).dontAnimate().into(viewHolder.goodsImg);

			viewHolder.tv_orderId.setText("订单编号：" + order.getOrderId());
			viewHolder.tv_storeName.setText("商家名称：" + order.getCompName());
			ViewGroup.LayoutParams layoutParams = viewHolder.tv_goodsName.getLayoutParams();
			// Integer division gives one third of the screen width, for example 1080 / 3 = 360 px.
			layoutParams.width =width/3*1;
			viewHolder.tv_goodsName.setLayoutParams(layoutParams);
			viewHolder.tv_goodsName.setText(order.getGoodsName());
			viewHolder.tv_count.setText("x" + order.getCount());
			viewHolder.tv_price.setText(order.getPrice()+"乐圆");
			viewHolder.tv_time.setText(order.getCreateDate());
			// Only self-pickup orders change these views. PAYED shows the action bar and hides
			// both badges. REFUND hides the actions and shows the fail badge. FINISH hides the
			// actions and shows the success badge.
			if("PAYED".equals(order.getStatus())&&"SELF".equals(order.getGetType())){
				viewHolder.ll_item_order.setVisibility(View.VISIBLE);				
				viewHolder.img_success.setVisibility(View.INVISIBLE);
				viewHolder.img_fail.setVisibility(View.INVISIBLE);
			}else if("REFUND".equals(order.getStatus())&&"SELF".equals(order.getGetType())){
				viewHolder.ll_item_order.setVisibility(View.GONE);
				viewHolder.img_success.setVisibility(View.INVISIBLE);
				viewHolder.img_fail.setVisibility(View.VISIBLE);
			}else if("FINISH".equals(order.getStatus())&&"SELF".equals(order.getGetType())){
				viewHolder.ll_item_order.setVisibility(View.GONE);
				viewHolder.img_success.setVisibility(View.VISIBLE);
				viewHolder.img_fail.setVisibility(View.INVISIBLE);	
			}
			
			// Listeners are set again on every bind so they capture this row's position and order.
			// The goods id is passed as a string extra.
			viewHolder.itemOrder_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(),ExchangeGoodsDetailActivity.class).putExtra("goodsId",""+cloudOrderList.get(position).getGoodsId()));
					getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				}
			});
			viewHolder.ib_code.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The dialog is shown first, then its window content is replaced with the
					// layout and widened to the display width. tv_code is pointed at this dialog's
					// text view before takeCodeData starts, so the code lands here.
					final AlertDialog codedlg = new AlertDialog.Builder(getActivity()).create();
					LayoutInflater localInflater = LayoutInflater.from(getActivity());
					codedlg.setView(localInflater.inflate(R.layout.dialog_takecode, null));
					Window codeWindow = codedlg.getWindow();
					codedlg.show(); 
					codeWindow.setContentView(R.layout.dialog_takecode);
					WindowManager.LayoutParams codeParams = codeWindow.getAttributes();
					codeParams.width=getActivity().getWindowManager().getDefaultDisplay().getWidth();
					codeWindow.setAttributes(codeParams);
					tv_code = (TextView)codeWindow.findViewById(R.id.tv_code);
					
					takeCodeData(order.getOrderId());
					
					ImageButton ib_close = (ImageButton)codeWindow.findViewById(R.id.ib_close);
					ib_close.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							codedlg.dismiss();
						}
						
					});
				}
			});
			
			viewHolder.ib_address.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The company id is narrowed to int for the extra.
					startActivity(new Intent(getActivity(),DetailBranchAddressActivity.class).putExtra("compId",(int)order.getCompId()));
					getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				}
				
			});
			
			// Opens a full-width confirm dialog. Cancel only closes it.
			viewHolder.ib_refund.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						final AlertDialog refunddlg = new AlertDialog.Builder(
								getActivity()).create();
						LayoutInflater localInflater = LayoutInflater.from(getActivity());
						refunddlg.setView(localInflater.inflate(R.layout.dialog_refund, null));
						Window refundWindow = refunddlg.getWindow();
						refunddlg.show();
						refundWindow.setContentView(R.layout.dialog_refund);
						WindowManager.LayoutParams refundParams = refundWindow.getAttributes();
						refundParams.width=getActivity().getWindowManager().getDefaultDisplay().getWidth();
						refundWindow.setAttributes(refundParams);
						
						TextView confirm = (TextView) refundWindow.findViewById(R.id.confirm);
						TextView cancle = (TextView) refundWindow.findViewById(R.id.cancle);
						
								
								confirm.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// Confirming starts the refund, closes the confirm dialog
										// and opens the result dialog. tv_refundresult is assigned
										// within this same click handler, before refundData's
										// onPostExecute can run on the main thread, so the result
										// text reaches this dialog.
										refundData(order.getOrderId());
										refunddlg.dismiss();
										final AlertDialog sucdlg = new AlertDialog.Builder(getActivity()).create();
										LayoutInflater localInflater = LayoutInflater.from(getActivity());
										sucdlg.setView(localInflater.inflate(R.layout.dialog_refund_suc, null));
										Window window = sucdlg.getWindow();
										sucdlg.show();
										window.setContentView(R.layout.dialog_refund_suc);
										WindowManager.LayoutParams params = window.getAttributes();
										params.width=getActivity().getWindowManager().getDefaultDisplay().getWidth();
										window.setAttributes(params);
										tv_refundresult = (TextView) window.findViewById(R.id.tv_refundresult);
										
										TextView back = (TextView)window.findViewById(R.id.back);
										back.setOnClickListener(new OnClickListener(){

											@Override
											public void onClick(View v) {
												sucdlg.dismiss();
											}								
										});										
									}
								});
								cancle.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										refunddlg.dismiss();
									}												
								});									
								}	
				});
			return convertView;
		}
	};

/**
 * Glide transformation that draws a bitmap with rounded corners at the source size, ignoring
 * outWidth and outHeight.
 */
public static class GlideRoundTransform extends BitmapTransformation {
	
    private float radius = 0f;
    
    public GlideRoundTransform(Context context) {
        // The default radius is 4 dp.
        this(context, 4);
    }
    
    public GlideRoundTransform(Context context, int dp) {
        super(context);

        // Converts dp to pixels with the system display density. For example, density 3.0 and 4 dp
        // give a 12 px radius.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }
    
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }
    
    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
    
        // Reuses a pooled ARGB_8888 bitmap of the source size when one is available, and otherwise
        // allocates one.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
     
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The CLAMP shader paints the source pixels inside the rounded rectangle, so the corner
        // areas outside it are not drawn.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return result;
    }
    
    @Override
    public String getId() {
        // The rounded radius is part of the id, so Glide caches results separately per radius. A
        // 12.0 px radius gives the class name followed by "12".
        return getClass().getName() + Math.round(radius);
    }
}
	
}
