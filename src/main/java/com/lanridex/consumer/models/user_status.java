/*
 * Wraps a single pending_rating, parsed from a nested pending_rating element and carried through a
 * Parcel as one nested Parcelable. parseSpecialCases hands that whole element to pending_rating's
 * own fromXmlParser and reports it as handled. Every other element name returns false.
 */
package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanridex.consumer.exception.SpecialParsingException;
import com.lanridex.consumer.helpers.ParcelableHelper;

import org.xmlpull.v1.XmlPullParser;

public class user_status extends XmlParsableObject<user_status> implements Parcelable, Parcelable.Creator<user_status>
{
	

	public pending_rating getPending_rating() {
		return pending_rating;
	}

	public void setPending_rating(pending_rating pending_rating) {
		this.pending_rating = pending_rating;
	}



	public pending_rating pending_rating;

    public user_status(Parcel in)
    {
    	// Here pending_rating.class names the type, not the field of the same name. This read is
    	// the counterpart of writeParcelable in writeToParcel.
    	pending_rating =  ParcelableHelper.getParcelable(in, pending_rating.class);    	
    }
    
    public user_status()
    {
    		
    }
 
    public static final user_status CREATOR = new user_status();

    @Override
    public user_status createFromParcel(Parcel source) {

            return new user_status(source);
    }

    @Override
    public user_status[] newArray(int size) {
            return new user_status[size];
    }

    @Override
    public int describeContents() {
            return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    	parcel.writeParcelable(pending_rating, i);
    }

	@Override
	protected boolean parseSpecialCases(String name, XmlPullParser parser) throws SpecialParsingException {
		if (name.equals("pending_rating"))
		{
			try {
				
				// The field is assigned only after fromXmlParser returns. A failure inside the
				// nested parse therefore leaves pending_rating unchanged and is rethrown as
				// SpecialParsingException.
				pending_rating = new pending_rating().fromXmlParser(pending_rating.class, parser);
				
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				throw new SpecialParsingException();
			} 
		}
		
		return false;
	}

	
}
