/*
 * A declaration screen with no title bar. Its back row closes it and overrides the exit transition
 * with the back-in/back-out animations.
 */
package com.galmevex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

public class AboutDeclaration extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is requested ahead of setContentView, since a window feature cannot be added after
		// content exists.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_declaration);
		
		LinearLayout ll_goback=(LinearLayout) findViewById(R.id.ll_goback);
		ll_goback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutDeclaration.this.finish();
				// Called immediately after finish so this exit uses the back animations.
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});
	}
}
