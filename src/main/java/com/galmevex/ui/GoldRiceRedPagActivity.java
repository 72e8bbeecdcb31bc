/*
 * Shows a received gold-rice red packet. onCreate binds views in initView and reads the
 * GetPacketInfo passed under the "packetinfo" intent extra in initData. init then fills in the
 * current user's name and avatar from SingleManager and the packet's date, count, company name and
 * logo. Images load with Glide from the app's image host prefix plus the stored relative path,
 * falling back to img_temp. init dereferences the views and getPacketInfo, so it must run after
 * the other two.
 */
package com.galmevex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmevex.MainActivity;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.GetPacketInfo;
import com.galmevex.utils.SingleManager;
import com.galmevex.view.CircleImageView;

public class GoldRiceRedPagActivity extends BaseActivity {
	 private LinearLayout ll_goback;
	 private TextView tv_gold_rice_redpag_num;
	 private TextView tv_gold_rice_redpag_num_bottom;
     private TextView tv_gold_rice_redpag_date;
     private TextView ac_username;
     private CircleImageView user_image;
     private ImageView  imv_company;
     private TextView tv_companyName;
     private TextView tv_look_packet;
     private GetPacketInfo getPacketInfo;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gold_rice_redpag);
		initView();
		initData();
		init();
	}
	
	
	@Override
	protected void onPause() {
		// Applies the back transition on every pause.
		overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
		super.onPause();
	}
	
    private void init(){
    	//设置用户名字
    	ac_username.setText(SingleManager.getInstance().getCurrentUser().getName());
    	//设置用户头像
    	Glide.with(getApplicationContext())
		.load("https://www.app-host.example" + SingleManager.getInstance().getCurrentUser().getIconImg())
		.error(R.drawable.img_temp).into(user_image);
    	//设置红包信息
    	//日期
    	tv_gold_rice_redpag_date.setText(getPacketInfo.getPreTakedDate());
    	//红包number
    	tv_gold_rice_redpag_num.setText(getPacketInfo.getCount());
    	//底部number
    	tv_gold_rice_redpag_num_bottom.setText(getPacketInfo.getCount());
    	//商家名字
    	tv_companyName.setText(getPacketInfo.getCompanyName());
    	//商家logo
    	Glide.with(getApplicationContext())
		.load("https://www.app-host.example" +getPacketInfo.getLogo1())
		.error(R.drawable.img_temp).into(imv_company);
    	//设置返回按钮
    	ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
    	// Back opens MainActivity without finishing this screen, unlike the packet link below.
    	ll_goback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                startActivity(new Intent(GoldRiceRedPagActivity.this, MainActivity.class));
    			GoldRiceRedPagActivity.this.overridePendingTransition(R.anim.trans_backin,
    					R.anim.trans_backout);
			}
		});
    	
    	//查看我的红包
    	tv_look_packet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the packet list and finishes this screen so that back does not return
				// here.
				startActivity(new Intent(GoldRiceRedPagActivity.this, PacketActivity.class));
				finish();
			}
		});
    	

    }


	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void initView() {
		tv_gold_rice_redpag_date = (TextView) findViewById(R.id.tv_gold_rice_redpag_date);
		tv_gold_rice_redpag_num = (TextView) findViewById(R.id.tv_gold_rice_redpag_num);
		tv_gold_rice_redpag_num_bottom = (TextView) findViewById(R.id.tv_gold_rice_redpag_num_bottom);
		ac_username = (TextView) findViewById(R.id.ac_username);
		user_image= (CircleImageView) findViewById(R.id.user_image);
		imv_company = (ImageView) findViewById(R.id.imv_company);
		tv_companyName = (TextView) findViewById(R.id.tv_companyName);
		tv_look_packet = (TextView) findViewById(R.id.tv_look_packet);
	}
	
	@Override
	public void initData() {
		// This is null if the launching intent omitted the extra, and init then fails at its first
		// packet field.
		getPacketInfo = (GetPacketInfo) getIntent().getSerializableExtra("packetinfo");
	}
	

}
