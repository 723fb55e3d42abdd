package com.norvalia.InterfaceLib;

import java.util.ArrayList;

/**
 * Receives a list of names (payment modes).
 */
public interface ListCallback {
    void run(ArrayList<String> result);
}
