package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TrnReportStatusGeSe;

import java.util.ArrayList;

/**
 * Receives the transaction status rows.
 */
public interface TrnStatusCallback {
    void run(ArrayList<TrnReportStatusGeSe> result);
}
