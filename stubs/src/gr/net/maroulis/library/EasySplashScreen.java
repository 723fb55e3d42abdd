// Replacement for EasySplashScreen (not served by any registry here): builds the splash view in code
// and, after the time-out, starts the target activity and finishes the splash activity.
package gr.net.maroulis.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EasySplashScreen {
    private final Activity activity;
    private final LinearLayout layout;
    private final TextView headerText;
    private final TextView beforeLogoText;
    private final ImageView logo;
    private final TextView afterLogoText;
    private final TextView footerText;
    private Class<?> targetActivity;
    private int splashTimeOut;

    public EasySplashScreen(Activity activity) {
        this.activity = activity;
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        headerText = addText();
        beforeLogoText = addText();
        logo = new ImageView(activity);
        layout.addView(logo);
        afterLogoText = addText();
        footerText = addText();
    }

    private TextView addText() {
        TextView text = new TextView(activity);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        return text;
    }

    public EasySplashScreen withFullScreen() {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return this;
    }

    public EasySplashScreen withTargetActivity(Class<?> targetActivity) {
        this.targetActivity = targetActivity;
        return this;
    }

    public EasySplashScreen withSplashTimeOut(int milliseconds) {
        this.splashTimeOut = milliseconds;
        return this;
    }

    public EasySplashScreen withBackgroundResource(int resource) {
        layout.setBackgroundResource(resource);
        return this;
    }

    public EasySplashScreen withHeaderText(String text) {
        headerText.setText(text);
        return this;
    }

    public EasySplashScreen withFooterText(String text) {
        footerText.setText(text);
        return this;
    }

    public EasySplashScreen withBeforeLogoText(String text) {
        beforeLogoText.setText(text);
        return this;
    }

    public EasySplashScreen withLogo(int drawableRes) {
        logo.setImageResource(drawableRes);
        return this;
    }

    public EasySplashScreen withAfterLogoText(String text) {
        afterLogoText.setText(text);
        return this;
    }

    public TextView getHeaderTextView() {
        return headerText;
    }

    public TextView getAfterLogoTextView() {
        return afterLogoText;
    }

    public View create() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, targetActivity));
                activity.finish();
            }
        }, splashTimeOut);
        return layout;
    }
}
