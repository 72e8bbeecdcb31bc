/*
 * Shows a swipeable full-screen gallery of images. The image paths come from the launching Intent
 * as the string array "ydImgs", or as "exImgs" when that one is absent, and the int extra
 * "position" sets the first page shown. onCreate gives the chosen array to ImagePagerAdapter,
 * which builds one page per path, and fills viewGroup with one indicator dot per image. The
 * page-change listener calls setImageBackground so the dot of the shown page uses
 * goodspager_focused and every other dot uses page_indicator_focused. Tapping any image closes the
 * activity.
 */
package com.galmevex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.galmevex.utils.DensityUtil;

/**
 * 图片轮播
 */

public class BigImgGroupActivity extends Activity {

    private ViewPager vp_bigimg;

    /**
     * Holds one indicator dot per image. Its length comes from whichever array was chosen and also
     * decides whether viewGroup is shown.
     */
    private ImageView[] circles;

    private ViewGroup viewGroup;

    private String[] ydImgs;
    private String[] exImgs;

    /**
     * The start page index from the Intent, which defaults to 0.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bigimggroup);

        ydImgs = getIntent().getStringArrayExtra("ydImgs");
        exImgs = getIntent().getStringArrayExtra("exImgs");
        position = getIntent().getIntExtra("position", 0);

        vp_bigimg = (ViewPager) findViewById(R.id.vp_bigimg);

        viewGroup = (ViewGroup) findViewById(R.id.viewGroup);

        // ydImgs wins when both extras are present, so exImgs is used only when ydImgs is absent.
        if (ydImgs != null) {
            circles = new ImageView[ydImgs.length];
            vp_bigimg.setAdapter(new ImagePagerAdapter(this,ydImgs));
        } else if (exImgs != null) {
            circles = new ImageView[exImgs.length];
            vp_bigimg.setAdapter(new ImagePagerAdapter(this,exImgs));
        }

        // A single image needs no indicator, so the dot row is hidden. With two or more images it
        // is shown.
        if (circles.length == 1) {
            viewGroup.setVisibility(View.GONE);
        } else {
            viewGroup.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < circles.length; i++) {

            //循环加入底部圆点, 小圆点
            //小圆点的布局
            ImageView imageView = new ImageView(this);
            // Each dot is 7dp square, converted to pixels through DensityUtil. The left margin of
            // 10 (skipped for the first dot) and the bottom margin of 10 are plain pixel values.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 7), DensityUtil.dip2px(getApplicationContext(), 7));
            if (i > 0) {
                lp.leftMargin = 10;
            }
            lp.bottomMargin = 10;
            //为小圆点的imageview宽高
            imageView.setLayoutParams(lp);
            circles[i] = imageView;

            //默认第一个被选中
            if (i == 0) {
                // Dot 0 starts highlighted. If position is not 0, the later setCurrentItem call
                // moves the highlight.
                circles[i].setBackgroundResource(R.drawable.goodspager_focused);
            } else {
                circles[i].setBackgroundResource(R.drawable.page_indicator_focused);
            }
            //把小圆点加入底部视图容器中
            viewGroup.addView(circles[i]);

        }

        //页面变化时的监听器
        vp_bigimg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //页面变化时,小圆点背景资源的切换
                setImageBackground(circles, position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // This runs after the listener is registered, so onPageSelected fires for a non-zero start
        // position and the matching dot gets highlighted.
        vp_bigimg.setCurrentItem(position);

    }



    /**
     * Builds each page on demand from a path array. The page's root view is itself the key object
     * returned to ViewPager, which is why isViewFromObject compares by equality and destroyItem
     * removes that same object.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        /**
         * Overwritten by each instantiateItem call, so it only refers to the page built most
         * recently.
         */
        private ImageView imageView;
        private String[] urls;

        ImagePagerAdapter(Context context,String[] imageUrls) {
            inflater = ((Activity) context).getLayoutInflater();
            urls=imageUrls;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.item_bigimage, view, false);
            imageView = (ImageView) imageLayout.findViewById(R.id.bigphoto);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        finish();
                }
            });
            // The path is appended to a fixed host prefix, so urls must hold server-relative
            // paths. fitCenter scales the image into the view, and img_temp is shown if loading
            // fails.
            Glide.with(BigImgGroupActivity.this).load("https://www.parking-app.example" + urls[position]).fitCenter().error(R.drawable.img_temp).into(imageView);
            ((ViewPager) view).addView(imageLayout, 0);

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means there is no adapter state to save, and restoreState ignores
            // whatever it receives.
            return null;
        }

        @Override
        public void startUpdate(View container) {}

        @Override
        public void finishUpdate(View container) {}

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {}

    }




    /**
     * 页面变化时,小圆点背景资源的切换
     * @param views   视图的数组
     * @param selectItems  被选中的item的下标
     */
    private void setImageBackground(ImageView[] views, int selectItems) {
        // Walks every dot so that only the selected index is highlighted. For example, with 3 dots
        // and selectItems 2, dots 0 and 1 get page_indicator_focused and dot 2 gets
        // goodspager_focused.
        for (int i = 0; i < views.length; i++) {
            if (i == selectItems) {
                views[i].setBackgroundResource(R.drawable.goodspager_focused);
            }else{
                views[i].setBackgroundResource(R.drawable.page_indicator_focused);
            }
        }
    }

}
