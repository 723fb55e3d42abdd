package com.norvalia.InterfaceLib;

/**
 * Implemented by the host activity of a dialog; told when the dialog's action has finished.
 */
public interface DialogClickListener {
    void onFinishEditDialog();
}
