/*
 * Shows the user's invite code, built from their phone number, together with reward counts taken
 * from the launching Intent, and lets the user copy the code or share it to one of four targets.
 * onCreate initialises ShareSDK and writes a share image to external storage before it builds the
 * views. Each share button opens a confirmation dialog, and that dialog's confirm button picks the
 * platform by the dialog's label text. Share results come back through platformActionListener,
 * which forwards them as messages to handler, and handler shows the toasts.
 */
package com.galmevex.ui;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class UserInviteCodeActivity extends BaseActivity{
	private LinearLayout ll_goback;
	private TextView tv_invite_code,tv_getGold,tv_frgetGold;
	//分享
	private TextView share_moments,share_qq,share_wechat,share_qzone;
	
	
	// 分享弹出框
	private ImageView icon;
	private TextView cancle, confirm, share_to;
	private TextView dialog_code, dialog_count;//分享内容
	private EditText et_msg;//留言
	/**
	 * shareIcons and shareTxt are parallel arrays: entry i of one pairs with entry i of the other,
	 * and each share button passes the same index into both.
	 */
	private static final int[] shareIcons = { R.drawable.icon_dialog__moment, R.drawable.icon_dialog__qq, R.drawable.icon_dialog__wechat, R.drawable.icon_dialog__qzone};
	/**
	 * These labels are also the case labels of the switch in the confirm handler, so a changed
	 * text must be changed in both places or that share does nothing.
	 */
	private static final String[] shareTxt = { "分享到微信朋友圈", "分享给QQ好友", "分享给微信好友", "分享到QQ空间" };
	//标识分享成功、分享失败、取消分享
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;
	private static final int CANCEL = 3;
	/**
	 * This must be a decimal integer string, because every use passes it through Long.valueOf,
	 * which throws on null or non-numeric text.
	 */
	private String mobile;
	private String inviteCount;
	private String beinvitedCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_invite_code);
		
		mobile = getIntent().getStringExtra("userPhone");
		inviteCount = getIntent().getStringExtra("inviteCount");
		beinvitedCount = getIntent().getStringExtra("beinvitedCount");
		
		// ShareSDK is set up first so the platforms are ready before any share dialog can be
		// confirmed.
		ShareSDK.initSDK(this);//分享必调用
		// The image is written before the views exist, so the file is in place before any share
		// refers to it.
		shareInviteImage();//写出分享用的图片
		initView();
	}

	
	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		//返回
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		ll_goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_backin,R.anim.trans_backout);//返回动画
			}
		});
		
		tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
		tv_invite_code.setText(toSerialCode(Long.valueOf(mobile)));
		//好友获得乐圆数量
		tv_frgetGold = (TextView) findViewById(R.id.tv_frgetGold);
		tv_invite_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 得到剪贴板管理器
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				
				// 将邀请码放到系统剪贴板里。
				cm.setText(toSerialCode(Long.valueOf(mobile)));
				
				Toast.makeText(getApplicationContext(), "已将邀请码复制到剪贴板", Toast.LENGTH_SHORT).show();
			}
		});
		//邀请好友您获得乐圆数量
		tv_getGold = (TextView) findViewById(R.id.tv_getGold);
		// A missing count extra is shown as 0.
		if (null != inviteCount) {
			tv_getGold.setText("以获得 " + inviteCount + " 乐圆，同时您的好友");
		}else {
			tv_getGold.setText("以获得 " + 0 + " 乐圆，同时您的好友");
		}
		
		//好友获得乐圆数量
		if (null != beinvitedCount) {
			tv_frgetGold.setText("也能获得 " + beinvitedCount + " 乐圆。");
		}else {
			tv_frgetGold.setText("也能获得" + 0 + "乐圆。");
		}
		
		//分享
		share_moments = (TextView) findViewById(R.id.share_moments);
		share_qq = (TextView) findViewById(R.id.share_qq);
		share_wechat = (TextView) findViewById(R.id.share_wechat);
		share_qzone = (TextView) findViewById(R.id.share_qzone);
		
		share_moments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initDialog(shareIcons[0], shareTxt[0]);
			}
		});
		
		share_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initDialog(shareIcons[1], shareTxt[1]);
			}
		});
		
		share_wechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initDialog(shareIcons[2], shareTxt[2]);
			}
		});
		
		share_qzone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initDialog(shareIcons[3], shareTxt[3]);
			}
		});
	}

	/**
	 * Converts a non-negative number to base 32, using r as the digit alphabet and filling buf
	 * from the end so the most significant digit comes first. For example, 33 is 1*32+1: the loop
	 * takes digit 1 and leaves id=1, then the final step takes digit 1 again, giving r[1] twice,
	 * "ww".
	 */
	public String toSerialCode(long id){
		char[] r = new char[]{'q', 'w', 'e', '8', 'a', 's', '2', 'd', 'z', 'x', '9', 'c', '7', 'p', '5', 'i', 'k', '3', 'm', 'j', 'u', 'f', 'r', '4', 'v', 'y', 't', 'n', '6', 'b', 'g', 'h'};
		char[] buf = new char[32];
		int charPos = 32;
		// The loop runs only while more than one digit is left; the last digit is written after
		// the loop, so an id of 0 still yields one character, r[0].
		while((id / r.length) > 0){
		int ind = (int)(id % r.length);
		buf[--charPos] = r[ind];
		id /= r.length;
		}
		buf[--charPos] = r[(int)(id % r.length)];
		// Thirty-two slots are enough, since a non-negative long needs at most 13 base-32 digits.
		String str = new String(buf, charPos, (32 - charPos));
		return str;
	}
	
	//弹框
	private void initDialog(int img, final String txt) {
		// Builds a share confirmation for one target. The icon and label come from the matching
		// shareIcons and shareTxt entries, and the label also selects the platform when the user
		// confirms.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setView(LayoutInflater.from(this).inflate(R.layout.dialog_invitecode, null));
		final Window window = dlg.getWindow();
		// The dialog is shown first and then the window's content is set to the layout, so the
		// lookups below go through window.findViewById against that layout.
		dlg.show();
		// Because the dialog is not cancelable, back does not close it; only confirm or cancle
		// dismisses it.
		dlg.setCancelable(false);
		window.setContentView(R.layout.dialog_invitecode);

		WindowManager.LayoutParams params = window.getAttributes();
		params.width = getWindowManager().getDefaultDisplay().getWidth();
		window.setAttributes(params);

		// These fields are reassigned on every call, so they refer to the views of the most
		// recently opened dialog.
		icon = (ImageView) window.findViewById(R.id.icon);
		cancle = (TextView) window.findViewById(R.id.cancle);
		confirm = (TextView) window.findViewById(R.id.confirm);
		share_to = (TextView)  window.findViewById(R.id.share_to);
		dialog_code =(TextView)  window.findViewById(R.id.dialog_code);
		dialog_count =(TextView) window.findViewById(R.id.dialog_count);
		et_msg = (EditText) window.findViewById(R.id.et_msg);
		
		dialog_code.setText(toSerialCode(Long.valueOf(mobile)));//邀请码
		dialog_count.setText("获得" + beinvitedCount + "乐圆 , 赶快行动吧！");//好友获得数
		icon.setImageResource(img);
		share_to.setText(txt);

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Dispatches on the label string. A label with no matching case shares nothing,
				// but the dialog is still dismissed at the end.
				switch (txt) {
				case "分享到微信朋友圈":
					WechatMoments.ShareParams momentsSP = new WechatMoments.ShareParams();
					
					momentsSP.setShareType(4);
					momentsSP.setTitle("下载积积乐App,注册填写我的\n邀请码" + toSerialCode(Long.valueOf(mobile)) + ",您就可以直接获得" + beinvitedCount + "乐圆,赶快行动吧！");
					momentsSP.setText("");
					// This is the same file name as the image shareInviteImage writes on creation.
					momentsSP.setImagePath("/sdcard/icon_dialog_invite.png");
					momentsSP.setUrl("https://www.appsite.example/r/apps/app/download_andriod.html");
					
					// 设置分享监听
					Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
					moments.setPlatformActionListener(platformActionListener);
					// 执行图文分享
					moments.share(momentsSP);
					
					break;

				case "分享给QQ好友":
					QQ.ShareParams qqSP = new QQ.ShareParams();
					qqSP.setTitle("欢迎注册积积乐！");
					qqSP.setTitleUrl("https://www.appsite.example/r/apps/app/download_andriod.html");
					qqSP.setText("下载积积乐App,注册填写我的\n邀请码" + toSerialCode(Long.valueOf(mobile)) + ",您就可以直接获得" + beinvitedCount + "乐圆,赶快行动吧！");
					qqSP.setImagePath("/sdcard/icon_dialog_invite.png");
		
					// 设置分享监听
					Platform qq = ShareSDK.getPlatform(QQ.NAME);
					qq.setPlatformActionListener(platformActionListener);
					qq.share(qqSP);
					
					break;
					
				case "分享给微信好友":
					Wechat.ShareParams wechatSP = new Wechat.ShareParams();
					
					wechatSP.setShareType(4);
					wechatSP.setTitle("欢迎注册积积乐！");
					wechatSP.setText("下载积积乐App,注册填写我的\n邀请码" + toSerialCode(Long.valueOf(mobile)) + ",您就可以直接获得" + beinvitedCount + "乐圆,赶快行动吧！");
					wechatSP.setImagePath("/sdcard/icon_dialog_invite.png");
					wechatSP.setUrl("https://www.appsite.example/r/apps/app/download_andriod.html");
					
					// 设置分享监听
					Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
					wechat.setPlatformActionListener(platformActionListener);
					// 执行图文分享
					wechat.share(wechatSP);
					
					break;
					
				case "分享到QQ空间":
					QZone.ShareParams qzoneSP = new QZone.ShareParams();
					qzoneSP.setTitle("欢迎注册积积乐！");
					qzoneSP.setTitleUrl("https://www.appsite.example/r/apps/app/download_andriod.html");
					qzoneSP.setText("下载积积乐App,注册填写我的\n邀请码" + toSerialCode(Long.valueOf(mobile)) + ",您就可以直接获得" + beinvitedCount + "乐圆,赶快行动吧！");
					qzoneSP.setImagePath("/sdcard/icon_dialog_invite.png");
					qzoneSP.setSite("积积乐");
					qzoneSP.setSiteUrl("www.appsite.example");
		
					// 设置分享监听
					Platform qzone = ShareSDK.getPlatform(QZone.NAME);
					qzone.setPlatformActionListener(platformActionListener);
					qzone.share(qzoneSP);
					
					break;
				}
				// The dialog is dismissed right after share is called, without waiting for the
				// outcome, which arrives later through platformActionListener.
				dlg.dismiss();
			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the activity, and every toast below runs there whatever thread the share callbacks
	 * use.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
				break;
			case FAILED:
				Throwable throwable = (Throwable) msg.obj;
				String message = throwable.getClass().getSimpleName();
				// A failure is classified by the exception's simple class name. The matching
				// client-missing message is shown first, and the generic failure toast follows in
				// every FAILED case.
				if ("WechatClientNotExistException".equals(message) || "WechatTimelineNotSupportedException".equals(message) || "WechatFavoriteNotSupportedException".equals(message)) {
					Toast.makeText(getApplicationContext(), R.string.ssdk_wechat_client_inavailable, Toast.LENGTH_SHORT).show();
				} else if ("QQClientNotExistException".equals(message)) {
					Toast.makeText(getApplicationContext(), R.string.ssdk_qq_client_inavailable, Toast.LENGTH_SHORT).show();
				}
				Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
				break;
			case CANCEL:
				Toast.makeText(getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * Each callback only wraps its outcome in a Message for handler; onError also puts the
	 * Throwable in obj for the class-name check there.
	 */
	PlatformActionListener platformActionListener = new PlatformActionListener() {

		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
			//发送消息，提示分享成功
			Message msg = new Message();
			msg.what = SUCCESS;
			handler.sendMessage(msg);
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			//发送消息，提示分享失败
			Message msg = new Message();
			msg.what = FAILED;
			msg.obj = throwable;
			handler.sendMessage(msg);
		}

		@Override
		public void onCancel(Platform platform, int i) {
			//发送消息，提示取消分享
			Message msg = new Message();
			msg.what = CANCEL;
			handler.sendMessage(msg);
		}
		
	};
	
	/**
	 * Decodes the drawable and writes it to icon_dialog_invite.png in external storage, replacing
	 * any earlier copy. It writes only when the storage state is mounted; otherwise it shows a
	 * toast and writes nothing.
	 */
	public void shareInviteImage(){
		
		File file = new File(Environment.getExternalStorageDirectory(),"icon_dialog_invite.png");
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_dialog_invite);
		FileOutputStream fos = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断SD卡是否存在
			try {
				fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally{
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}else {
			Toast.makeText(getApplicationContext(), "SD卡不存在！", Toast.LENGTH_LONG).show();
		}
	}
}
