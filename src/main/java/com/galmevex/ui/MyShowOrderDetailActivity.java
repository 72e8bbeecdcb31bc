/*
 * Show-order screen. It reads the phase id, name, price, participation count and image from the
 * launching intent and lets the user attach photos through PhotoUploadActivity. On submit it
 * requires both a trimmed title and trimmed content, then sends them with the uploaded image
 * addresses. Only phaseId is kept for submission; the other extras are shown only.
 */
package com.galmevex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvoto.api.ActionResult;

import com.bumptech.glide.Glide;
import com.galmevex.JMTApplication;
import com.galmevex.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 晒单：填写标题、内容，上传图片后提交
 */
public class MyShowOrderDetailActivity extends PhotoUploadActivity implements View.OnClickListener {
	private LinearLayout ll_goback;
	private ImageView iv_img, iv_add;
	private TextView tv_name, tv_price, tv_count;
	private EditText et_title, et_content;
	private Button btn_submit;
	/**
	 * Kept as a string extra and parsed with Long.valueOf only inside the Post, on the background
	 * thread.
	 */
	private String phaseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_show_order_detail);
		initView();
		initData();
	}

	@Override
	public void initView() {
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		// The inherited ll_imgs must be bound here, because PhotoUploadActivity adds each uploaded
		// thumbnail to it.
		ll_imgs = (LinearLayout) findViewById(R.id.ll_imgs);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_count = (TextView) findViewById(R.id.tv_count);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		ll_goback.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		phaseId = intent.getStringExtra("phaseId");
		tv_name.setText(intent.getStringExtra("name"));
		// Price and count are int extras with default 0, so missing extras show 0乐圆 and 我参与了0次.
		tv_price.setText(intent.getIntExtra("phasePrice", 0) + "乐圆");
		tv_count.setText("我参与了" + intent.getIntExtra("myCount", 0) + "次");
		Glide.with(getApplicationContext()).load("https://www.shop.example" + intent.getStringExtra("img"))
				.dontAnimate().placeholder(R.drawable.icon_default).error(R.drawable.img_temp).into(iv_img);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_goback:
			finish();
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		case R.id.iv_add:
			pickPhoto();
			break;
		case R.id.btn_submit:
			String title = et_title.getText().toString().trim();
			String content = et_content.getText().toString().trim();
			// If either field is empty after trimming, submission is blocked with one combined
			// toast.
			if ("".equals(title) || "".equals(content)) {
				ShowToast("请填写晒单标题和内容");
				break;
			}
			submit(title, content);
			break;
		}
	}

	@Override
	protected String photoPrefix() {
		// Cache files become shaidan_0.jpg, shaidan_1.jpg and so on, numbered by the count of
		// images already uploaded.
		return "shaidan_";
	}

	/** 提交晒单 */
	private void submit(final String title, final String content) {
		// The success text tells the user the post waits for review. submitShaidan takes the title
		// as its last argument.
		submit(btn_submit, "晒单已提交，请等待审核", "提交失败", new Post() {
			@Override
			public ActionResult call() throws IOException, XmlPullParserException {
				JMTApplication s = (JMTApplication) getApplication();
				return s.getJjudService().submitShaidan(Long.valueOf(phaseId), content, imgs, title);
			}
		});
	}
}
