package com.TelbeVik.BusInterfaces;

import com.TelbeVik.BusBeans.AvailableroutesGeSe;

import java.util.ArrayList;

/**
 * Receives the routes found for a search.
 */
public interface RouteCallback {
    void run(ArrayList<AvailableroutesGeSe> result);
}
