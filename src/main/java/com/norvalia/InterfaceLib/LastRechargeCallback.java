package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.LastRechargeGeSe;

import java.util.ArrayList;

/**
 * Receives the last recharge rows.
 */
public interface LastRechargeCallback {
    void run(ArrayList<LastRechargeGeSe> result);
}
