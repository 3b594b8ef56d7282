/*
 * Models one concierge request, with restaurant, party-size, timing, status and contact fields
 * plus one attached message. XML fills the public fields by reflection, with tag names equal to
 * field names. parseSpecialCases steps into the "messages" wrapper and parses each "message" child
 * through a nested fromXmlParser call. The Parcel constructor reads 21 scalar fields in
 * declaration order, then the message. writeToParcel writes them in that same order, so both
 * methods must change together. The static CREATOR is a blank instance that acts as the Parcel
 * creator.
 */
package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanridex.consumer.exception.SpecialParsingException;
import com.lanridex.consumer.helpers.ParcelableHelper;

import org.xmlpull.v1.XmlPullParser;

public class concierge extends XmlParsableObject<concierge> implements Parcelable, Parcelable.Creator<concierge>{
	/**
	 * Field names are matched against XML tag names through getField, so renaming a field stops it
	 * being filled from XML.
	 */
	public Integer restaurant_id;
	public String restaurant_name;
	public Integer party_size_requested;
	public String datetime_requested;
	public String party_size_confirmed;
	public String datetime_confirmed;
	public String special_requests;
	public Integer concierge_status_code;
	public String concierge_status;
	public String concierge_end_reason;
	
	
	

	/**
	 * Public and a plain Integer. Unlike the account and visit types, concierge gets no special
	 * copying of an "id" attribute in fromXmlParser, so this is set only from an "id" child
	 * element.
	 */
	public Integer id;
	public String consumer_acct_id;
	public String restaurant_phone;
	public String restaurant_neighborhood;
	public String consumer_phone;
	public String admin_notes;
	public String status;
	public String end_reason;
	public String status_code;
	public String time_requested_local;
	public String consumer_name;
	/**
	 * Filled only through parseSpecialCases, not through the reflection setter, and carried
	 * through the Parcel as a nested Parcelable.
	 */
	public message message;
	
	

	public String getConsumer_acct_id() {
		return consumer_acct_id;
	}

