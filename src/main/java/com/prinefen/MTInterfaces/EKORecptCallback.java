package com.prinefen.MTInterfaces;

import com.prinefen.MTBeans.RecepientDetailGeSe;

import java.util.ArrayList;

/**
 * Receives the recipient list parsed from an EKO reply; the status is in ResponseString.
 */
public interface EKORecptCallback {
    void run(ArrayList<RecepientDetailGeSe> result);
}
