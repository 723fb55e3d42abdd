/*
 * Shows a full-screen splash with the app icon and the app name in the Pacifico font on a white
 * background, then moves on to LoginEnquiryTab.
 */
package com.garvaren;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import gr.net.maroulis.library.EasySplashScreen;

public class SplashActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After 2000 ms the splash opens LoginEnquiryTab; the header, footer and before-logo texts
        // are left empty.
        EasySplashScreen config = new EasySplashScreen(this)
                .withFullScreen()
                .withTargetActivity(LoginEnquiryTab.class)
                .withSplashTimeOut(2000)
                .withBackgroundResource(R.color.white)
                .withHeaderText("")
                .withFooterText("")
                .withBeforeLogoText("")
                .withLogo(R.drawable.icon)
                .withAfterLogoText(getResources().getString(R.string.app_name));

        // The font must exist at fonts/Pacifico.ttf in the assets, because
        // Typeface.createFromAsset throws when it cannot load it.
        Typeface pacificoFont=Typeface.createFromAsset(getAssets(),"fonts/Pacifico.ttf");

        config.getAfterLogoTextView()
                .setTypeface(pacificoFont);

        config.getHeaderTextView().setTextColor(Color.WHITE);

        // The view is built only after its text views are styled, so the typeface and colour are
        // in place when it is shown.
        View easySplashScreenView = config.create();
        setContentView(easySplashScreenView);
    }
}
