package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TRLDefaultGeSe;

import java.util.ArrayList;

/**
 * Receives the top-up request rows.
 */
public interface trlCallback {
    void run(ArrayList<TRLDefaultGeSe> result);
}
