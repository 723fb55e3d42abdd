package com.TelbeVik.BusInterfaces;

import com.TelbeVik.BusBeans.TicketDetailGeSe;

import java.util.ArrayList;

/**
 * Receives the details of a booked ticket.
 */
public interface TDetailinterface {
    void run(ArrayList<TicketDetailGeSe> result);
}
