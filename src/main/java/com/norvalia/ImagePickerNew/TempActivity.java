package com.norvalia.ImagePickerNew;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * A transparent activity (declared in the manifest with a translucent theme) that starts the
 * pick of the current PickerManager and receives its result. It finishes after one result.
 */
public class TempActivity extends Activity {

    static PickerManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (manager == null) {
            finish();
            return;
        }
        manager.activity = this;
        if (savedInstanceState == null) {
            manager.sendToExternalApp();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The camera writes to mProcessingPhotoUri and may return no Uri of its own.
            Uri picked = (data != null && data.getData() != null) ? data.getData() : manager.mProcessingPhotoUri;
            if (picked != null) {
                manager.deliver(picked);
            }
        }
        manager = null;
        finish();
    }
}
