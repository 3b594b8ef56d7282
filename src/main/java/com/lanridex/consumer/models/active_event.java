package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanridex.consumer.helpers.ParcelableHelper;

import org.xmlpull.v1.XmlPullParser;

/**
 * The event a restaurant is running; its presence switches the listing to event mode. The class
 * is also its own Creator.
 */
public class active_event extends XmlParsableObject<active_event> implements Parcelable, Parcelable.Creator<active_event>
{
	public String event_id;

	public active_event()
	{
	}

	public active_event(Parcel in)
	{
		event_id = ParcelableHelper.getString(in);
	}

	public static final active_event CREATOR = new active_event();

	@Override
	public active_event createFromParcel(Parcel source) {
		return new active_event(source);
	}

	@Override
	public active_event[] newArray(int size) {
		return new active_event[size];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(event_id);
	}

	@Override
	protected boolean parseSpecialCases(String name, XmlPullParser parser) {
		return false;
	}
}
