package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.OperatorListGeSe;

import java.util.ArrayList;

/**
 * Receives the operator (service) list.
 */
public interface operatorListCallback {
    void run(ArrayList<OperatorListGeSe> result);
}
