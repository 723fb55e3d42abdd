package com.elsario.asdmoneytransfer;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.norvalia.BeansLib.CommonSettingGeSe;

/**
 * Base of the module's screens. Its dialogs are also shown from bare instances, so they use only
 * the context they are given.
 */
public class ASDBasePage extends AppCompatActivity {

    public void showErrorDialog(Context context, String message) {
        new AwesomeErrorDialog(context)
                .setTitle(CommonSettingGeSe.getAppName())
                .setMessage(message)
                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                .setCancelable(true)
                .setButtonText(context.getString(R.string.dialog_ok_button))
                .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                .show();
    }

    public void showSuccessDialog(Context context, String message) {
        new AwesomeSuccessDialog(context)
                .setTitle(CommonSettingGeSe.getAppName())
                .setMessage(message)
                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                .setCancelable(true)
                .setPositiveButtonText(context.getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .show();
    }
}
