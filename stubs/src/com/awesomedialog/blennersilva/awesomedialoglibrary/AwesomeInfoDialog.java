// Replacement for AwesomeDialog's info dialog (not served by any registry here): adds the second (no) button.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {
    public AwesomeInfoDialog(Context context) {
        super(context);
    }

    public AwesomeInfoDialog setNegativeButtonText(String text) {
        return setButtonText(NEGATIVE, text);
    }

    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorRes) {
        return setButtonColor(NEGATIVE, colorRes, 0);
    }

    public AwesomeInfoDialog setNegativeButtonTextColor(int colorRes) {
        return setButtonColor(NEGATIVE, 0, colorRes);
    }

    public AwesomeInfoDialog setNegativeButtonClick(Closure closure) {
        return setButtonClick(NEGATIVE, closure);
    }
}
