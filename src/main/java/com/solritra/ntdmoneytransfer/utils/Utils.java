package com.solritra.ntdmoneytransfer.utils;

/** The tiles of the module's home pager, as the ASD module's. */
public class Utils extends com.elsario.asdmoneytransfer.utils.Utils {

    public static class LibraryObject extends com.elsario.asdmoneytransfer.utils.Utils.LibraryObject {
        public LibraryObject(int drawableRes, String title) {
            super(drawableRes, title);
        }
    }
}
