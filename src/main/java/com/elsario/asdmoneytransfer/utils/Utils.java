package com.elsario.asdmoneytransfer.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsario.asdmoneytransfer.R;

/** The tiles of the module's home pager: an image and a title each, shown in an {@code item} page. */
public class Utils {

    public static class LibraryObject {
        private final int drawableRes;
        private final String title;

        public LibraryObject(int drawableRes, String title) {
            this.drawableRes = drawableRes;
            this.title = title;
        }
    }

    public static void setupItem(View view, LibraryObject libraryObject) {
        ((ImageView) view.findViewById(R.id.img_item)).setImageResource(libraryObject.drawableRes);
        ((TextView) view.findViewById(R.id.txt_item)).setText(libraryObject.title);
    }
}
