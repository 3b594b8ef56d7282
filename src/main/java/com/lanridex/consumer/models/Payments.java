/*
 * Payment record holding an id and a bid. The JSON form also parses its _links block into a
 * PaymentsLinks, and instances travel between components through the static CREATOR.
 */
package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Payments implements Parcelable, Parcelable.Creator<Payments>
{

    public long paymentId;
    public long bid;

    public long timeStamp;
    public PaymentsLinks paymentsLinks;

    public Payments()
    {

    }

    /**
     * "paymentId", "bid" and "_links" must all be present or JSONException is thrown; timeStamp is
     * not read here and keeps its default of 0.
     */
    public Payments(JSONObject jObject) throws JSONException
    {
        paymentId = jObject.getLong("paymentId");
        bid = jObject.getLong("bid");
        paymentsLinks = new PaymentsLinks(jObject.getJSONObject("_links"));
    }

    public Payments(long paymentId, long bid)
    {
        this.paymentId = paymentId;
        this.bid = bid;
    }


    protected Payments(Parcel in) {
        paymentId = in.readLong();
        bid = in.readLong();
    }

    @Override
    public Payments createFromParcel(Parcel source) {
        return null;
    }

    @Override
    public Payments[] newArray(int size) {
        return new Payments[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only paymentId and bid are written, and Payments(Parcel) reads exactly these two longs back
     * in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(paymentId);
        dest.writeLong(bid);
    }

    public static final Parcelable.Creator<Payments> CREATOR = new Parcelable.Creator<Payments>() {
        @Override
        public Payments createFromParcel(Parcel in) {
            return new Payments(in);
        }

        public Payments[] newArray(int size) {
            return new Payments[size];
        }
    };
}
