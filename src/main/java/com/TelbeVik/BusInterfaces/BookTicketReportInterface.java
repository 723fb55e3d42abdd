package com.TelbeVik.BusInterfaces;

import com.TelbeVik.BusBeans.BookReportGeSe;

import java.util.ArrayList;

/**
 * Receives the rows of the booking report.
 */
public interface BookTicketReportInterface {
    void run(ArrayList<BookReportGeSe> result);
}
