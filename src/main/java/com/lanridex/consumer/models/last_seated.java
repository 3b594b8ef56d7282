/*
 * Models a last-seated record: business and visit ids, queue time, party size, quoted wait, table
 * time, rating status and a nested total_time_saved. XML fills the scalar public fields by
 * reflection, and parseSpecialCases parses the nested total_time_saved element. The Parcel
 * constructor and writeToParcel handle the seven scalars in one fixed order, then the nested
 * object. The static CREATOR is a blank instance that acts as the Parcel creator.
 */
package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanridex.consumer.exception.SpecialParsingException;
import com.lanridex.consumer.helpers.ParcelableHelper;

import org.xmlpull.v1.XmlPullParser;

public class last_seated extends XmlParsableObject<last_seated>
implements Parcelable, Parcelable.Creator<last_seated>
{
	/**
	 * Field position in the class does not matter for parsing, because getField looks fields up by
	 * name, but the Parcel order does.
	 */
	public Integer biz_id;
	public Integer visit_id;
	public Integer queue_time;

	public Integer getQueue_time()
	{
		return queue_time;
	}

	public void setQueue_time(Integer queue_time)
	{
		this.queue_time = queue_time;
	}

	public Integer party_size;
	public Integer quoted_wait;
	/**
	 * A Long rather than an Integer, so it is read back with getLong and must stay a Long on both
	 * sides of the Parcel.
	 */
	public Long table_time;

	public Integer getBiz_id()
	{
		return biz_id;
	}

	public void setBiz_id(Integer biz_id)
	{
		this.biz_id = biz_id;
	}

	public Integer getVisit_id()
	{
		return visit_id;
	}

	public void setVisit_id(Integer visit_id)
	{
		this.visit_id = visit_id;
	}

	public Integer getParty_size()
	{
		return party_size;
	}

	public void setParty_size(Integer party_size)
	{
		this.party_size = party_size;
	}

	public Integer getQuoted_wait()
	{
		return quoted_wait;
	}

	public void setQuoted_wait(Integer quoted_wait)
	{
		this.quoted_wait = quoted_wait;
	}

	public Long getTable_time()
	{
		return table_time;
	}

	public void setTable_time(Long table_time)
	{
		this.table_time = table_time;
	}

	public Integer getRating_status()
	{
		return rating_status;
	}

	public void setRating_status(Integer rating_status)
	{
		this.rating_status = rating_status;
	}

	public total_time_saved getTotal_time_saved()
	{
		return total_time_saved;
	}

	public void setTotal_time_saved(total_time_saved total_time_saved)
	{
		this.total_time_saved = total_time_saved;
	}

	public Integer rating_status;
	/**
	 * Set only through parseSpecialCases, never by the reflection setter, since that hook claims
	 * the tag first.
	 */
	public total_time_saved total_time_saved;

	public last_seated() {}
	
	/**
	 * Reads biz_id, visit_id, queue_time, party_size, quoted_wait, table_time, rating_status, then
	 * total_time_saved. This is the exact order writeToParcel uses.
	 */
	public last_seated(Parcel in)
	{
		this.biz_id = ParcelableHelper.getInteger(in);
		this.visit_id = ParcelableHelper.getInteger(in);
		this.queue_time = ParcelableHelper.getInteger(in);
		this.party_size = ParcelableHelper.getInteger(in);
		this.quoted_wait = ParcelableHelper.getInteger(in);
		this.table_time = ParcelableHelper.getLong(in);
		this.rating_status = ParcelableHelper.getInteger(in);
		this.total_time_saved = ParcelableHelper.getParcelable(in,
				total_time_saved.class);
	}

	@Override
	public last_seated createFromParcel(Parcel in)
	{
		return new last_seated(in);
	}

	@Override
	public last_seated[] newArray(int size)
	{
		return new last_seated[size];
	}

	/**
	 * Android finds this field by name, and its own field values are never used.
	 */
	public static final last_seated CREATOR = new last_seated();

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		// Adding a field means adding it at the same position here and in the constructor taking a
		// Parcel.
		parcel.writeValue(this.biz_id);
		parcel.writeValue(this.visit_id);
		parcel.writeValue(this.queue_time);
		parcel.writeValue(this.party_size);
		parcel.writeValue(this.quoted_wait);
		parcel.writeValue(this.table_time);
		parcel.writeValue(this.rating_status);
		parcel.writeParcelable(this.total_time_saved, i);
	}

	@Override
	protected boolean parseSpecialCases(String field_name,
			XmlPullParser xmlPullParser) throws SpecialParsingException
	{
		if (field_name.equals("total_time_saved"))
		{
			try
			{
				// The nested parse consumes the element up to its end tag, so the generic loop
				// resumes after it.
				this.total_time_saved = new total_time_saved()
						.fromXmlParser(total_time_saved.class, xmlPullParser);
			} catch (Exception e)
			{
				e.printStackTrace();
				throw new SpecialParsingException();
			}

			return true;
		} else
			return false;
	}
}
