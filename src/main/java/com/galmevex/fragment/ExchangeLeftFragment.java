/*
 * Shows recommended exchange goods in titled grids, and each section or item opens another screen.
 * initData loads suggestions on an AsyncTask. A successful result is copied into exchangeBean, and
 * message 1 fills the first and third grids. A network failure sends message 8082, which shows a
 * tappable no-network image that reloads. Item clicks read goodsId from the same exchangeBean list
 * the grid's adapter was built from, so positions line up.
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
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvoto.api.jjud.result.SuggestExchangeGoodsResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.ExchangeLeftGridAdapter;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.ExchangeBean;
import com.galmevex.ui.ExchangeGoodsDetailActivity;
import com.galmevex.ui.ExchangeTypeActivity;
import com.galmevex.view.NonScrollGridView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

public class ExchangeLeftFragment extends BaseFragment{
	/**
	 * Filled by initData; the grid adapters and item click listeners read its lists.
	 */
	ExchangeBean exchangeBean=new ExchangeBean();

	public final static int SHOWLIST = 0;
	private View view;
	
	//View
	private ScrollView sv_list;
	private ImageView nonet_bg;
	
	private View rl_kind1;
	private View rl_kind2;
	private View rl_kind3;
	
	//GridView
	private NonScrollGridView gv_kind1;
	private NonScrollGridView gv_kind2;
	private NonScrollGridView gv_kind3;

	private TextView tv_kind1;
	
	private TextView tv_kind2;

	private TextView tv_kind3;
	
	/**
	 * The handler binds to the looper of the thread that creates the fragment, so messages sent
	 * from doInBackground are handled on that thread, where views may be touched.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Titles and tags are set only once data arrives. This handler gives section 2
					// no adapter or title, so it keeps its layout state.
					tv_kind1.setText("热门商品");
					tv_kind1.setTag("byPay");
					tv_kind3.setText("最新商品");
					tv_kind3.setTag("byCreateDate");
					gv_kind1.setAdapter(new ExchangeLeftGridAdapter(ct,exchangeBean.byPayGoods.exchangeGoodsBeen));
					gv_kind3.setAdapter(new ExchangeLeftGridAdapter(ct,exchangeBean.byCreateDateGoods.exchangeGoodsBeen));
					rl_kind1.setVisibility(View.VISIBLE);
					rl_kind3.setVisibility(View.VISIBLE);
					sv_list.setVisibility(View.VISIBLE);
					// This hides the no-network image in case an earlier 8082 showed it.
					nonet_bg.setVisibility(View.GONE);
					break;
					case 8082:
						// INVISIBLE keeps the list's space in the layout while the image is shown.
						sv_list.setVisibility(View.INVISIBLE);
						nonet_bg.setVisibility(View.VISIBLE);
						nonet_bg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A tap restarts the whole load, and each tap starts another task.
								initData();
							}
						});
						break;
				default:
					break;
			}

		}
	};
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.frag_exchange_left, null);
		sv_list = (ScrollView) view.findViewById(R.id.sv_list);
		nonet_bg = (ImageView) view.findViewById(R.id.nonet_bg);

		gv_kind1 = (NonScrollGridView) view.findViewById(R.id.gv_kind1);
		gv_kind2 = (NonScrollGridView) view.findViewById(R.id.gv_kind2);
		gv_kind3 = (NonScrollGridView) view.findViewById(R.id.gv_kind3);
		rl_kind1 = view.findViewById(R.id.rl_kind1);
		rl_kind2 = view.findViewById(R.id.rl_kind2);
		rl_kind3 = view.findViewById(R.id.rl_kind3);
		tv_kind1 = (TextView) view.findViewById(R.id.tv_kind1);
		tv_kind2 = (TextView) view.findViewById(R.id.tv_kind2);
		tv_kind3 = (TextView) view.findViewById(R.id.tv_kind3);
		rl_kind1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ExchangeTypeActivity.class);
				// The extra carries the section's displayed title, such as "热门商品" after a
				// successful load, not its tag.
				intent.putExtra("topOrder", tv_kind1.getText().toString());
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.trans_in,R.anim.trans_out);
			}
		});

		rl_kind2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ExchangeTypeActivity.class);
				intent.putExtra("topOrder", tv_kind2.getText().toString());
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}
		});

		rl_kind3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ExchangeTypeActivity.class);
				intent.putExtra("topOrder", tv_kind3.getText().toString());
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}
		});

		gv_kind1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the list that message 1 passed to this grid's adapter, so the
				// same index gives the tapped item's goodsId.
				String goodsId = exchangeBean.byPayGoods.exchangeGoodsBeen.get(position).goodsId;
				getActivity().startActivity(new Intent(getActivity(), ExchangeGoodsDetailActivity.class).putExtra("goodsId", goodsId));
				getActivity().overridePendingTransition(R.anim.trans_in,R.anim.trans_out);
			}
		});

		gv_kind2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String goodsId = exchangeBean.byShopCartGoods.exchangeGoodsBeen.get(position).goodsId;
				getActivity().startActivity(new Intent(getActivity(), ExchangeGoodsDetailActivity.class).putExtra("goodsId", goodsId));
				getActivity().overridePendingTransition(R.anim.trans_in,R.anim.trans_out);
			}
		});

		gv_kind3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String goodsId = exchangeBean.byCreateDateGoods.exchangeGoodsBeen.get(position).goodsId;
				getActivity().startActivity(new Intent(getActivity(), ExchangeGoodsDetailActivity.class).putExtra("goodsId", goodsId));
				getActivity().overridePendingTransition(R.anim.trans_in,R.anim.trans_out);
			}
		});
		
		return view;
	}

	@Override
	public void initData() {
		AsyncTask<Void, Void, SuggestExchangeGoodsResult> suggestExchangeTask = new AsyncTask<Void, Void, SuggestExchangeGoodsResult>() {
			@Override
			protected SuggestExchangeGoodsResult doInBackground(Void... params) {
				SuggestExchangeGoodsResult result = null;
				try{
					JMTApplication application =(JMTApplication)getActivity().getApplication();
					// IOException and XmlPullParserException are only logged and yield null, so
					// onPostExecute does nothing and the screen keeps its state. Only
					// UndeclaredThrowableException reaches the no-network view.
					result = application.getJjudService().getSuggestGoods();
				}  catch (IOException e) {
			         e.printStackTrace();
			    } catch (XmlPullParserException e) {
			         e.printStackTrace();
			    }  catch (UndeclaredThrowableException e) {
					// This is sent from the worker thread, and handler delivers it on its own
					// thread.
					Message message = new Message();
					message.what = 8082;
					handler.sendMessage(message);
			    }
				return result; 
			}

			@Override
			protected void onPostExecute(SuggestExchangeGoodsResult result) {
				if(result!=null && result.isSuccess()){
					// The lists are copied before message 1 is sent, so they exist when the
					// handler builds the adapters.
					exchangeBean.transformList(result.getHotList(),result.getTeseList(),result.getLastedList());
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);

				}
			}
		};
		suggestExchangeTask.execute();
	}
}
