package com.TelbeVik.BusInterfaces;

import com.TelbeVik.BusBeans.PickupDropGeSe;

import java.util.ArrayList;

/**
 * Receives the pickup and drop point lists (filled before the call).
 */
public interface pickupDropInterface {
    void run(ArrayList<PickupDropGeSe> result);
}
