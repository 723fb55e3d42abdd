/*
 * Holds a Context passed in at construction and has no other behavior.
 */
package com.garvaren.async;

import android.content.Context;

public class StateList {

    private Context context;
    public StateList(Context con)
    {
        context = con;
    }

}
