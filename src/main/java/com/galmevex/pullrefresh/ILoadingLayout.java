package com.galmevex.pullrefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text and image setters for a pull-to-refresh header; there is one label per state: pull, release
 * and refreshing.
 */
public interface ILoadingLayout {

    public void setLoadingDrawable(Drawable paramDrawable);

    public void setPullLabel(CharSequence paramCharSequence);

    public void setRefreshingLabel(CharSequence paramCharSequence);

    public void setReleaseLabel(CharSequence paramCharSequence);

    public void setTextTypeface(Typeface tf);
    
    public void setLastUpdatedLabel(CharSequence paramCharSequence);

    public void setTextColor(int color);
}
