/*
 * Single-method interface that hands a list of TrnChatGeSe messages to its implementer.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TrnChatGeSe;

import java.util.ArrayList;

/**
 * Receives the chat messages.
 */
public interface TrnChatCallback {
    void run(ArrayList<TrnChatGeSe> result);
}
