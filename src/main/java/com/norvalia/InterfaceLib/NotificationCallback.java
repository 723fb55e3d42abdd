package com.norvalia.InterfaceLib;

import java.util.ArrayList;

/**
 * Receives the notification texts.
 */
public interface NotificationCallback {
    void run(ArrayList<String> result);
}
