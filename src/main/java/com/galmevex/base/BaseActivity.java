/*
 * Abstract base for the app's screens on top of FragmentActivity: onCreate drops the title bar and
 * records the screen size in pixels, and onResume/onPause report to the Umeng analytics agent.
 * Subclasses implement initData and initView and reuse helpers for a one-shot beep, a single
 * reused long toast, soft-keyboard control, dp-to-px conversion, showing the distance to a
 * geocoded address, and one-key sharing. showShare first calls writeImage, so the share icon JPEG
 * is written to external storage before the share UI opens. The paging fields and result codes are
 * held for subclasses; nothing in this class reads them.
 */
package com.galmevex.base;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类注释：基类activity ， 替换掉FragmentActivity
 */
public abstract class BaseActivity extends FragmentActivity {
	/**
	 * 提醒模式
	 */
	protected boolean playBeep;
	/**
	 * 震动提醒模式
	 */
	public static final long VIBRATE_DURATION = 200L;
	/**
	 * Applied to both the left and right channels in initBeepSound; 0.10 is a tenth of full volume
	 * on the music stream.
	 */
	protected static final float BEEP_VOLUME = 0.10f;
	/**
	 * 提示的多媒体
	 */
	protected MediaPlayer mediaPlayer;

	/**
	 * Filled once in onCreate from the default display metrics, in raw pixels; PaymentActivity
	 * uses the width for its popup.
	 */
	protected int mScreenWidth, mScreenHeight;
	/**
	 * One toast shared by both ShowToast overloads, so a new message replaces the text of the
	 * visible toast instead of queuing another; created lazily on the UI thread.
	 */
	Toast mToast;

	/**
	 * 包传输标记
	 */
	public static int jPushPacket = 0;
	public static int jPushTransfer = 0;
	/**
	 * 评论图片上传记录
	 */
	public static int photoCount = 0;
	/**
	 * Paging state for subclasses; pageIndex starts at 1.
	 */
	public int pageIndex = 1;
	public int pageCount = 0;
	public final int REFRESH_DATA = 1;
	public final int NO_DATA = 2;
	public final int MAX_PAGE = 3;
	public final int NET_ERROR = 8082;
	/**
	 * 初始化数据
	 */
	public abstract void initData();

