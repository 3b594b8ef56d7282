/*
 * Holds one queue entry's status as nullable fields and carries them between Android components as
 * a Parcel. The Parcel constructor and writeToParcel walk the same 29 fields in the same order, so
 * the two must be edited together. Their order is not the declaration order: arrival_time, for
 * example, is tenth in both lists. Fields are public and also have getters and setters, so callers
 * can change them either way. The static CREATOR is an instance of the class itself, serving as
 * the Parcelable.Creator that the platform looks up.
 */
package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanridex.consumer.helpers.ParcelableHelper;

import org.xmlpull.v1.XmlPullParser;

public class queue_status extends XmlParsableObject<queue_status> implements Parcelable, Parcelable.Creator<queue_status>
{

	/**
	 * Leaves every field null; the CREATOR instance is built with it.
	 */
	public queue_status()
	{
	}
	
    public Integer getBiz_id() {
		return biz_id;
	}

	public void setBiz_id(Integer biz_id) {
		this.biz_id = biz_id;
	}

	public Integer getArrival_time() {
		return arrival_time;
	}

	public void setArrival_time(Integer arrival_time) {
		this.arrival_time = arrival_time;
	}

	public Integer getMin_quoted_wait() {
		return min_quoted_wait;
	}

	public void setMin_quoted_wait(Integer min_quoted_wait) {
		this.min_quoted_wait = min_quoted_wait;
	}

	public Integer getNotify_count() {
		return notify_count;
	}

	public void setNotify_count(Integer notify_count) {
		this.notify_count = notify_count;
	}

	public Integer getParties_ahead() {
		return parties_ahead;
	}

	public void setParties_ahead(Integer parties_ahead) {
		this.parties_ahead = parties_ahead;
	}

	public Integer getParty_size() {
		return party_size;
	}

	public void setParty_size(Integer party_size) {
		this.party_size = party_size;
	}

	public Integer getQueue_time() {
		return queue_time;
	}

	public void setQueue_time(Integer queue_time) {
		this.queue_time = queue_time;
	}

	public Integer getQuoted_wait() {
		return quoted_wait;
	}

	public void setQuoted_wait(Integer quoted_wait) {
		this.quoted_wait = quoted_wait;
	}

	public Integer getVisit_id() {
		return visit_id;
	}

	public void setVisit_id(Integer visit_id) {
		this.visit_id = visit_id;
	}

	public Integer getEstimated_wait_remaining() {
		return estimated_wait_remaining;
	}

	public void setEstimated_wait_remaining(Integer estimated_wait_remaining) {
		this.estimated_wait_remaining = estimated_wait_remaining;
	}

	public Integer getIn_line() {
		return in_line;
	}

	public void setIn_line(Integer in_line) {
		this.in_line = in_line;
	}

	public String getQueue_type() {
		return queue_type;
	}

	public void setQueue_type(String queue_type) {
		this.queue_type = queue_type;
	}

	public String getRestaurant_id() {
		return restaurant_id;
	}

	public void setRestaurant_id(String restaurant_id) {
		this.restaurant_id = restaurant_id;
	}

	public String getParty_size_requested() {
		return party_size_requested;
	}

	public void setParty_size_requested(String party_size_requested) {
		this.party_size_requested = party_size_requested;
	}

	public String getTime_requested() {
		return time_requested;
	}

	public void setTime_requested(String time_requested) {
		this.time_requested = time_requested;
	}

	public String getParty_size_confirmed() {
		return party_size_confirmed;
	}

	public void setParty_size_confirmed(String party_size_confirmed) {
		this.party_size_confirmed = party_size_confirmed;
	}

	public String getTime_confirmed() {
		return time_confirmed;
	}

	public void setTime_confirmed(String time_confirmed) {
		this.time_confirmed = time_confirmed;
	}

	public String getSpecial_requests() {
		return special_requests;
	}

