package com.norvalia.ImagePicker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Picks one image from the gallery or the camera for the calling activity. pickImage starts the
 * chooser; the activity's onActivityResult hands the reply to getImageFromResult, which returns
 * the image scaled down, but never below the minimum size.
 */
public class ImagePicker {

    private static int minWidth = 400;
    private static int minHeight = 400;

    /**
     * Where the camera writes its photo; used when the reply carries no Uri of its own.
     */
    private static Uri cameraUri;

    public static void setMinQuality(int width, int height) {
        minWidth = width;
        minHeight = height;
    }

    public static void pickImage(Activity activity, int requestCode) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, "Select Image");

        // The camera is offered only when a MediaStore row for its photo can be made (this needs
        // storage permission on older systems); the gallery is always offered.
        try {
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            cameraUri = null;
        }
        if (cameraUri != null) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        activity.startActivityForResult(chooser, requestCode);
    }

    /**
     * Returns null when nothing was picked or the image cannot be read. A camera reply gets the
     * photo's Uri put into data, so callers can read data.getData() either way.
     */
    public static Bitmap getImageFromResult(Context context, int requestCode, int resultCode, Intent data) {
        Uri uri = cameraUri;
        if (data != null && data.getData() != null) {
            uri = data.getData();
        } else if (data != null) {
            data.setData(uri);
        }
        // The camera's row is removed when the camera was not used.
        if (cameraUri != null && (resultCode != Activity.RESULT_OK || !uri.equals(cameraUri))) {
            context.getContentResolver().delete(cameraUri, null, null);
        }
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            // Halve while both sides stay at or above the minimum.
            int sample = 1;
            while (options.outWidth / (sample * 2) >= minWidth && options.outHeight / (sample * 2) >= minHeight) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
