package com.galmevex.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.result.UploadImgResult;

import com.bumptech.glide.Glide;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.utils.DensityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 订单评价：打分、填写评价、上传图片后提交
 */
public class MyOrderPingJiaActivity extends BaseActivity implements View.OnClickListener {
	private static final int PICK_PHOTO = 1;
	private static final int MAX_PHOTO = 3;
	private LinearLayout ll_goback, ll_imgs;
	private ImageView iv_img, iv_add;
	private TextView tv_name, tv_price;
	private RatingBar rat_bar;
	private EditText et_content;
	private Button btn_submit;
	private String id, goodsId;
	private List<String> imgs = new ArrayList<String>();// 已上传的图片地址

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
			if (imgs.size() >= MAX_PHOTO) {
				ShowToast("最多上传" + MAX_PHOTO + "张图片");
				break;
			}
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, PICK_PHOTO);
			break;
		case R.id.btn_submit:
			String content = et_content.getText().toString().trim();
			int star = (int) rat_bar.getRating();
			if (star <= 0) {
				ShowToast("请为商品打分");
				break;
			}
			if ("".equals(content)) {
				ShowToast("请填写评价内容");
				break;
			}
			submit(star, content);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
				in.close();
				if (bitmap == null) {
					ShowToast("照片获取失败");
					return;
				}
				File file = new File(getCacheDir(), "pingjia_" + imgs.size() + ".jpg");
				FileOutputStream fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				fos.flush();
				fos.close();
				upload(file, bitmap);
			} catch (IOException e) {
				ShowToast("照片获取失败");
			}
		}
	}

	/** 上传一张图片，成功后显示缩略图 */
	private void upload(final File file, final Bitmap bitmap) {
		new AsyncTask<Void, Void, UploadImgResult>() {
			@Override
			protected UploadImgResult doInBackground(Void... params) {
				UploadImgResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					result = s.getJjudService().updateImg(file);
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
			protected void onPostExecute(UploadImgResult result) {
				if (result != null && result.isSuccess() && result.getImg() != null) {
					imgs.add(result.getImg());
					ImageView iv = new ImageView(MyOrderPingJiaActivity.this);
					int size = DensityUtil.dip2px(MyOrderPingJiaActivity.this, 60);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
					lp.rightMargin = DensityUtil.dip2px(MyOrderPingJiaActivity.this, 5);
					iv.setLayoutParams(lp);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv.setImageBitmap(bitmap);
					ll_imgs.addView(iv, ll_imgs.getChildCount() - 1);
				} else {
					ShowToast("图片上传失败");
				}
			}
		}.execute();
	}

	/** 提交评价 */
	private void submit(final int star, final String content) {
		btn_submit.setEnabled(false);
		new AsyncTask<Void, Void, ActionResult>() {
			@Override
			protected ActionResult doInBackground(Void... params) {
				ActionResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					result = s.getJjudService().submitPingjia(Long.valueOf(id), star, content, Long.valueOf(goodsId), imgs);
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
			protected void onPostExecute(ActionResult result) {
				btn_submit.setEnabled(true);
				if (result == null) {
					return;
				}
				if (result.isSuccess()) {
					ShowToast("评价成功");
					setResult(102);// MyOrderDetailActivity 收到102后显示"已评价"
					finish();
				} else if (result.getActionErrors() != null && result.getActionErrors().size() > 0) {
					ShowToast(result.getActionErrors().get(0));
				} else {
					ShowToast("评价失败");
				}
			}
		}.execute();
	}
}
