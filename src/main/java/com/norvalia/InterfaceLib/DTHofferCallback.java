package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.DTHOffer;

import java.util.ArrayList;

/**
 * Receives the DTH activation offers.
 */
public interface DTHofferCallback {
    void run(ArrayList<DTHOffer> result);
}
