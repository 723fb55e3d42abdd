/*
 * Gallery form of PickerManager: TempActivity, by then the manager's activity, calls
 * sendToExternalApp, which opens a chooser for any image content.
 */
package com.norvalia.ImagePickerNew;

import android.app.Activity;
import android.content.Intent;

public class GalleryPickerManager extends PickerManager {

    public GalleryPickerManager(Activity activity) {
        super(activity);
    }

    @Override
    protected void sendToExternalApp() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The result comes back with request code 100.
        activity.startActivityForResult(Intent.createChooser(intent, "Select Image"), 100);
    }
}
