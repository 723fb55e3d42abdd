/*
 * An ImageView that shows press feedback: on touch down and while the finger moves it overlays a
 * fixed tint with SRC_OVER, and any other action, such as up or cancel, clears it again. Each
 * event is still handed to ImageView, so normal click handling keeps working.
 */
package com.solritra.ntdmoneytransfer.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

@SuppressWarnings({"frameworkapicompatibility"})
public class TintSelectorImageView extends ImageView {
    private static final int TINT_SELECTOR_COLOR = Color.parseColor("#506DD3CE");

    public TintSelectorImageView(Context context) {
        super(context);
        // Being clickable makes ImageView's touch handling take the DOWN event, so the later MOVE,
        // UP and CANCEL events reach this view and the tint can be cleared.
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
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setColorFilter(TINT_SELECTOR_COLOR, PorterDuff.Mode.SRC_OVER);
                postInvalidate();
                break;
            default:
                // UP and CANCEL both land here, so the tint is removed whether or not the press
                // ends in a click.
                clearColorFilter();
                postInvalidate();
                break;
        }

        return super.onTouchEvent(event);
    }
}
