/*
 * Shake-to-discover screen. The accelerometer listener is registered in onResume and removed in
 * onPause, so shakes count only while the screen is in front. A reading where any axis passes the
 * threshold triggers initData, guarded by a loading flag and a gap of more than one second.
 * initData fetches home goods in the background and opens the detail screen of one exchange good
 * picked at random. The hint text changes while loading and is reset afterwards.
 */
package com.galmevex.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.Goods;
import cn.melvoto.api.jjud.result.HomeGoodsResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.List;
import java.util.Random;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 摇一摇：摇动手机随机推荐一件兑换商品
 */
public class YaoSensorActivity extends BaseActivity implements SensorEventListener {
	/**
	 * Compared per axis against raw accelerometer values in m/s². These include about 9.8 of
	 * gravity on the axis facing down, so a phone lying still stays below 15.
	 */
	private static final float SHAKE_THRESHOLD = 15f;// 加速度阈值
	private SensorManager sensorManager;
	private LinearLayout ll_goback;
	private TextView tv_hint;
	/**
	 * True from the start of a fetch until onPostExecute, so shakes during a request are ignored.
	 */
	private boolean loading = false;
	/**
	 * Time in milliseconds of the last accepted shake; 0 lets the first shake through.
	 */
	private long lastShake = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yao_sensor);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		initView();
	}

	@Override
	public void initView() {
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		ll_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});
		tv_hint = (TextView) findViewById(R.id.tv_hint);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If no sensor service or accelerometer is available, no listener is registered and
		// shaking does nothing.
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		// Each axis is checked on its own rather than the vector length, so a reading of (3, 16,
		// 2) passes on y alone.
		if (Math.abs(values[0]) > SHAKE_THRESHOLD || Math.abs(values[1]) > SHAKE_THRESHOLD
				|| Math.abs(values[2]) > SHAKE_THRESHOLD) {
			long now = System.currentTimeMillis();
			// lastShake changes only when a shake is accepted. With shakes at 1000 and 1800 ms,
			// the second is dropped (gap 800), and one at 2100 passes (gap 1100).
			if (!loading && now - lastShake > 1000) {
				lastShake = now;
				initData();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/** 摇到后取首页兑换商品，随机挑一件 */
	@Override
	public void initData() {
		loading = true;
		tv_hint.setText("正在为您寻找商品...");
		new AsyncTask<Void, Void, HomeGoodsResult>() {
			@Override
			protected HomeGoodsResult doInBackground(Void... params) {
				HomeGoodsResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					// The random pick draws only from the list this single request returns.
					result = s.getJjudService().getHomeGoods(new Pager(1, 10));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					ShowToast("网络异常");
				}
				return result;
			}

			@Override
			protected void onPostExecute(HomeGoodsResult result) {
				// Cleared before any early return, so later shakes can start a new fetch even
				// after a failure.
				loading = false;
				tv_hint.setText("摇一摇，发现好商品");
				if (result == null || !result.isSuccess()) {
					return;
				}
				List<Goods> list = result.getExchangeGoodsList();
				if (list == null || list.size() == 0) {
					ShowToast("什么都没摇到，再试试吧");
					return;
				}
				// nextInt(size) returns an index from 0 to size - 1, so with 4 goods each of
				// indexes 0 to 3 is equally likely.
				Goods goods = list.get(new Random().nextInt(list.size()));
				startActivity(new Intent(YaoSensorActivity.this, ExchangeGoodsDetailActivity.class)
						.putExtra("goodsId", "" + goods.getId()));
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}
		}.execute();
	}
}
