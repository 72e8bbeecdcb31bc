// Stand-in for net.grobas.view.PolygonImageView (a polygon-shaped ImageView library), not served by any registry.
// This project uses it only as an ImageView (findViewById, Glide into(), setImage*), so it is a plain ImageView.
package net.grobas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PolygonImageView extends ImageView {

	public PolygonImageView(Context context) {
		super(context);
	}

	public PolygonImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PolygonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
