package com.TelbeVik.BusInterfaces;

import com.TelbeVik.BusBeans.STBusSeatGeSe;

import java.util.ArrayList;

/**
 * Receives the seats of a bus layout.
 */
public interface seatLayoutinterface {
    void run(ArrayList<STBusSeatGeSe> result);
}
