/*
 * Shared base for the review and show-order screens. pickPhoto opens the gallery while fewer than
 * MAX_PHOTO images are uploaded. onActivityResult decodes the chosen picture at half size, writes
 * it as a JPEG into the cache directory and passes it to upload. upload calls updateImg off the
 * main thread; on success it stores the returned address in imgs and adds a thumbnail to ll_imgs.
 * submit runs a Post supplied by the subclass in the same background pattern, with the button
 * disabled until it returns.
 */
package com.galmevex.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.result.UploadImgResult;

import com.galmevex.JMTApplication;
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
 * 评价、晒单共用：从相册选图，压缩后用 updateImg 上传，成功后在 ll_imgs 里显示缩略图；再连同图片一起提交
 */
public abstract class PhotoUploadActivity extends BaseActivity {
	/**
	 * Request code that lets onActivityResult recognise the gallery result.
	 */
	private static final int PICK_PHOTO = 1;
	/**
	 * Compared against imgs.size(), which grows only when an upload succeeds.
	 */
	private static final int MAX_PHOTO = 3;
	protected LinearLayout ll_imgs;
	/**
	 * Server addresses returned by updateImg, in upload order; subclasses pass this list to their
	 * submit call.
	 */
	protected List<String> imgs = new ArrayList<String>();// 已上传的图片地址

	/** 压缩后图片在缓存目录里的文件名前缀 */
	protected abstract String photoPrefix();

	/** 提交时调的接口 */
	protected interface Post {
		ActionResult call() throws IOException, XmlPullParserException;
	}

	/** 点加号：未满则打开相册 */
	protected void pickPhoto() {
		if (imgs.size() >= MAX_PHOTO) {
			ShowToast("最多上传" + MAX_PHOTO + "张图片");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, cancelled picks, and results that carry no content URI.
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// inSampleSize 2 halves each dimension, so a 4000x3000 photo decodes to 2000x1500,
				// a quarter of the pixels.
				opts.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
				in.close();
				if (bitmap == null) {
					ShowToast("照片获取失败");
					return;
				}
				// The name uses the current count, so the first photo is prefix0.jpg. A failed
				// upload leaves the count unchanged, so the next pick overwrites the same file.
				File file = new File(getCacheDir(), photoPrefix() + imgs.size() + ".jpg");
				FileOutputStream fos = new FileOutputStream(file);
				// Quality 50 out of 100 gives a smaller upload at the cost of detail.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				fos.flush();
				fos.close();
				// The half-size decoded bitmap, not the compressed file, is what later appears as
				// the thumbnail.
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
				// Only a successful result with a non-null address is kept. A null result stands
				// for any of the caught exceptions.
				if (result != null && result.isSuccess() && result.getImg() != null) {
					imgs.add(result.getImg());
					ImageView iv = new ImageView(PhotoUploadActivity.this);
					int size = DensityUtil.dip2px(PhotoUploadActivity.this, 60);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
					lp.rightMargin = DensityUtil.dip2px(PhotoUploadActivity.this, 5);
					iv.setLayoutParams(lp);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv.setImageBitmap(bitmap);
					// Index getChildCount() - 1 inserts just before the current last child, so
					// that child stays at the end; with children [a, last] the new view goes to
					// index 1.
					ll_imgs.addView(iv, ll_imgs.getChildCount() - 1);
				} else {
					ShowToast("图片上传失败");
				}
			}
		}.execute();
	}

	/** 提交：返回前按钮不可点；成功提示 okMsg 并以 102 返回（上一页据此刷新），失败提示第一条错误或 failMsg */
	protected void submit(final Button btn_submit, final String okMsg, final String failMsg, final Post post) {
		// Disabled before the task starts so a second tap cannot send a second request.
		// onPostExecute enables it again whatever the outcome.
		btn_submit.setEnabled(false);
		new AsyncTask<Void, Void, ActionResult>() {
			@Override
			protected ActionResult doInBackground(Void... params) {
				ActionResult result = null;
				try {
					result = post.call();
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
				// Null means an exception was caught in doInBackground. The button is enabled
				// again and nothing else happens here.
				if (result == null) {
					return;
				}
				if (result.isSuccess()) {
					ShowToast(okMsg);
					setResult(102);// MyOrderDetailActivity 收到后显示"已评价"，MyShowOrderActivity 收到后刷新列表
					finish();
				} else if (result.getActionErrors() != null && result.getActionErrors().size() > 0) {
					ShowToast(result.getActionErrors().get(0));
				} else {
					ShowToast(failMsg);
				}
			}
		}.execute();
	}
}
