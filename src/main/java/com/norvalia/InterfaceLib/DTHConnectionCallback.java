package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ActivationDetails;

import java.util.ArrayList;

/**
 * Receives the language list of a DTH activation catalogue.
 */
public interface DTHConnectionCallback {
    void run(ArrayList<ActivationDetails> result);
}
