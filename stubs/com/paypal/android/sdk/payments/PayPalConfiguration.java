// Stand-in for the PayPal Android SDK PayPalConfiguration: the merchant settings handed to the
// stand-in PaymentActivity, kept as text so it travels in an Intent.
package com.paypal.android.sdk.payments;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the environment, client id, merchant name and two policy links, and sends them through a
 * Parcel as text; the SDK's configuration also offers other settings, such as acceptCreditCards,
 * that this stub leaves out.
 */
public class PayPalConfiguration implements Parcelable {

    public static final String ENVIRONMENT_PRODUCTION = "live";

    private String environment;
    private String clientId;
    private String merchantName;
    private String privacyPolicyUri;
    private String userAgreementUri;

    public PayPalConfiguration() {
    }

    public PayPalConfiguration environment(String environment) {
        this.environment = environment;
        return this;
    }

    public PayPalConfiguration clientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public PayPalConfiguration merchantName(String merchantName) {
        this.merchantName = merchantName;
        return this;
    }

    public PayPalConfiguration merchantPrivacyPolicyUri(Uri uri) {
        this.privacyPolicyUri = uri == null ? null : uri.toString();
        return this;
    }

    public PayPalConfiguration merchantUserAgreementUri(Uri uri) {
        this.userAgreementUri = uri == null ? null : uri.toString();
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(environment);
        out.writeString(clientId);
        out.writeString(merchantName);
        out.writeString(privacyPolicyUri);
        out.writeString(userAgreementUri);
    }

    public static final Parcelable.Creator<PayPalConfiguration> CREATOR = new Parcelable.Creator<PayPalConfiguration>() {
        @Override
        public PayPalConfiguration createFromParcel(Parcel in) {
            PayPalConfiguration config = new PayPalConfiguration();
            config.environment = in.readString();
            config.clientId = in.readString();
            config.merchantName = in.readString();
            config.privacyPolicyUri = in.readString();
            config.userAgreementUri = in.readString();
            return config;
        }

        @Override
        public PayPalConfiguration[] newArray(int size) {
            return new PayPalConfiguration[size];
        }
    };
}