	/**
	 * 初始化界面
	 */
	public abstract void initView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before a content view is set, so subclasses call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause; subclasses that override either method
		// must call super to keep sessions counted.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// /用户播放提示音
	public void initBeepSound(AssetFileDescriptor fileSource) {
		// The beep plays only in normal ringer mode; silent or vibrate leaves playBeep false and
		// no player is created.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		if (playBeep) {
			mediaPlayer = new MediaPlayer();
			// 修改播放模式
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// 音频播放完后停止并释放
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				// The player releases itself after one play and cannot be restarted, so every beep
				// needs another initBeepSound call with a fresh descriptor.
				public void onCompletion(MediaPlayer mediaPlayer) {
					mediaPlayer.seekTo(0);
					mediaPlayer.stop();
					mediaPlayer.release();
				}
			});
			AssetFileDescriptor file = fileSource;
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor can be closed once setDataSource has returned; because it is
				// closed here, a descriptor from setBeep serves one call only.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				// prepare is synchronous; an IOException from it or from setDataSource sets
				// mediaPlayer to null and no sound plays.
				mediaPlayer.prepare();
				mediaPlayer.setLooping(false);
				mediaPlayer.start();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Opens a raw resource as a descriptor meant to be passed straight into initBeepSound, which
	 * closes it.
	 */
	public AssetFileDescriptor setBeep(int resourceId) {
		AssetFileDescriptor file = getResources().openRawResourceFd(resourceId);
		return file;
	}

	/**
	 * long 提示
	 * 
	 * @param msg
	 */
	public void ShowToast(final String msg) {
		// Null or empty messages are dropped; runOnUiThread lets callers post from background
		// threads.
		if (!TextUtils.isEmpty(msg)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mToast == null) {
						mToast = Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_LONG);
					} else {
						mToast.setText(msg);
					}
					mToast.show();
				}
			});
		}
	}

	/**
	 * Resource-id variant; it has no empty check and otherwise reuses the toast the same way.
	 */
	public void ShowToast(final int resId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(getApplicationContext(),
							resId, Toast.LENGTH_LONG);
				} else {
					mToast.setText(resId);
				}
				mToast.show();
			}
		});
	}
	
	

	/**
	 * 隐藏输入法键盘
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		// Hides nothing when the window's soft input mode is already the hidden state, or when no
		// view has focus and so there is no window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 打开输入软键盘
	 */
	public void showSoftInputView(final EditText editText) {
		// After 500 ms the keyboard request runs on the Timer's own background thread, not on the
		// UI thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				((InputMethodManager) editText.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE)).showSoftInput(editText,
						0);

			}
		}, 500);
	}
	
	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */  
	public static int dip2px(Context context, float dpValue) {  
	        final float scale = context.getResources().getDisplayMetrics().density;  
	        // Adding 0.5 rounds to nearest before the int cast: 10dp at density 1.5 gives 15.5,
	        // cast to 15; 3dp at 1.5 gives 4.5 + 0.5 = 5.0, so 5.
	        return (int) (dpValue * scale + 0.5f);  
	}  
	/**
	 * 根据商品地址计算距离
	 */
	public void getDis(String address,final TextView tv){
		final JMTApplication application = (JMTApplication) getApplication();
		GeoCoder mSearch = GeoCoder.newInstance(); 
		// Geocodes the address within the application's city name, falling back to a fixed default
		// city when that name is null or empty.
		if(application.cityName!=null&&!application.cityName.equals("")){
			mSearch.geocode(new GeoCodeOption().city(application.cityName).address(address));
		}else{
			
			mSearch.geocode(new GeoCodeOption().city("秦皇岛").address(address));
		}
		
		// The callback measures the straight-line distance from the latitude/longitude stored on
		// the application object to the geocoded point.
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			
			
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
				
			}
			
			public void onGetGeoCodeResult(GeoCodeResult result) {
				double dis = 0;
				dis = DistanceUtil.getDistance(new LatLng(application.latitude,application.longitude), result.getLocation());
				DecimalFormat df=new DecimalFormat("#,###,###,##0.0"); 
            	// Zero hides the view; under 1000 shows metres, otherwise kilometres, each with
            	// one decimal: 850.26 gives "850.3m" and 12345 gives "12.3km"; grouping commas
            	// appear from 1,000 km.
            	if(dis==0){
            		tv.setVisibility(View.GONE);
            	}else if(dis<1000){
            		tv.setText(df.format(dis)+"m");
            	}else{
            		tv.setText(df.format(dis/1000)+"km");
            	}
				
			}
		});
	}
	
	/**
     * 一键分享
     *
     */
    public void showShare(final String goodsId, final String goodsName, final String imgUrl, final boolean flag) {
    	writeImage();
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// title标题
		oks.disableSSOWhenAuthorize();
		oks.setTitle(goodsName);
		// titleUrl跳转链接
		oks.setTitleUrl(goodsId);
		// text是分享文本
		if(flag){
			// flag true uses the goods share text, false the other share text; the Weibo callback
			// below makes the same choice.
			oks.setText(getString(R.string.sharegoods_text));
		}else{
			oks.setText(getString(R.string.sharecomp_text));
		}
		// imageUrl是网络图片地址
		if (imgUrl != null) {
			oks.setImageUrl(imgUrl);
		}
		// goodsId is passed as title URL, page URL and site URL alike, so callers must supply a
		// link in it.
		oks.setUrl(goodsId);
		// comment是我对这条分享的评论
		oks.setComment(getString(R.string.app_name));
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(goodsId);

		// 新浪微博分享时在文本后附加图片地址
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			public void onShare(Platform platform, Platform.ShareParams params) {
				 // Only for Sina Weibo is the text rebuilt with imgUrl appended after a space; a
				 // null imgUrl is concatenated as the word null.
				 if(SinaWeibo.NAME.equals(platform.getName())){
					 
					 if(flag){
							params.setText(getString(R.string.sharegoods_text)+" "+imgUrl);
					 }else{
						 params.setText(getString(R.string.sharecomp_text)+" "+imgUrl);
					 }

				 }
			}
        });
		// 启动分享GUI
		oks.show(this);
	}
    
    /** 
     * 生成分享图片
     */  
    public void writeImage(){  
    	
         
         FileOutputStream fos = null;  
         // Same file name in the external storage root on every call, so each share overwrites the
         // previous icon.
         File file = new File(Environment.getExternalStorageDirectory(),"share_icon.jpg");  
         Resources res = getResources();  
         // Decoded before the mount check, so the bitmap is built even when nothing gets written.
         Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.share_icon);              
         String state = Environment.getExternalStorageState();  
         // 判断SD卡是否存在  
         boolean sdCardExist = state.equals(Environment.MEDIA_MOUNTED);  
         // When storage is not mounted only a toast is shown; showShare still goes on to open the
         // share UI.
         if(sdCardExist){  
               //打开文件输出流  
               
               try {  
                   fos = new FileOutputStream(file);  
                   // 将图片以JPEG写入文件，100表示最高质量  
                   bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
    
               } catch (FileNotFoundException e) {  
                   e.printStackTrace();  
               } finally{  
                   // fos stays null if opening the file failed, so flush and close run only for a
                   // stream that was opened.
                   if (fos != null) {  
                       try {  
                           fos.flush();  
                           fos.close();  
                       } catch (IOException e) {  
                           e.printStackTrace();  
                       }  
                   }  
               }  
    
               
    
           }else  
               Toast.makeText(getApplicationContext(), "SD卡不存在！", Toast.LENGTH_LONG).show();  
     }   
    
}
