/*
 * Describes the pay link: its href, its type and the hash found under a headers object. It can be
 * built from JSON, from explicit values or from a Parcel through the static CREATOR.
 */
package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentsPay implements Parcelable, Parcelable.Creator<PaymentsPay>
{

    public String href;
    public String type;
    public String headersHash;

    public PaymentsPay()
    {

    }

    /**
     * JSONException is caught here instead of thrown. Fields read before the failing key keep
     * their values and the rest stay null; a missing "type", for example, leaves href set and both
     * type and headersHash null.
     */
    public PaymentsPay(JSONObject pay)
    {
        try {
            this.href = pay.getString("href");
            this.type = pay.getString("type");
            this.headersHash = pay.getJSONObject("headers").getString("hash");
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public PaymentsPay(String href, String type, String headersHash)
    {
        this.href = href;
        this.type = type;
        this.headersHash = headersHash;
    }


    protected PaymentsPay(Parcel in)
    {
        href = in.readString();
        type = in.readString();
        headersHash = in.readString();
    }

    @Override
    public PaymentsPay createFromParcel(Parcel source)
    {
        return null;
    }

    @Override
    public PaymentsPay[] newArray(int size)
    {
        return new PaymentsPay[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes three strings in the order the Parcel constructor reads them: href, type, then
     * headersHash.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
        dest.writeString(type);
        dest.writeString(headersHash);
    }

    public static final Parcelable.Creator<PaymentsPay> CREATOR = new Parcelable.Creator<PaymentsPay>() {
        @Override
        public PaymentsPay createFromParcel(Parcel in) {
            return new PaymentsPay(in);
        }

        public PaymentsPay[] newArray(int size) {
            return new PaymentsPay[size];
        }
    };
}
