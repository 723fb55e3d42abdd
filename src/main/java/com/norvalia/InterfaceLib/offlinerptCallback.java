package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.OfflineReportGeSe;

import java.util.ArrayList;

/**
 * Receives the offline transaction report rows.
 */
public interface offlinerptCallback {
    void run(ArrayList<OfflineReportGeSe> result);
}
