// Stand-in for the PayPal Android SDK PayPalService: only the extra key for the configuration; no
// PayPal service runs here.
package com.paypal.android.sdk.payments;

public final class PayPalService {

    public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.payments.PayPalService.EXTRA_PAYPAL_CONFIGURATION";

    private PayPalService() {
    }
}
