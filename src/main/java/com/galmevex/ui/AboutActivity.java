/*
 * Shows the about screen: a back control, three rows that each open their own text screen, and a
 * share control that opens a share dialog. onCreate wires every listener and then writes the
 * bundled share icon as a JPEG to external storage, so that write happens each time the screen is
 * created. Forward navigation uses the trans_in/trans_out animations and going back uses
 * trans_backin/trans_backout.
 */
package com.galmevex.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.galmevex.AboutAgreement;
import com.galmevex.AboutCopyRight;
import com.galmevex.AboutDeclaration;
import com.galmevex.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AboutActivity extends Activity {

	private LinearLayout ll_goback;
	private RelativeLayout rl_copyright,rl_agreement,rl_declaration;
	private TextView tv_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		ll_goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so the closing transition uses the back animations
				// instead of the default ones.
				overridePendingTransition(R.anim.trans_backin,R.anim.trans_backout);
			}
		});
        rl_copyright=(RelativeLayout)findViewById(R.id.rl_copyright);
        rl_copyright.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutActivity.this, AboutCopyRight.class));
				overridePendingTransition(R.anim.trans_in,R.anim.trans_out);
			}
		});
        rl_agreement=(RelativeLayout)findViewById(R.id.rl_agreement);
        rl_agreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutActivity.this, AboutAgreement.class));
				overridePendingTransition(R.anim.trans_in,R.anim.trans_out);
			}
		});
        rl_declaration=(RelativeLayout)findViewById(R.id.rl_declaration);
        rl_declaration.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutActivity.this, AboutDeclaration.class));
				overridePendingTransition(R.anim.trans_in,R.anim.trans_out);
			}
		});
        tv_share=(TextView)findViewById(R.id.tv_share);
        tv_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
        // Runs on every creation, overwriting any earlier copy of the icon file.
        writeImage();
	}
	/**
	 * Decodes the share_icon drawable and saves it as share_icon.jpg at the root of external
	 * storage at JPEG quality 100. The if guards the whole try statement, so nothing is opened
	 * when storage is not mounted, and the else shows a long toast instead. A path that cannot be
	 * opened only prints a stack trace.
	 */
	private void writeImage(){
		File file=new File(Environment.getExternalStorageDirectory(), "share_icon.jpg");
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
		FileOutputStream fos = null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally{
			// fos stays null when opening the file failed, so close is only tried on a stream that
			// was opened; flush and close share one catch.
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else{
			Toast.makeText(getApplicationContext(), "SD卡不存在！", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Initialises the share SDK with this activity on each call, then fills a one-key share dialog
	 * with title, link, text, image, comment and site values and shows it. Title and site name
	 * come from string resources; the other values are fixed in code.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// Turns off single sign-on during platform authorisation, so the SDK's own authorisation
		// flow is used.
		oks.disableSSOWhenAuthorize(); 
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("https://www.app-share.example/r/apps/app/download_andriod.html");
		oks.setText("欢迎下载积积优兑！");
		oks.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
		oks.setUrl("https://www.app-share.example/r/apps/app/download_andriod.html");
		oks.setComment("我是测试评论文本");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("https://www.app-share.example/r/apps/app/download_andriod.html");
		oks.show(this);
	}
}
