/*
 * Single-method interface that hands a list of LedgerGeSe rows to its implementer.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.LedgerGeSe;

import java.util.ArrayList;

/**
 * Receives the ledger rows.
 */
public interface LedgerCallback {
    void run(ArrayList<LedgerGeSe> result);
}
