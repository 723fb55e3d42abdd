package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ProofDetailsGeSe;

import java.util.ArrayList;

/**
 * Receives the proof type list.
 */
public interface proofInterface {
    void run(ArrayList<ProofDetailsGeSe> result);
}
