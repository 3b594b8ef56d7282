/*
 * Holds the two links taken from a JSON _links object. The auth entry becomes the authHref string
 * and the pay entry is parsed into a PaymentsPay. Parceling goes through the static CREATOR.
 */
package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentsLinks implements Parcelable, Parcelable.Creator<PaymentsLinks>
{
    public String authHref;
    public PaymentsPay paymentsPay;

    public PaymentsLinks()
    {

    }

    /**
     * Expects _links.auth.href, so a missing auth object or href throws JSONException; problems
     * inside pay are handled by PaymentsPay instead.
     */
    public PaymentsLinks(JSONObject _links) throws JSONException
    {
        authHref = _links.getJSONObject("auth").getString("href");
        paymentsPay = new PaymentsPay(_links.getJSONObject("pay"));
    }

    public PaymentsLinks(String authHref)
    {
        this.authHref = authHref;
    }


    protected PaymentsLinks(Parcel in)
    {
        authHref = in.readString();
    }

    @Override
    public PaymentsLinks createFromParcel(Parcel source)
    {
        return null;
    }

    @Override
    public PaymentsLinks[] newArray(int size)
    {
        return new PaymentsLinks[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only authHref is written, and the Parcel constructor reads back that one string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authHref);
    }

    public static final Parcelable.Creator<PaymentsLinks> CREATOR = new Parcelable.Creator<PaymentsLinks>() {
        @Override
        public PaymentsLinks createFromParcel(Parcel in) {
            return new PaymentsLinks(in);
        }

        public PaymentsLinks[] newArray(int size) {
            return new PaymentsLinks[size];
        }
    };
}
