package com.TelbeVik.BusInterfaces;

import com.TelbeVik.BusBeans.TicketCancelDetail;

import java.util.ArrayList;

/**
 * Receives the cancellation details of a ticket.
 */
public interface tcktcancel {
    void run(ArrayList<TicketCancelDetail> result);
}
