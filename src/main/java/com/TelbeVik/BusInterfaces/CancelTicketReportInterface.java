package com.TelbeVik.BusInterfaces;

import com.TelbeVik.BusBeans.CancelReportGeSe;

import java.util.ArrayList;

/**
 * Receives the rows of the cancellation report.
 */
public interface CancelTicketReportInterface {
    void run(ArrayList<CancelReportGeSe> result);
}
