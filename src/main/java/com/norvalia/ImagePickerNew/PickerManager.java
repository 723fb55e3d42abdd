package com.norvalia.ImagePickerNew;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs one pick: start() opens TempActivity, which becomes activity and calls sendToExternalApp;
 * the picked image is then copied to <app files>/<folder>/<imageName>.jpg (or .png) and that
 * file's Uri is handed to the listener.
 */
public abstract class PickerManager {
    protected Activity activity;
    protected Uri mProcessingPhotoUri;
    protected PickerBuilder.onImageReceivedListener imageReceivedListener;
    protected String imageName;
    protected String folder;

    public PickerManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the external app for a result that comes back to activity's onActivityResult.
     */
    protected abstract void sendToExternalApp();

    public void start() {
        TempActivity.manager = this;
        activity.startActivity(new Intent(activity, TempActivity.class));
    }

    /**
     * Called by TempActivity with the picked image's Uri.
     */
    protected void deliver(Uri picked) {
        try {
            String ext = "image/png".equals(activity.getContentResolver().getType(picked)) ? ".png" : ".jpg";
            File file = new File(activity.getExternalFilesDir(folder), imageName + ext);
            try (InputStream in = activity.getContentResolver().openInputStream(picked);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (imageReceivedListener != null) {
                imageReceivedListener.onImageReceived(Uri.fromFile(file));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
