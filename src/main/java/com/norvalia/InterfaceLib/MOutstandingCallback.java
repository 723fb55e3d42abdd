package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.MOutstandingGeSe;

import java.util.ArrayList;

/**
 * Receives the member outstanding rows.
 */
public interface MOutstandingCallback {
    void run(ArrayList<MOutstandingGeSe> result);
}
