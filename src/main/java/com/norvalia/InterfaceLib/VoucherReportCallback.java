package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.VoucherGeSe;

import java.util.ArrayList;

/**
 * Receives the voucher report rows.
 */
public interface VoucherReportCallback {
    void run(ArrayList<VoucherGeSe> result);
}
