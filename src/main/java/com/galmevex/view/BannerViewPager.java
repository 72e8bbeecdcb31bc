/*
 * Sizes a ViewPager so its height follows the aspect ratio of the test_banner drawable stretched
 * to the display width. onMeasure reads the drawable's intrinsic height and width and multiplies
 * the display width by height over width. It passes the result as an EXACTLY height spec and keeps
 * the incoming width spec.
 */
package com.galmevex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.galmevex.R;

public class BannerViewPager extends ViewPager{

    /**
     * Stored by both constructors so onMeasure can reach the window service.
     */
    Context context;

    public BannerViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int width = 0;

        height = getResources().getDrawable(R.drawable.test_banner).getIntrinsicHeight();
        width = getResources().getDrawable(R.drawable.test_banner).getIntrinsicWidth();

        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);

        // Multiplication runs before integer division. For example, a display 1080 wide and a
        // 750x300 drawable give 1080*300/750 = 432 px. An intrinsic width of 0 would throw
        // ArithmeticException.
        int widths = wm.getDefaultDisplay().getWidth();

        // keep the banner image's aspect ratio at full screen width
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(widths * height / width,
                MeasureSpec.EXACTLY));
    }
}
