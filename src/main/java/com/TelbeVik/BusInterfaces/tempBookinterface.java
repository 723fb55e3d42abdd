/*
 * Single-method callback that receives the list of temporary booking rows.
 */
package com.TelbeVik.BusInterfaces;

import com.TelbeVik.BusBeans.TempBookGeSe;

import java.util.ArrayList;

/**
 * Receives the temporary booking.
 */
public interface tempBookinterface {
    void run(ArrayList<TempBookGeSe> result);
}
