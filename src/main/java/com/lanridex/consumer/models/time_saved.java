/*
 * Holds one saved-time figure, tagged as individual or party. It stores an hours string and a
 * colon-separated time string, parsed from an individual or party XML element. It is parceled in
 * the order hours, type, hms. getHour, getMinute, getSecond and getMinutes all derive numbers from
 * hms, so hms must be set before any of them is called.
 */
package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanridex.consumer.exception.SpecialParsingException;
import com.lanridex.consumer.helpers.ParcelableHelper;

import org.xmlpull.v1.XmlPullParser;

public class time_saved extends XmlParsableObject<time_saved> implements Parcelable, Parcelable.Creator<time_saved> {

	private String hours;
	private TimeType timeType;
	private String hms;

	public time_saved(Parcel in) {
		hours = ParcelableHelper.getString(in);
		timeType = ParcelableHelper.getParcelable(in, TimeType.class);
		hms = ParcelableHelper.getString(in);
	}

	public time_saved() {}

	@Override
	protected boolean parseSpecialCases(String name, XmlPullParser parser)	throws SpecialParsingException {
		// Handles an individual or party element whose first two child elements hold text: the
		// first becomes hours, the second hms. Each pair of next() calls must land on a child's
		// START_TAG, because nextText only starts from a start tag. Any other position throws, and
		// the throw is rethrown as SpecialParsingException.
		if (name.equals("individual") || name.equals("party")) {
			try {
				timeType = TimeType.fromString(name);

				parser.next();parser.next();
				hours = parser.nextText();
				// nextText normally stops on the child's END_TAG, so this extra step only runs
				// when it did not.
				if(parser.getEventType() != XmlPullParser.END_TAG)
					parser.next(); //advance again, this will skip the close tag for hours just processed
				parser.next();parser.next();
				hms = parser.nextText();
				if(parser.getEventType() != XmlPullParser.END_TAG)
					parser.next(); //advance again, this will skip the close tag for hms just processed

			} catch (Exception e) {
				e.printStackTrace();
				throw new SpecialParsingException();
			}
		} else
			return false;
		return true;
	}

	public String getHours() {
		return hours;
	}

	public TimeType getTimeType() {
		return timeType;
	}

	public String getReadableTime() {
		return hms;
	}

	/**
	 * Reads fixed character positions, so hms must be zero-padded as HH:MM:SS. For "01:30:15",
	 * getHour gives 1, getMinute gives 30 and getSecond gives 15.
	 */
	public int getHour() {
		return Integer.valueOf(hms.substring(0, 2));
	}

	public int getMinute() {
		return Integer.valueOf(hms.substring(3, 5));
	}

	public int getSecond() {
		return Integer.valueOf(hms.substring(6, 8));
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public void setTimeType(TimeType timeType) {
		this.timeType = timeType;
	}

	public void setReadableTime(String hms) {
		this.hms = hms;
	}

	public static final time_saved CREATOR = new time_saved();

	@Override
	public time_saved createFromParcel(Parcel source) {
		return new time_saved(source);
	}

	@Override
	public time_saved[] newArray(int size) {
		return new time_saved[size];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(hours);
		// The enum is written as a Parcelable, matching the ParcelableHelper.getParcelable read
		// with TimeType.class in the Parcel constructor.
		dest.writeParcelable(timeType, flags);
		dest.writeString(hms);
	}

	/**
	 * Splits on colons rather than fixed positions, so an hour part longer than two digits still
	 * works. "01:30:15" gives 1*60+30 = 90, and the seconds are dropped.
	 */
	public int getMinutes() { // Convert to minutes:
		String[] vals = hms.split(":");
		int hours = Integer.parseInt(vals[0]);
		int mins = Integer.parseInt(vals[1]);
		return (hours * 60) + mins;
	}

	@Override
	public String toString() {
		return "hours:" + hours + "," + getReadableTime();
	}

	/**
	 * Parcels itself as its ordinal and is restored with values()[ordinal]. Reordering or
	 * inserting constants therefore changes what existing parcels decode to.
	 */
	public enum TimeType implements Parcelable {
		INDIVIDUAL, PARTY;
		/**
		 * Returns null for any string other than the two lowercase names; parseSpecialCases only
		 * passes it those two.
		 */
		public static TimeType fromString(String s) {
			if (s.equals("individual")) return INDIVIDUAL;
			else if (s.equals("party")) return PARTY;
			else
				return null;
		}
		public static final Parcelable.Creator<TimeType> CREATOR = new Parcelable.Creator<TimeType>() { 
			public TimeType createFromParcel(Parcel in) { return TimeType.values()[in.readInt()]; }
			public TimeType[] newArray(int size) { return new TimeType[size]; } };
			@Override public int describeContents() { return 0; }
			@Override public void writeToParcel(Parcel dest, int flags) { dest.writeInt(ordinal()); }
	}
}
