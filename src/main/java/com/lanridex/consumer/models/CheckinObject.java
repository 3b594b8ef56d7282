/*
 * Holds a minimum wait, a maximum wait and two strings, and can be built from a JSON object, from
 * explicit values or from a Parcel. writeToParcel and the Parcel constructor move the four fields
 * in one fixed order. The static CREATOR is the entry Android uses to rebuild instances.
 */
package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckinObject implements Parcelable, Parcelable.Creator<CheckinObject>
{
    public int minimumWait;
    public int maximumWait;

    public String doAThing;
    public String thatThing;

    public CheckinObject()
    {

    }

    /**
     * All four keys are required: getInt and getString throw JSONException when a key is missing
     * or its value cannot be converted.
     */
    public CheckinObject(JSONObject jObject) throws JSONException
    {
        minimumWait = jObject.getInt("minimumWait");
        maximumWait = jObject.getInt("maximumWait");
        doAThing = jObject.getString("doAThing");
        thatThing = jObject.getString("thatThing");
    }

    public CheckinObject(int minimumWait, int maximumWait, String doAThing, String thatThing)
    {
        this.maximumWait = maximumWait;
        this.minimumWait = minimumWait;
        this.doAThing = doAThing;
        this.thatThing = thatThing;
    }

    /**
     * Must read in exactly the order writeToParcel writes, two ints and then two strings, or the
     * values land in the wrong fields.
     */
    protected CheckinObject(Parcel in) {
        minimumWait = in.readInt();
        maximumWait = in.readInt();
        doAThing = in.readString();
        thatThing = in.readString();
    }

    @Override
    public CheckinObject createFromParcel(Parcel source) {
        return null;
    }

    @Override
    public CheckinObject[] newArray(int size) {
        return new CheckinObject[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(minimumWait);
        dest.writeInt(maximumWait);
        dest.writeString(doAThing);
        dest.writeString(thatThing);

    }

    public static final Parcelable.Creator<CheckinObject> CREATOR = new Parcelable.Creator<CheckinObject>() {
        @Override
        public CheckinObject createFromParcel(Parcel in) {
            return new CheckinObject(in);
        }

        public CheckinObject[] newArray(int size) {
            return new CheckinObject[size];
        }
    };
}
