// Replacement for DxLoadingButton (not served by any registry here): a Button that shows a busy,
// success or failure text. It takes no clicks while busy; reset() brings the idle text back and
// leaves the enabled state to the caller.
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {
    private CharSequence idleText;

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void showState(CharSequence text, boolean enabled) {
        if (idleText == null) {
            idleText = getText();
        }
        setText(text);
        setEnabled(enabled);
    }

    public void startLoading() {
        showState("Loading…", false);
    }

    public void loadingSuccessful() {
        showState("Done", true);
    }

    public void loadingFailed() {
        showState("Failed", true);
    }

    public void cancelLoading() {
        reset();
        setEnabled(true);
    }

    public void reset() {
        if (idleText != null) {
            setText(idleText);
            idleText = null;
        }
    }
}
