/*
 * Model for one message, filled either from XML through fromXmlParser or from a Parcel. The static
 * CREATOR is an empty instance that serves only as the factory building new messages from parcels.
 */
package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanridex.consumer.helpers.ParcelableHelper;

import org.xmlpull.v1.XmlPullParser;

/**
 * One concierge message. The class is also its own Creator.
 */
public class message extends XmlParsableObject<message> implements Parcelable, Parcelable.Creator<message>
{
	public Integer id;
	public String text;
	public String sender;
	public String time;

	public message()
	{
	}

	/**
	 * Reads in the order writeToParcel writes.
	 */
	public message(Parcel in)
	{
		id = ParcelableHelper.getInteger(in);
		text = ParcelableHelper.getString(in);
		sender = ParcelableHelper.getString(in);
		time = ParcelableHelper.getString(in);
	}

	/**
	 * Built with the no-argument constructor, so all its fields stay null.
	 */
	public static final message CREATOR = new message();

	@Override
	public message createFromParcel(Parcel source) {
		return new message(source);
	}

	@Override
	public message[] newArray(int size) {
		return new message[size];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// id is a nullable Integer, so it goes through writeValue, which also records a type tag.
		// The strings use writeString.
		dest.writeValue(id);
		dest.writeString(text);
		dest.writeString(sender);
		dest.writeString(time);
	}

	@Override
	protected boolean parseSpecialCases(String name, XmlPullParser parser) {
		// Returning false hands every element name back to the caller.
		return false;
	}
}
