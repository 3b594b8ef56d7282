/*
 * Holds one open-or-close entry: a day number, a TimeType and a time-of-day string. The entry is
 * filled either by the XML parse or by reading a Parcel. During the XML parse, parseSpecialCases
 * takes over when the generic field loop meets an "open" or "close" start tag, and reads the two
 * child values itself. The class also serves as its own Parcel creator through the static CREATOR
 * instance, and the constructor taking a Parcel must read fields in the order writeToParcel writes
 * them.
 */
package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanridex.consumer.exception.SpecialParsingException;
import com.lanridex.consumer.helpers.ParcelableHelper;

import org.xmlpull.v1.XmlPullParser;

public class Time extends XmlParsableObject<Time> implements Parcelable,
		Parcelable.Creator<Time>
{

	/**
	 * Day number parsed with Integer.valueOf, so it stays null until an open or close element has
	 * been read.
	 */
	private Integer day;
	private TimeType timeType;
	/**
	 * Raw time text. getHour, getMinute and getSecond read fixed character positions from it.
	 */
	private String time;

	/**
	 * Reads day, timeType, then time; this must stay in step with the order of writes in
	 * writeToParcel.
	 */
	public Time(Parcel in)
	{
		this.day = ParcelableHelper.getInteger(in);
		this.timeType = ParcelableHelper.getParcelable(in, TimeType.class);
		this.time = ParcelableHelper.getString(in);
	}

	public Time()
	{

	}

	public enum TimeType implements Parcelable
	{
		TYPE_CLOSE, TYPE_OPEN;

		/**
		 * Exact, case-sensitive match. Any other text returns null, and a null argument throws
		 * NullPointerException.
		 */
		public static TimeType fromString(String stringValue)
		{
			if (stringValue.equals("open"))
			{
				return TYPE_OPEN;
			} else if (stringValue.equals("close"))
			{
				return TYPE_CLOSE;
			} else
			{
				return null;
			}
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			// Only the ordinal is written, so reordering the constants changes which constant a
			// stored ordinal maps back to.
			dest.writeInt(ordinal());
		}

		public static final Parcelable.Creator<TimeType> CREATOR = new Parcelable.Creator<TimeType>()
		{
			public TimeType createFromParcel(Parcel in)
			{
				// An ordinal outside 0..1 throws ArrayIndexOutOfBoundsException.
				return TimeType.values()[in.readInt()];
			}

			public TimeType[] newArray(int size)
			{
				return new TimeType[size];
			}
		};
	}

	@Override
	protected boolean parseSpecialCases(String value, XmlPullParser parser)
			throws SpecialParsingException
	{
		// Returning false for every other tag hands it back to the generic reflection-based field
		// setter.
		if (value.equals("open") || value.equals("close"))
		{
			try
			{
				timeType = TimeType.fromString(value);

				// at start tag
				parser.next();

				// The second step must land on the first child's start tag, because nextText
				// requires the parser to be on a START_TAG.
				parser.next();

				// A non-numeric day throws NumberFormatException, which the catch below turns into
				// SpecialParsingException.
				day = Integer.valueOf(parser.nextText());
				if (parser.getEventType() != XmlPullParser.END_TAG)
				{
					parser.next();
				}
				// These steps move past the first child so that the next nextText call starts on
				// the second child's start tag.
				parser.next();

				// At start time tag
				parser.next();

				// nextText leaves the parser on this child's end tag, where the generic loop
				// resumes.
				time = parser.nextText();
				if (parser.getEventType() != XmlPullParser.END_TAG)
				{
					parser.next();
				}

			} catch (Exception e)
			{
				e.printStackTrace();
				throw new SpecialParsingException();
			}
			return true;
		} else
		{
			return false;
		}

	}

	public Integer getDay()
	{
		return day;
	}

	public TimeType getTimeType()
	{
		return timeType;
	}

	public String getReadableTime()
	{
		return time;
	}

	public int getHour()
	{
		// Expects a fixed "HH:MM:SS" layout: "18:45:30" gives hour 18, minute 45 and second 30. A
		// shorter string throws StringIndexOutOfBoundsException, and a null time throws
		// NullPointerException.
		return Integer.valueOf(time.substring(0, 2));
	}

	public int getMinute()
	{
		return Integer.valueOf(time.substring(3, 5));
	}

	public int getSecond()
	{
		return Integer.valueOf(time.substring(6, 8));
	}

	public void setDay(Integer day)
	{
		this.day = day;
	}

	public void setTimeType(TimeType timeType)
	{
		this.timeType = timeType;
	}

	public void setReadableTime(String time)
	{
		this.time = time;
	}

	@Override
	public Time createFromParcel(Parcel in)
	{
		return new Time(in);
	}

	public Time[] newArray(int size)
	{
		return new Time[size];
	}

	/**
	 * Android looks up this static CREATOR field. A blank Time is enough because createFromParcel
	 * ignores its own fields.
	 */
	public static final Time CREATOR = new Time();

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The three writes must keep the order the constructor taking a Parcel reads them in.
		dest.writeValue(this.day);
		dest.writeParcelable(this.timeType, flags);
		dest.writeString(this.time);
	}

	@Override
	public String toString()
	{
		return "Day:" + this.day + "," + this.getReadableTime();
	}

}
