/*
 * Holds a total saved time as two public strings, hours and hms, with no element-specific XML
 * parsing of its own. It is carried through a Parcel as hours then hms, and it also implements
 * Serializable.
 */
package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanridex.consumer.exception.SpecialParsingException;
import com.lanridex.consumer.helpers.ParcelableHelper;

import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

public class total_time_saved extends XmlParsableObject<total_time_saved> implements Parcelable, Parcelable.Creator<total_time_saved>, Serializable
{
	public String hours;
	public String hms;

    /**
     * Reads hours before hms, matching the order in writeToParcel.
     */
    public total_time_saved(Parcel in)
    {
    	hours = ParcelableHelper.getString(in);
    	hms = ParcelableHelper.getString(in);
    }
    
    public total_time_saved()
    {
    	
    }
    
    public static final total_time_saved CREATOR = new total_time_saved();

    @Override
    public total_time_saved createFromParcel(Parcel source) {

        return new total_time_saved(source);
    }

    @Override
    public total_time_saved[] newArray(int size) {
        return new total_time_saved[size];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    	parcel.writeString(hours);
    	parcel.writeString(hms);
    }

	@Override
	protected boolean parseSpecialCases(String name, XmlPullParser parser) throws SpecialParsingException {
		return false;
	}
}
