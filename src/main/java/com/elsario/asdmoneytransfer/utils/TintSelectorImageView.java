/*
 * Image view that tints itself while it is touched: a down or move event draws a fixed color over
 * the image, and any other touch action removes it. The normal click handling still runs
 * afterwards.
 */
package com.elsario.asdmoneytransfer.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TintSelectorImageView extends ImageView {

    private static final int TINT_SELECTOR_COLOR = Color.parseColor("#506DD3CE");

    public TintSelectorImageView(Context context) {
        super(context);
        // Being clickable makes the inherited touch handling claim the gesture after a down, so
        // move and up events keep arriving and the tint can be cleared.
        setClickable(true);
    }

    public TintSelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public TintSelectorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setColorFilter(TINT_SELECTOR_COLOR, android.graphics.PorterDuff.Mode.SRC_OVER);
                postInvalidate();
                break;
            default:
                clearColorFilter();
                postInvalidate();
        }
        return super.onTouchEvent(event);
    }
}
