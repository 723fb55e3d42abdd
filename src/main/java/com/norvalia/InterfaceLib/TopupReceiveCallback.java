/*
 * Single-method interface that hands a list of TopupReceiveListGeSe rows to whoever implements it.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TopupReceiveListGeSe;

import java.util.ArrayList;

/**
 * Receives the top-up rows.
 */
public interface TopupReceiveCallback {
    void run(ArrayList<TopupReceiveListGeSe> result);
}
