/*
 * Sizes a network image view by its loaded drawable's aspect ratio.
 */
package com.pridera.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView that, once its image has arrived, takes the height that keeps the image's
 * proportions at the width it is given.
 */
public class DynamicNetworkImageView extends NetworkImageView {

    public DynamicNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Before an image arrives, or when the drawable reports no intrinsic width, the normal
        // measurement runs, which also avoids a division by zero.
        if (drawable != null && drawable.getIntrinsicWidth() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer math, multiplied first: a width of 1080 and an 800x600 image give
            // 1080*600/800 = 810.
            setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
