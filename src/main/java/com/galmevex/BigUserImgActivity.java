/*
 * Shows one image full screen and closes when it is tapped. The image is the string extra
 * "parkrecord_Img" loaded as given. When that extra is absent, it is the current user's icon path
 * from SingleManager, appended to a fixed host prefix.
 */
package com.galmevex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galmevex.bean.User;
import com.galmevex.utils.SingleManager;

public class BigUserImgActivity extends Activity {
    private ImageView iv_img;

    private User user;


    private String  parkrecord_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biguserimg);
        user = SingleManager.getInstance().getCurrentUser();
        parkrecord_img=getIntent().getStringExtra("parkrecord_Img");
        iv_img=(ImageView)findViewById(R.id.iv_img);

        if (parkrecord_img!=null){
            Glide.with(getApplicationContext()).load(parkrecord_img).into(iv_img);
        }else {
            // The icon path is trimmed before joining so stray whitespace does not end up inside
            // the URL. img_temp covers a failed load.
            Glide.with(getApplicationContext()).load("https://www.parking-app.example" + user.getIconImg().trim()).fitCenter().error(R.drawable.img_temp).into(iv_img);
        }

        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
