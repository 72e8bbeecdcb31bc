/*
 * Shows the details of one transfer, identified by a long id taken from the launching intent.
 * onCreate reads the id, initView binds the views, and initData fetches the transfer through the
 * application's service on a background thread. The result is then written into those views on the
 * UI thread. The complete button just closes the screen.
 */
package com.galmevex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.melvoto.api.jjud.result.TransferInfoResult;

import com.bumptech.glide.Glide;
import com.galmevex.base.BaseActivity;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import net.grobas.view.PolygonImageView;

import org.xmlpull.v1.XmlPullParserException;

public class ConfirmTransferActivity extends BaseActivity {

	/**
	 * The transfer id from the "id" extra, which is 0 when the extra is absent.
	 */
	private long id;
	private PolygonImageView iv_head;
	private TextView tv_count;
	private TextView tv_name;
	private TextView tv_content;
	private TextView transfer_date;
	private Button btn_complete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView, because window features cannot be
		// requested once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_transfer);
		id = getIntent().getLongExtra("id", 0);
		// initView must run before initData, so the fields written by the task's result are
		// already bound when it arrives.
		initView();
		initData();
	}

	@Override
	public void initView() {
		iv_head = (PolygonImageView) findViewById(R.id.iv_head);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_content = (TextView) findViewById(R.id.tv_content);
		transfer_date = (TextView) findViewById(R.id.transfer_date);
		btn_complete = (Button) findViewById(R.id.btn_complete);
		btn_complete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {

		// doInBackground runs off the UI thread for the service call. onPostExecute runs back on
		// the UI thread, where the views may be touched.
		AsyncTask<Void, Void, TransferInfoResult> infoTask = new AsyncTask<Void, Void, TransferInfoResult>() {

			@Override
			protected TransferInfoResult doInBackground(Void... params) {
				TransferInfoResult result = null;
				try {
					// Casting to JMTApplication requires that class to be the app's declared
					// application object.
					JMTApplication s = (JMTApplication) getApplication();
					result = s.getJjudService().getTransferInfo(id);
				} catch (IOException | XmlPullParserException | UndeclaredThrowableException e) {
				}
				// The result stays null if any of the caught exceptions is thrown, and
				// onPostExecute treats that like an unsuccessful reply.
				return result;
			}

			@Override
			protected void onPostExecute(TransferInfoResult result) {
				// On a null or unsuccessful result nothing is written, so the layout's default
				// texts and image stay.
				if(result != null && result.isSuccess()){
					tv_name.setText(result.getMobile());
					tv_count.setText(result.getCount());
					tv_content.setText(result.getText());
					// The Chinese prefix means "transfer time:" and is followed by the raw create
					// date.
					transfer_date.setText("转账时间：" + result.getCreate_date());
					
					// The image path is trimmed and appended to the base URL. A failed load shows
					// img_temp, and skipMemoryCache keeps this image out of Glide's in-memory
					// cache.
					if(result.getImg() != null){
						 Glide.with(ConfirmTransferActivity.this)
		                    .load("https://www.transfer-service.example/" + result.getImg().trim())
		                    .error(R.drawable.img_temp)
		                    .skipMemoryCache(true)
		                    .into(iv_head);
					}

				}
			}
		};
		// Starts the one-shot task; an AsyncTask cannot be executed twice, so any reload needs a
		// new instance.
		infoTask.execute();
	}


}