	public void setConsumer_acct_id(String consumer_acct_id) {
		this.consumer_acct_id = consumer_acct_id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getRestaurant_phone() {
		return restaurant_phone;
	}

	public void setRestaurant_phone(String restaurant_phone) {
		this.restaurant_phone = restaurant_phone;
	}

	public String getRestaurant_neighborhood() {
		return restaurant_neighborhood;
	}

	public void setRestaurant_neighborhood(String restaurant_neighborhood) {
		this.restaurant_neighborhood = restaurant_neighborhood;
	}

	public String getConsumer_phone() {
		return consumer_phone;
	}

	public void setConsumer_phone(String consumer_phone) {
		this.consumer_phone = consumer_phone;
	}

	public String getAdmin_notes() {
		return admin_notes;
	}

	public void setAdmin_notes(String admin_notes) {
		this.admin_notes = admin_notes;
	}

	public String getEnd_reason() {
		return end_reason;
	}

	public void setEnd_reason(String end_reason) {
		this.end_reason = end_reason;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_code() {
		return status_code;
	}

	public void setStatus_code(String status_code) {
		this.status_code = status_code;
	}

	public String getTime_requested_local() {
		return time_requested_local;
	}

	public void setTime_requested_local(String time_requested_local) {
		this.time_requested_local = time_requested_local;
	}

	public String getConsumer_name() {
		return consumer_name;
	}

	public void setConsumer_name(String consumer_name) {
		this.consumer_name = consumer_name;
	}

	public message getMessage() {
		return message;
	}

	public void setMessage(message message) {
		this.message = message;
	}

	/**
	 * The read sequence is positional: inserting or moving a line here without the matching change
	 * in writeToParcel shifts every later field.
	 */
	public concierge(Parcel in)
	{
		 this.restaurant_id = ParcelableHelper.getInteger( in); 
		this.restaurant_name = ParcelableHelper.getString( in); 
		this.party_size_requested = ParcelableHelper.getInteger( in); 
		this.datetime_requested = ParcelableHelper.getString( in); 
		this.party_size_confirmed = ParcelableHelper.getString( in); 
		this.datetime_confirmed = ParcelableHelper.getString( in); 
		this.special_requests = ParcelableHelper.getString( in); 
		this.concierge_status_code = ParcelableHelper.getInteger( in); 
		this.concierge_status = ParcelableHelper.getString( in); 
		this.concierge_end_reason = ParcelableHelper.getString( in); 
		this.id = ParcelableHelper.getInteger( in); 
		this.consumer_acct_id = ParcelableHelper.getString( in); 
		this.restaurant_phone = ParcelableHelper.getString( in); 
		this.restaurant_neighborhood = ParcelableHelper.getString( in); 
		this.consumer_phone = ParcelableHelper.getString( in); 
		this.admin_notes = ParcelableHelper.getString( in); 
		this.status = ParcelableHelper.getString( in); 
		this.end_reason = ParcelableHelper.getString( in); 
		this.status_code = ParcelableHelper.getString( in); 
		this.time_requested_local = ParcelableHelper.getString( in); 
		this.consumer_name = ParcelableHelper.getString( in); 
		// The nested message is read last, matching writeParcelable at the end of writeToParcel.
		this.message = ParcelableHelper.getParcelable(in, message.class);
	}
	
	@Override
	public concierge createFromParcel(Parcel in) {
		return new concierge(in);
	}

	@Override
	public concierge[] newArray(int size) {
		return new concierge[size];
	}

	/**
	 * Android finds this static field by name. Its own fields stay empty and are never parcelled.
	 */
	public static final concierge CREATOR = new concierge();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		
		 // Each writeValue must keep the position of the matching ParcelableHelper read in the
		 // constructor taking a Parcel.
		 dest.writeValue(this.restaurant_id); 
		dest.writeValue(this.restaurant_name); 
		dest.writeValue(this.party_size_requested); 
		dest.writeValue(this.datetime_requested); 
		dest.writeValue(this.party_size_confirmed); 
		dest.writeValue(this.datetime_confirmed); 
		dest.writeValue(this.special_requests); 
		dest.writeValue(this.concierge_status_code); 
		dest.writeValue(this.concierge_status); 
		dest.writeValue(this.concierge_end_reason); 
		dest.writeValue(this.id); 
		dest.writeValue(this.consumer_acct_id); 
		dest.writeValue(this.restaurant_phone); 
		dest.writeValue(this.restaurant_neighborhood); 
		dest.writeValue(this.consumer_phone); 
		dest.writeValue(this.admin_notes); 
		dest.writeValue(this.status); 
		dest.writeValue(this.end_reason); 
		dest.writeValue(this.status_code); 
		dest.writeValue(this.time_requested_local); 
		dest.writeValue(this.consumer_name); 
		// flags is passed through so the nested message gets the same write context.
		dest.writeParcelable(this.message, flags);

	}

	@Override
	protected boolean parseSpecialCases(String field_name,
			XmlPullParser xmlPullParser) throws SpecialParsingException
	{
		// "messages" is only a wrapper. A single next() steps into it and returning true lets the
		// generic loop meet each message child as its own start tag.
		if(field_name.equals("messages"))
		{
			try {
				//messages tag
				xmlPullParser.next();
			} catch (Exception e) {
				e.printStackTrace();
				throw new SpecialParsingException();
			}

			
			return true;
		}
		else if(field_name.equals("message"))
		{
			
			try {
				 // Each message child replaces the previous one, so after parsing only the last
				 // message in the wrapper is kept.
				 this.message = new message().fromXmlParser(message.class, xmlPullParser);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure in the nested parse, including reflection errors, is reported as
				// SpecialParsingException, which ends the outer parse.
				throw new SpecialParsingException();
			}

			
			return true;
		}else return false;
	}

	/**
	 * Needed by newInstance in fromXmlParser and by the CREATOR field.
	 */
	public concierge() {
		super();
	}

	public Integer getRestaurant_id() {
		return restaurant_id;
	}

	public void setRestaurant_id(Integer restaurant_id) {
		this.restaurant_id = restaurant_id;
	}

	public String getRestaurant_name() {
		return restaurant_name;
	}

	public void setRestaurant_name(String restaurant_name) {
		this.restaurant_name = restaurant_name;
	}

	public Integer getParty_size_requested() {
		return party_size_requested;
	}

	public void setParty_size_requested(Integer party_size_requested) {
		this.party_size_requested = party_size_requested;
	}

	public String getDatetime_requested() {
		return datetime_requested;
	}

	public void setDatetime_requested(String datetime_requested) {
		this.datetime_requested = datetime_requested;
	}

	public String getParty_size_confirmed() {
		return party_size_confirmed;
	}

	public void setParty_size_confirmed(String party_size_confirmed) {
		this.party_size_confirmed = party_size_confirmed;
	}

	public String getDatetime_confirmed() {
		return datetime_confirmed;
	}

	public void setDatetime_confirmed(String datetime_confirmed) {
		this.datetime_confirmed = datetime_confirmed;
	}

	public String getSpecial_requests() {
		return special_requests;
	}

	public void setSpecial_requests(String special_requests) {
		this.special_requests = special_requests;
	}

	public Integer getConcierge_status_code() {
		return concierge_status_code;
	}

	public void setConcierge_status_code(Integer concierge_status_code) {
		this.concierge_status_code = concierge_status_code;
	}

	public String getConcierge_status() {
		return concierge_status;
	}

	public void setConcierge_status(String concierge_status) {
		this.concierge_status = concierge_status;
	}

	public String getConcierge_end_reason() {
		return concierge_end_reason;
	}

	public void setConcierge_end_reason(String concierge_end_reason) {
		this.concierge_end_reason = concierge_end_reason;
	}
	
	
}
