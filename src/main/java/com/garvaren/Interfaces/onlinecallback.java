/*
 * Single-method callback handed a PayUmoney payment-parameter builder to run with.
 */
package com.garvaren.Interfaces;

import com.payUMoney.sdk.PayUmoneySdkInitilizer;

public interface onlinecallback {
    void run(PayUmoneySdkInitilizer.PaymentParam.Builder mBuilder);
}
