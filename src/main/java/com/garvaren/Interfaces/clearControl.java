/*
 * Three callbacks: onClearControl, selectCall with a position, and startPayment with a PayUmoney
 * builder.
 */
package com.garvaren.Interfaces;

import com.payUMoney.sdk.PayUmoneySdkInitilizer;

public interface clearControl {
    void onClearControl();
    void selectCall(int position);
    void startPayment(PayUmoneySdkInitilizer.PaymentParam.Builder builder);

}
