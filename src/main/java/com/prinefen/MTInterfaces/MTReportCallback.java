package com.prinefen.MTInterfaces;

import com.prinefen.MTBeans.MTReportGeSe;

import java.util.ArrayList;

/**
 * Receives the money transfer report rows; the status is in ResponseString.
 */
public interface MTReportCallback {
    void run(ArrayList<MTReportGeSe> result);
}
