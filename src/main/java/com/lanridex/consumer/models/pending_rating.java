/*
 * Wraps a single visit awaiting a rating. The visit is parsed as a nested element from XML and
 * carried through a Parcel as a nested Parcelable. The static CREATOR instance acts as the Parcel
 * creator.
 */
package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanridex.consumer.exception.SpecialParsingException;
import com.lanridex.consumer.helpers.ParcelableHelper;

import org.xmlpull.v1.XmlPullParser;

public class pending_rating extends XmlParsableObject<pending_rating>
implements Parcelable, Parcelable.Creator<pending_rating>
{
	/**
	 * Stays null if the XML has no visit child.
	 */
	public visit visit;

	public pending_rating() {}

	public pending_rating(Parcel in)
	{
		// Matches the single writeParcelable call in writeToParcel.
		this.visit = ParcelableHelper.getParcelable(in, visit.class);
	}

	@Override
	public pending_rating createFromParcel(Parcel in)
	{
		return new pending_rating(in);
	}

	@Override
	public pending_rating[] newArray(int size)
	{
		return new pending_rating[size];
	}

	public static final pending_rating CREATOR = new pending_rating();

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeParcelable(this.visit, i);
	}

	@Override
	protected boolean parseSpecialCases(String field_name,
			XmlPullParser xmlPullParser) throws SpecialParsingException
	{
		if (field_name.equals("visit"))
		{
			try
			{
				// A later visit child would overwrite an earlier one, so only one visit is kept.
				this.visit = new visit().fromXmlParser(visit.class, xmlPullParser);
			} catch (Exception e)
			{
				e.printStackTrace();
				// Any nested failure becomes SpecialParsingException and aborts the outer parse.
				throw new SpecialParsingException();
			}

			return true;
		} else
			return false;
	}
}
