/*
 * Order-review screen. It fills the goods name, price and image from the launching intent, and
 * lets the user attach photos through PhotoUploadActivity. On submit it requires a star rating and
 * non-empty text, then hands a Post to the shared submit routine. The Post parses the string ids
 * and sends them with the uploaded image addresses collected in imgs.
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
import android.widget.RatingBar;
import android.widget.TextView;

import cn.melvoto.api.ActionResult;

import com.bumptech.glide.Glide;
import com.galmevex.JMTApplication;
import com.galmevex.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 订单评价：打分、填写评价、上传图片后提交
 */
public class MyOrderPingJiaActivity extends PhotoUploadActivity implements View.OnClickListener {
	private LinearLayout ll_goback;
	private ImageView iv_img, iv_add;
	private TextView tv_name, tv_price;
	private RatingBar rat_bar;
	private EditText et_content;
	private Button btn_submit;
	/**
	 * Both arrive as string extras and are parsed with Long.valueOf only inside the Post, on the
	 * background thread at submit time.
	 */
	private String id, goodsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_order_pingjia);
		initView();
		initData();
	}

	@Override
	public void initView() {
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		// ll_imgs belongs to PhotoUploadActivity, which inserts each uploaded thumbnail into it,
		// so it must be bound here before any upload finishes.
		ll_imgs = (LinearLayout) findViewById(R.id.ll_imgs);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		rat_bar = (RatingBar) findViewById(R.id.rat_bar);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		ll_goback.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		goodsId = intent.getStringExtra("goodsId");
		tv_name.setText(intent.getStringExtra("goodsName"));
		tv_price.setText(intent.getStringExtra("goodsPrice") + "乐圆");
		// goodsImg is a path appended to a fixed host. Glide shows icon_default while loading and
		// img_temp if loading fails.
		Glide.with(getApplicationContext()).load("https://www.shop.example" + intent.getStringExtra("goodsImg"))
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
			String content = et_content.getText().toString().trim();
			// The rating is truncated to int. A half star such as 0.5 becomes 0 and is rejected as
			// no rating, and 3.5 is sent as 3.
			int star = (int) rat_bar.getRating();
			if (star <= 0) {
				ShowToast("请为商品打分");
				break;
			}
			// The content was trimmed above, so text made only of whitespace counts as empty here.
			if ("".equals(content)) {
				ShowToast("请填写评价内容");
				break;
			}
			submit(star, content);
			break;
		}
	}

	@Override
	protected String photoPrefix() {
		// Compressed photos in the cache directory get this prefix plus the current image count,
		// so the first is pingjia_0.jpg.
		return "pingjia_";
	}

	/** 提交评价 */
	private void submit(final int star, final String content) {
		// The two texts are the toast on success and the fallback toast when the server returns no
		// action error.
		submit(btn_submit, "评价成功", "评价失败", new Post() {
			@Override
			public ActionResult call() throws IOException, XmlPullParserException {
				JMTApplication s = (JMTApplication) getApplication();
				return s.getJjudService().submitPingjia(Long.valueOf(id), star, content, Long.valueOf(goodsId), imgs);
			}
		});
	}
}
