// Replacement for AutoHideHeader (not served by any registry here): a vertical layout with the
// header inflated into it at once and the body view below it.
package com.vcaen.androidautohideheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class AutoHideHeaderLayout extends LinearLayout {
    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public AutoHideHeaderLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AutoHideHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHeader(int layoutRes) {
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
    }

    public void setBodyView(View body) {
        addView(body);
    }
}
