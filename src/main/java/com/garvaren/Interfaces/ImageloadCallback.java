/*
 * Single-method callback through which a caller is handed a Bitmap.
 */
package com.garvaren.Interfaces;

import android.graphics.Bitmap;

public interface ImageloadCallback {
    void run(Bitmap drawable);
}
