// Replacement for AwesomeDialog's error dialog (not served by any registry here): one button.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeErrorDialog extends AwesomeDialogBuilder<AwesomeErrorDialog> {
    public AwesomeErrorDialog(Context context) {
        super(context);
    }

    public AwesomeErrorDialog setButtonText(String text) {
        return setButtonText(POSITIVE, text);
    }

    public AwesomeErrorDialog setButtonBackgroundColor(int colorRes) {
        return setButtonColor(POSITIVE, colorRes, 0);
    }

    public AwesomeErrorDialog setErrorButtonClick(Closure closure) {
        return setButtonClick(POSITIVE, closure);
    }
}
