/*
 * A record list screen without a title bar. A back button closes it with the back animations, and
 * an inline adapter feeds the list a fixed ten rows, each inflated from the item layout. onPause
 * requests the same back animations as the button.
 */
package com.galmevex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

public class ShowRecordActivity extends Activity {

	private ListView lv_showrecord;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_record);
		
		// The view with id ll_back is cast to ImageButton, so the layout must declare it as one.
		ImageButton ib_back=(ImageButton) findViewById(R.id.ll_back);
		ib_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击返回按钮，结束
				ShowRecordActivity.this.finish();
				// 离场动画
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});
		
		lv_showrecord=(ListView) findViewById(R.id.lv_showrecord);
		lv_showrecord.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each call inflates a new row with no parent and returns it without setting any
				// text, so rows show the item layout's default content.
				View v=View.inflate(getApplicationContext(), R.layout.item_showrecord_list, null);
				TextView tv_user_name=(TextView) v.findViewById(R.id.tv_user_name);
				TextView tv_time=(TextView) v.findViewById(R.id.tv_time);
				TextView tv_evaluate=(TextView) v.findViewById(R.id.tv_evaluate);
				return v;
			}
			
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
				// Because the count is fixed, ten rows appear. getItem and getItemId return null
				// and 0 for every position.
				return 10;
			}
		});
	}
	
	@Override
	protected void onPause() {
		// 界面退出的动画
		overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
		super.onPause();
	}
}
