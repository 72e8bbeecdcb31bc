/*
 * Shows a swipeable image guide on first launch; otherwise it goes straight to MainActivity, based
 * on the "first_login" shared preference. initView builds one ImageView and one grey dot per entry
 * of imgIds. The adapter serves those prebuilt images, and a one-time layout listener measures the
 * spacing between dots. While a page scrolls, the red dot's left margin follows that spacing. On
 * the last page the dots hide and ib_start appears, and tapping it clears the flag so later
 * launches skip the guide.
 */
package com.galmevex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galmevex.utils.DensityUtil;
import com.galmevex.utils.SharedPrefUtils;

import java.util.ArrayList;

/**
 * 引导页面
 * 
 */
public class GuideActivity extends Activity {
	private ViewPager vp_guide ;
	private ImageButton ib_start;
	private ArrayList<ImageView> imgList;
	private LinearLayout ll_pointgroup;
	private View view_redpoint;
	/**
	 * Pixel distance between the left edges of two adjacent dots. It stays 0 until the first
	 * layout pass, so the red dot does not move before then.
	 */
	private int pointWidth;
	private View main;
	/**
	 * The length of this array sets both the page count and the dot count.
	 */
	private static final int[] imgIds = new int[] {  
		R.drawable.guide_1, R.drawable.guide_2,R.drawable.guide_4}; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 引导只在第一次启动时显示
		if (!SharedPrefUtils.getBoolean(this, "first_login", true)) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			// Returns before setContentView so none of the guide views are built.
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_guide);
		
		getWindowManager().getDefaultDisplay().getHeight();
		ll_pointgroup = (LinearLayout) findViewById(R.id.ll_pointgroup);
		view_redpoint = findViewById(R.id.view_redpoint);
		
		ib_start = (ImageButton) findViewById(R.id.ib_start);
		ib_start.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the flag here is what makes later onCreate calls skip the guide.
				SharedPrefUtils.setBoolean(GuideActivity.this, "first_login", false);
				startActivity(new Intent(GuideActivity.this,MainActivity.class));
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				finish();
			}
		});
		
		// Must run before the adapter is attached, because instantiateItem reads imgList.
		initView();
		vp_guide = (ViewPager)findViewById(R.id.vp_guide);
		vp_guide.setAdapter(mAdapter);
		
		vp_guide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
				//滑动过程，调用此方法，要监听小红点在正确的位置上，必须知道小点的移动距离moveDistance
				//moveDistance = 小点间距  * positionOffset + position*小点间距
				int len = (int)(pointWidth *positionOffset) + position * pointWidth;			
				
				//必须保证小红点在父布局的容器里面，即可以根据父布局的规则运行（相对布局或者线性布局）
				//找到小红点对象，控制其LayoutParams
				//根据父布局的不同，小红点的LayoutParams也不同
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_redpoint.getLayoutParams();
				// Example: with pointWidth 28 px, position 1 and offset 0.5, the margin is 14 + 28
				// = 42 px, halfway between the second and third dots. The cast requires
				// view_redpoint's parent to be a RelativeLayout.
				params.leftMargin = len;
				view_redpoint.setLayoutParams(params);	
			}
 			@Override
			public void onPageSelected(int position) {
				// Only the last index, 2 for three images, shows the start button and hides the
				// indicator.
				if(position == imgIds.length-1){
					ib_start.setVisibility(View.VISIBLE);
					ll_pointgroup.setVisibility(View.INVISIBLE);
					view_redpoint.setVisibility(View.INVISIBLE);
				}else{
					ib_start.setVisibility(View.GONE);
					ll_pointgroup.setVisibility(View.VISIBLE);
					view_redpoint.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	PagerAdapter mAdapter = new PagerAdapter() {
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			
			// Each page's key object is its ImageView itself, as returned by instantiateItem.
			return view == object ;
		}
		
		@Override
		public int getCount() {
			
			return imgIds.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the prebuilt image for this position. destroyItem detaches it again, so the
			// same view can be re-added when the page returns.
			container.addView(imgList.get(position));
			return imgList.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
	};
	
	private void initView(){
		imgList = new ArrayList<ImageView>();
		for(int i = 0; i < imgIds.length; i++) {
			ImageView image = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = 
					new LinearLayout.LayoutParams
					(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			image.setLayoutParams(layoutParams);
			
			image.setScaleType(ScaleType.CENTER_CROP);
			image.setImageResource(imgIds[i]);
			imgList.add(image);
		}
		
		for(int i = 0; i < imgIds.length; i++) {
			View point = new View(this);
			point.setBackgroundResource(R.drawable.shape_advpoint_grey);
			LinearLayout.LayoutParams lp = new 
					LinearLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 7), DensityUtil.dip2px(getApplicationContext(), 7));
			if (i > 0) {
				// Every dot after the first gets a 7 dp left gap, so adjacent left edges end up 14
				// dp apart in pixels.
				lp.leftMargin = DensityUtil.dip2px(getApplicationContext(), 7);  
			}
			point.setLayoutParams(lp);  
			ll_pointgroup.addView(point);
		}
		
		ll_pointgroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override

			public void onGlobalLayout() {

				// Removed on the first callback so the spacing is measured only once.
				ll_pointgroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				// Reads child 1, so this needs at least two dots in the group.
				pointWidth = ll_pointgroup.getChildAt(1).getLeft() - ll_pointgroup.getChildAt(0).getLeft(); // 相邻两个圆点左边缘之间的距离


			}


		});
	}
}
