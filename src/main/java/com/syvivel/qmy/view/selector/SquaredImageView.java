/*
 * ImageView kept square by reusing its measured width as its height after normal measurement.
 */
package com.syvivel.qmy.view.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height is always set to its measured width.
 */
public class SquaredImageView extends ImageView {

    public SquaredImageView(Context context) {
        super(context);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the stored size changes; for example a 200 px wide measurement yields 200 by 200
        // whatever the height spec.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