	public void setSpecial_requests(String special_requests) {
		this.special_requests = special_requests;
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

	public Integer getConcierge_status_code() {
		return concierge_status_code;
	}

	public void setConcierge_status_code(Integer concierge_status_code) {
		this.concierge_status_code = concierge_status_code;
	}

	/**
	 * Numeric fields are boxed Integer so each can be null, and writeValue accepts null, so an
	 * unset field can be written to the Parcel. Callers that unbox, as in arithmetic on
	 * getParties_ahead(), must check for null first.
	 */
	public Integer biz_id;
    public Integer arrival_time;
    public Integer min_quoted_wait;
    public Integer notify_count;
    public Integer parties_ahead;
    public Integer party_size;
    public Integer queue_time;
    public Integer quoted_wait;
    public Integer visit_id;
    public Integer estimated_wait_remaining;
    public String my_place_url;
    public String nowait_together_url;
    public Integer in_line;
    public String queue_type;
    public String restaurant_id;
    public String party_size_requested;
    public String time_requested;
    public String party_size_confirmed;
    public String time_confirmed;
    public String special_requests;
    public String concierge_status;
    public String concierge_end_reason;
    public Integer concierge_status_code;
    public String restaurant_name;    
    public Integer is_seated;
    public Integer restaurant_guest_app_enabled;
    public Integer restaurant_two_way_messaging_enabled;
    public Integer is_remote_entry;
    public String arrive_by_time;
    
	public Integer getRestaurant_two_way_messaging_enabled() {
		return restaurant_two_way_messaging_enabled;
	}

	public void setRestaurant_two_way_messaging_enabled(
			Integer restaurant_two_way_messaging_enabled) {
		this.restaurant_two_way_messaging_enabled = restaurant_two_way_messaging_enabled;
	}

	public Integer getRestaurant_guest_app_enabled() {
		return restaurant_guest_app_enabled;
	}

	public void setRestaurant_guest_app_enabled(Integer restaurant_guest_app_enabled) {
		this.restaurant_guest_app_enabled = restaurant_guest_app_enabled;
	}

	public Integer getIs_remote_entry() {
		return is_remote_entry;
	}

	public void setIs_remote_entry(Integer is_remote_entry) {
		this.is_remote_entry = is_remote_entry;
	}

    public String getArrive_by_time() {
		return arrive_by_time;
	}

	public void setArrive_by_time(String arrive_by_time) {
		this.arrive_by_time = arrive_by_time;
	}

	public Integer getIs_seated() {
		return is_seated;
	}
	
	public void setIs_seated(Integer is_seated) {
		this.is_seated = is_seated;
	}

	public String getRestaurant_name() {
		return restaurant_name;
	}

	public void setRestaurant_name(String restaurant_name) {
		this.restaurant_name = restaurant_name;
	}

	/**
	 * Returns 0 because none of the written values is a file descriptor, the only case the
	 * CONTENTS_FILE_DESCRIPTOR flag covers.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getNowait_together_url() {
		return nowait_together_url;
	}

	public void setNowait_together_url(String nowait_together_url) {
		this.nowait_together_url = nowait_together_url;
	}

	public String getMy_place_url() {
		return my_place_url;
	}

	public void setMy_place_url(String my_place_url) {
		this.my_place_url = my_place_url;
	}

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. A
     * Parcel carries no field names, so a shifted read would put min_quoted_wait's value into
     * biz_id, or read a String slot as an Integer.
     */
    public queue_status(Parcel in)
    {
    	biz_id = ParcelableHelper.getInteger(in);
    	min_quoted_wait = ParcelableHelper.getInteger(in);
    	notify_count = ParcelableHelper.getInteger(in);
    	parties_ahead = ParcelableHelper.getInteger(in);
    	party_size = ParcelableHelper.getInteger(in);
    	queue_time = ParcelableHelper.getInteger(in);
    	quoted_wait = ParcelableHelper.getInteger(in);
    	visit_id = ParcelableHelper.getInteger(in);
    	estimated_wait_remaining = ParcelableHelper.getInteger(in);
    	arrival_time = ParcelableHelper.getInteger(in);
    	my_place_url = ParcelableHelper.getString(in);
    	nowait_together_url = ParcelableHelper.getString(in);
    	in_line = ParcelableHelper.getInteger(in);
    	queue_type = ParcelableHelper.getString(in);
    	restaurant_id = ParcelableHelper.getString(in);
    	party_size_requested = ParcelableHelper.getString(in);
    	time_requested = ParcelableHelper.getString(in);
    	party_size_confirmed = ParcelableHelper.getString(in);
    	time_confirmed = ParcelableHelper.getString(in);
    	special_requests = ParcelableHelper.getString(in);
    	concierge_status = ParcelableHelper.getString(in);
    	concierge_end_reason = ParcelableHelper.getString(in);
    	// restaurant_name sits between concierge_end_reason and concierge_status_code both here
    	// and in writeToParcel, unlike its place among the declarations.
    	restaurant_name = ParcelableHelper.getString(in);
    	concierge_status_code = ParcelableHelper.getInteger(in);
    	is_seated = ParcelableHelper.getInteger(in);
    	restaurant_guest_app_enabled = ParcelableHelper.getInteger(in);
    	restaurant_two_way_messaging_enabled = ParcelableHelper.getInteger(in);
    	is_remote_entry = ParcelableHelper.getInteger(in);
    	// arrive_by_time is the last slot on both sides. Adding a field after it on both sides
    	// keeps every earlier slot aligned.
    	arrive_by_time = ParcelableHelper.getString(in);
    }
    
    /**
     * Android reads a public static field named CREATOR to unparcel this type. Since the class
     * implements Parcelable.Creator itself, the field is a blank instance whose createFromParcel
     * and newArray do the work.
     */
    public static final queue_status CREATOR = new queue_status();

    @Override
    public queue_status createFromParcel(Parcel source) {

        // Delegates to the Parcel constructor, which consumes this object's 29 values from
        // source's current position.
        return new queue_status(source);
    }

    @Override
    public queue_status[] newArray(int size) {
        // Returns an array of nulls of the requested size, which the platform fills when it
        // unparcels a typed queue_status array.
        return new queue_status[size];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    	dest.writeValue(biz_id);
    	dest.writeValue(min_quoted_wait);
    	dest.writeValue(notify_count);
    	dest.writeValue(parties_ahead);
    	dest.writeValue(party_size);
    	dest.writeValue(queue_time);
    	dest.writeValue(quoted_wait);
    	dest.writeValue(visit_id);
    	dest.writeValue(estimated_wait_remaining);
    	dest.writeValue(arrival_time);
    	dest.writeValue(my_place_url);
    	dest.writeValue(nowait_together_url);
    	dest.writeValue(in_line);
    	dest.writeValue(queue_type);
    	dest.writeValue(restaurant_id);
    	dest.writeValue(party_size_requested);
    	dest.writeValue(time_requested);
    	dest.writeValue(party_size_confirmed);
    	dest.writeValue(time_confirmed);
    	dest.writeValue(special_requests);
    	dest.writeValue(concierge_status);
    	dest.writeValue(concierge_end_reason);
    	dest.writeValue(restaurant_name);
    	dest.writeValue(concierge_status_code);
    	dest.writeValue(is_seated);
    	dest.writeValue(restaurant_guest_app_enabled);
    	dest.writeValue(restaurant_two_way_messaging_enabled);
    	dest.writeValue(is_remote_entry);
    	dest.writeValue(arrive_by_time);
    }

	/**
	 * Returns false for every element name, so queue_status adds no element-specific parsing of
	 * its own.
	 */
	@Override
	protected boolean parseSpecialCases(String name, XmlPullParser parser) {
		
		return false;
	}
}
