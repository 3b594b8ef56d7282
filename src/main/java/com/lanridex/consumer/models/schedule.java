/*
 * Collects Time objects parsed from "period" elements and carries the list across a Parcel. Each
 * period adds two consecutive Time entries, so a parsed list holds pairs in document order.
 * Parceling writes and reads the whole list through ParcelableHelper.
 */
package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanridex.consumer.exception.SpecialParsingException;
import com.lanridex.consumer.helpers.ParcelableHelper;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class schedule extends XmlParsableObject<schedule> implements Parcelable, Parcelable.Creator<schedule> {

	public List<Time> getTimes() {
		return times;
	}

	public void setTimes(List<Time> times) {
		this.times = times;
	}

	private List<Time> times;
	
	/**
	 * Starts with an empty, mutable list so parseSpecialCases can append to it; the CREATOR
	 * instance gets one too.
	 */
	public schedule()
	{
		times = new ArrayList<Time>();
	}

	public schedule(Parcel in)
	{
		times = ParcelableHelper.getList(in, Time.class);
	}

	@Override
	protected boolean parseSpecialCases(String name, XmlPullParser parser) throws SpecialParsingException {
		// Reads two Time elements in a row from inside the period and appends them to times. If
		// the second read fails, the first stays in the list and the call throws
		// SpecialParsingException.
		if (name.equals("period")){
			try {
				times.add(new Time().fromXmlParser(Time.class, parser));
				times.add(new Time().fromXmlParser(Time.class, parser));
				
				parser.next();parser.next(); //skip over the following closing tags
				
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				throw new SpecialParsingException();
			} 
		}
		
		return false;
	}
	
	public static final schedule CREATOR = new schedule();
	
	@Override
	public schedule createFromParcel(Parcel source) {
		return new schedule(source);
	}

	@Override
	public schedule[] newArray(int size) {
		return new schedule[size];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelableHelper.writeList(dest, times);
	}
}
