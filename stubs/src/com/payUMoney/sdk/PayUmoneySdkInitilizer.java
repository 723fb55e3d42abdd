// Stand-in for the PayUmoney SDK (a billing service, not rebuilt): it always answers unpaid.
// startPaymentActivityForResult shows that online payment is not available and starts nothing,
// so no payment is ever made. The builder takes the callers' values and keeps none.
package com.payUMoney.sdk;

import android.app.Activity;
import android.widget.Toast;

public class PayUmoneySdkInitilizer {
    /**
     * No activity starts, so the caller's onActivityResult never gets a payment result for this
     * call. The SDK opens its payment screen and reports the outcome back.
     */
    public static void startPaymentActivityForResult(Activity activity, PaymentParam paymentParam) {
        Toast.makeText(activity, "Online payment is not available", Toast.LENGTH_LONG).show();
    }

    public static class PaymentParam {
        PaymentParam() {
        }

        public static class Builder {
            public Builder setIsDebug(boolean isDebug) {
                return this;
            }

            public Builder setKey(String key) {
                return this;
            }

            public Builder setMerchantId(String merchantId) {
                return this;
            }

            public Builder setSalt(String salt) {
                return this;
            }

            public Builder setAmount(double amount) {
                return this;
            }

            public Builder setTnxId(String tnxId) {
                return this;
            }

            public Builder setPhone(String phone) {
                return this;
            }

            public Builder setProductName(String productName) {
                return this;
            }

            public Builder setFirstName(String firstName) {
                return this;
            }

            public Builder setEmail(String email) {
                return this;
            }

            public Builder setsUrl(String sUrl) {
                return this;
            }

            public Builder setfUrl(String fUrl) {
                return this;
            }

            public Builder setUdf1(String udf1) {
                return this;
            }

            public Builder setUdf2(String udf2) {
                return this;
            }

            public Builder setUdf3(String udf3) {
                return this;
            }

            public Builder setUdf4(String udf4) {
                return this;
            }

            public Builder setUdf5(String udf5) {
                return this;
            }

            public PaymentParam build() {
                return new PaymentParam();
            }
        }
    }
}
