package com.prinefen.MTInterfaces;

import com.prinefen.MTBeans.RecepientDetailGeSe;

import java.util.ArrayList;

/**
 * Implemented by the screen that lists the sender's recipients: shows barray, or logs the sender
 * in again when isOtpCancel is true.
 */
public interface MTCallback {
    void updateView(ArrayList<RecepientDetailGeSe> barray, boolean isOtpCancel);
}
