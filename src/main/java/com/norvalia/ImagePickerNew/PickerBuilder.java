package com.norvalia.ImagePickerNew;

import android.app.Activity;
import android.net.Uri;

/**
 * Builds and starts one image pick: type SELECT_FROM_GALLERY (0) or SELECT_FROM_CAMERA (1). The
 * listener receives the Uri of the picked image's copy, named by setImageName and
 * setImageFolderName.
 */
public class PickerBuilder {
    public static final int SELECT_FROM_GALLERY = 0;
    public static final int SELECT_FROM_CAMERA = 1;

    private PickerManager pickerManager;

    public PickerBuilder(Activity activity, int type) {
        if (type == SELECT_FROM_CAMERA) {
            pickerManager = new CameraPickerManager(activity);
        } else {
            pickerManager = new GalleryPickerManager(activity);
        }
    }

    public PickerBuilder setOnImageReceivedListener(onImageReceivedListener listener) {
        pickerManager.imageReceivedListener = listener;
        return this;
    }

    public PickerBuilder setImageName(String imageName) {
        pickerManager.imageName = imageName;
        return this;
    }

    public PickerBuilder setImageFolderName(String folderName) {
        pickerManager.folder = folderName;
        return this;
    }

    /**
     * There is no crop screen, so the colour is not used.
     */
    public PickerBuilder setCropScreenColor(int color) {
        return this;
    }

    /**
     * The copy goes to the app's own files folder, which needs no permission, so nothing is ever
     * refused and the listener is not called.
     */
    public PickerBuilder setOnPermissionRefusedListener(onPermissionRefusedListener listener) {
        return this;
    }

    public void start() {
        pickerManager.start();
    }

    public interface onImageReceivedListener {
        void onImageReceived(Uri imageUri);
    }

    public interface onPermissionRefusedListener {
        void onPermissionRefused();
    }
}
