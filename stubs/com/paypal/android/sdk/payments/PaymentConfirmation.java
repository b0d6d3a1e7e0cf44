// Stand-in for the PayPal Android SDK PaymentConfirmation: an approved payment's transaction id. The
// stand-in PaymentActivity never makes one; only a test's own call hands one in.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfirmation implements Parcelable {

    private final String transactionId;

    public PaymentConfirmation(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Builds only a response holding the id and a fixed approved state; the SDK's confirmation
     * JSON also carries client and response_type entries, and its state is the one the server
     * returned.
     */
    public JSONObject toJSONObject() {
        JSONObject confirmation = new JSONObject();
        try {
            JSONObject response = new JSONObject();
            response.put("id", transactionId);
            response.put("state", "approved");
            confirmation.put("response", response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return confirmation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(transactionId);
    }

    public static final Parcelable.Creator<PaymentConfirmation> CREATOR = new Parcelable.Creator<PaymentConfirmation>() {
        @Override
        public PaymentConfirmation createFromParcel(Parcel in) {
            return new PaymentConfirmation(in.readString());
        }

        @Override
        public PaymentConfirmation[] newArray(int size) {
            return new PaymentConfirmation[size];
        }
    };
}
