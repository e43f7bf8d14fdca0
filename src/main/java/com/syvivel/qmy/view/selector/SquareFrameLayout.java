/*
 * FrameLayout that measures normally and then forces its height to equal its measured width,
 * making it square.
 */
package com.syvivel.qmy.view.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Children keep the measurement made against the original height spec.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
