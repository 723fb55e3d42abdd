package com.norvalia.InterfaceLib;

/**
 * Implemented by an activity that is told which item was chosen in a selection dialog.
 */
public interface MTCallbackint {
    void callMethod(int code);
}
