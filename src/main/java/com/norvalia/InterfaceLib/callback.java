package com.norvalia.InterfaceLib;

/**
 * Receives the text result of a request (a status code, a message or the raw reply).
 */
public interface callback {
    void run(String result);
}
