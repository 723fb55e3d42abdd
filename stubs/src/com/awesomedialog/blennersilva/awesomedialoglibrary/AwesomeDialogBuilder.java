// Replacement for AwesomeDialog's common part (not served by any registry here): a platform
// AlertDialog with title, message, icon and buttons that run the callers' Closures. Every setter
// returns the concrete dialog type.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {
    protected static final int POSITIVE = 0;
    protected static final int NEGATIVE = 1;
    private static final int[] WHICH = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};

    private final Context context;
    private final AlertDialog dialog;
    private final String[] texts = new String[2];
    private final Closure[] closures = new Closure[2];
    private final int[] backgroundColors = new int[2];
    private final int[] textColors = new int[2];
    private int circleColor;
    private int iconRes;

    protected AwesomeDialogBuilder(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTitle(int titleRes) {
        dialog.setTitle(titleRes);
        return self();
    }

    public T setTitle(String title) {
        dialog.setTitle(title);
        return self();
    }

    public T setMessage(String message) {
        dialog.setMessage(message);
        return self();
    }

    /** The platform dialog has no circle: its colour tints the icon instead. */
    public T setColoredCircle(int colorRes) {
        circleColor = colorRes;
        return self();
    }

    /**
     * colorRes is ignored here, while AwesomeDialog tints the icon with it. Only a colour set
     * through setColoredCircle reaches the icon.
     */
    public T setDialogIconAndColor(int drawableRes, int colorRes) {
        iconRes = drawableRes;
        return self();
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return self();
    }

    public T setPositiveButtonText(String text) {
        return setButtonText(POSITIVE, text);
    }

    public T setPositiveButtonbackgroundColor(int colorRes) {
        return setButtonColor(POSITIVE, colorRes, 0);
    }

    public T setPositiveButtonTextColor(int colorRes) {
        return setButtonColor(POSITIVE, 0, colorRes);
    }

    public T setPositiveButtonClick(Closure closure) {
        return setButtonClick(POSITIVE, closure);
    }

    protected T setButtonText(int index, String text) {
        texts[index] = text;
        return self();
    }

    protected T setButtonColor(int index, int backgroundColorRes, int textColorRes) {
        if (backgroundColorRes != 0) {
            backgroundColors[index] = backgroundColorRes;
        }
        if (textColorRes != 0) {
            textColors[index] = textColorRes;
        }
        return self();
    }

    protected T setButtonClick(int index, Closure closure) {
        closures[index] = closure;
        return self();
    }

    public void show() {
        if (iconRes != 0) {
            Drawable icon = ContextCompat.getDrawable(context, iconRes).mutate();
            if (circleColor != 0) {
                icon.setColorFilter(ContextCompat.getColor(context, circleColor), PorterDuff.Mode.SRC_ATOP);
            }
            dialog.setIcon(icon);
        }
        for (int i = 0; i < 2; i++) {
            final int index = i;
            if (texts[i] != null) {
                dialog.setButton(WHICH[i], texts[i], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (closures[index] != null) {
                            closures[index].exec();
                        }
                    }
                });
            }
        }
        dialog.show();
        for (int i = 0; i < 2; i++) {
            Button button = dialog.getButton(WHICH[i]);
            if (button != null && backgroundColors[i] != 0) {
                button.setBackgroundColor(ContextCompat.getColor(context, backgroundColors[i]));
            }
            if (button != null && textColors[i] != 0) {
                button.setTextColor(ContextCompat.getColor(context, textColors[i]));
            }
        }
    }

    public void hide() {
        dialog.hide();
    }
}
