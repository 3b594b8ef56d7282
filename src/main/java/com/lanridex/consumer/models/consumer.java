/*
 * Models a diner's visit summary, holding an id, a visit count, a list of time_saved entries and a
 * list of visits. During the XML parse, a "total_time_saved" tag triggers parsing of two
 * consecutive time_saved elements, and "visits" steps into a wrapper. Each "visit" child is parsed
 * and appended. Only visit_count crosses a Parcel, so an object rebuilt from one has a null id and
 * empty lists.
 */
package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanridex.consumer.exception.SpecialParsingException;
import com.lanridex.consumer.helpers.ParcelableHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class consumer extends XmlParsableObject<visit> implements Parcelable, Parcelable.Creator<consumer>{
	public String id;
	public String visit_count;
	/**
	 * Initialised eagerly, so parsing appends to these lists without null checks.
	 */
	public List<time_saved> total_time_saved = new ArrayList<time_saved>();
	public List<visit> visits = new ArrayList<visit>();
	
	public consumer()
	{
	}
	public consumer(Parcel in)
	{
		// Reads only the value that writeToParcel writes.
		this.visit_count = ParcelableHelper.getString( in);
		
	}

	@Override
	public consumer createFromParcel(Parcel in) {
		return new consumer(in);
	}

	@Override
	public consumer[] newArray(int size) {
		return new consumer[size];
	}

	public static final consumer CREATOR = new consumer();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeString(visit_count);
	}
	@Override
	protected boolean parseSpecialCases(String field_name,
			XmlPullParser xmlPullParser) throws SpecialParsingException
	{
		if(field_name.equals("total_time_saved"))
		{
			try {
				// Exactly two time_saved elements are parsed back to back, and the two next()
				// calls then step past the closing markup before the generic loop continues.
				this.total_time_saved.add(new time_saved().fromXmlParser(time_saved.class, xmlPullParser));
				this.total_time_saved.add(new time_saved().fromXmlParser(time_saved.class, xmlPullParser));
				//pass the two total time saved group tags
				xmlPullParser.next();
				xmlPullParser.next();
			} catch (Exception e) {
				e.printStackTrace();
				throw new SpecialParsingException();
			}

			
			return true;
		}
		else if(field_name.equals("visits"))
		{
			// Steps into the visits wrapper; read errors here are printed and rethrown.
			try {
				//visits next tag
				xmlPullParser.next();
			} catch (XmlPullParserException | IOException e) {
				e.printStackTrace();
				throw new SpecialParsingException();
			}
			// Returning true lets the generic loop meet each visit child as a separate start tag.
			return true;
		}
		
		else if(field_name.equals("visit"))
		{
			try {
				// Each visit is appended, so duplicates in the XML produce duplicate list entries,
				// and one next() moves past the parsed element.
				this.visits.add(new visit().fromXmlParser(visit.class, xmlPullParser));
				xmlPullParser.next();
			} catch (Exception e) {
				e.printStackTrace();
				throw new SpecialParsingException();
			}

			
			return true;
		}
		else return false;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getVisit_count() {
		return visit_count;
	}
	public void setVisit_count(String visit_count) {
		this.visit_count = visit_count;
	}
	public List<time_saved> getTotal_time_saved() {
		return total_time_saved;
	}
	public void setTotal_time_saved(List<time_saved> total_time_saved) {
		this.total_time_saved = total_time_saved;
	}
	public List<visit> getVisits() {
		return visits;
	}
	public void setVisits(List<visit> visits) {
		this.visits = visits;
	}
	
	
}
