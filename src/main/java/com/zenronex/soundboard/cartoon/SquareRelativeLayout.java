/*
 * A RelativeLayout that passes its width spec in place of the height spec when measuring, so its
 * height follows its width.
 */
package com.zenronex.soundboard.cartoon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Uses the width spec for both dimensions so the layout stays square
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an exact 300-pixel width spec is passed as both specs, so the view measures
        // 300 by 300, and the given height spec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
