/*
 * Holds one visit record as public string, number and list fields, filled either from XML through
 * the XmlParsableObject base or from an Android Parcel. parseSpecialCases handles the nested
 * time_saved and total_time_saved tags. A single shared instance, CREATOR, builds new objects from
 * parcels. The Parcel constructor must read fields in the same order writeToParcel writes them.
 * The time_saved list lives only in memory and is never put into a parcel.
 */
package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanridex.consumer.exception.SpecialParsingException;
import com.lanridex.consumer.helpers.ParcelableHelper;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class visit extends XmlParsableObject<visit> implements Parcelable,
        Parcelable.Creator<visit> {

    /**
     * Android looks up a static field with this exact name, and here it is a plain instance of the
     * class serving as its own Parcelable.Creator through createFromParcel and newArray.
     */
    public static final visit CREATOR = new visit();

    public String id;
    public String biz_id;
    public String date;
    public String party_size;
    public String state;
    /**
     * Starts as an empty list so parseSpecialCases can append without a null check. It is neither
     * written nor read by the parcel code, so a copy rebuilt from a parcel always has an empty
     * list.
     */
    public List<time_saved> time_saved = new ArrayList<>();
    public String biz_name;
    public String neighborhood;

    public Integer rating_status;
    public total_time_saved total_time_saved;

    public Long queue_time;
    public Long table_time;

    public Integer visit_id;
    public Integer quoted_wait;

    public visit(){

    }

    /**
     * Each read must match writeToParcel position for position: seven strings ending with id, then
     * rating_status, total_time_saved, queue_time, table_time, visit_id and quoted_wait. Adding or
     * reordering a field on only one side shifts every later value into the wrong field.
     */
    public visit(Parcel source) {
        this.biz_id = ParcelableHelper.getString(source);
        this.date = ParcelableHelper.getString(source);
        this.party_size = ParcelableHelper.getString(source);
        this.state = ParcelableHelper.getString(source);
        this.biz_name = ParcelableHelper.getString(source);
        this.neighborhood = ParcelableHelper.getString(source);
        this.id = ParcelableHelper.getString(source);

        this.rating_status = ParcelableHelper.getInteger(source);
        this.total_time_saved = ParcelableHelper.getParcelable(source, com.lanridex.consumer.models.total_time_saved.class);

        this.queue_time = ParcelableHelper.getLong(source);
        this.table_time = ParcelableHelper.getLong(source);

        this.visit_id = ParcelableHelper.getInteger(source);

        this.quoted_wait = ParcelableHelper.getInteger(source);
    }

    @Override
    public visit createFromParcel(Parcel source) {
        return new visit(source);
    }

    @Override
    public visit[] newArray(int size) {
        return new visit[size];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.biz_id);
        dest.writeString(this.date);
        dest.writeString(this.party_size);
        dest.writeString(this.state);
        dest.writeString(this.biz_name);
        dest.writeString(this.neighborhood);
        dest.writeString(this.id);

        // writeValue writes a type tag before the value, so a null Integer or Long survives the
        // round trip instead of failing.
        dest.writeValue(this.rating_status);
        dest.writeParcelable(this.total_time_saved, flags);

        dest.writeValue(this.queue_time);
        dest.writeValue(this.table_time);

        dest.writeValue(this.visit_id);

        dest.writeValue(this.quoted_wait);
    }

    @Override
    protected boolean parseSpecialCases(String name, XmlPullParser parser) throws SpecialParsingException {

        // Returning true tells the caller the tag was consumed here. Any failure inside either
        // branch is printed and rethrown as SpecialParsingException.
        if (name.equals("time_saved")) {

            try {
                time_saved.add(new time_saved().fromXmlParser(time_saved.class, parser));
                time_saved.add(new time_saved().fromXmlParser(time_saved.class, parser));
                parser.next();
                parser.next();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                throw new SpecialParsingException();
            }

        } else if (name.equals("total_time_saved")) {
            try {
                // Assigns rather than merges, so a later total_time_saved tag replaces an earlier
                // one.
                total_time_saved = new total_time_saved().fromXmlParser(total_time_saved.class, parser);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                throw new SpecialParsingException();
            }
        } else {
            // Every other tag name returns false and is left to the caller's default handling.
            return false;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(String biz_id) {
        this.biz_id = biz_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getParty_size() {
        return party_size;
    }

    public void setParty_size(String party_size) {
        this.party_size = party_size;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<time_saved> getTime_saved() {
        return time_saved;
    }

    public void setTime_saved(List<time_saved> time_saved) {
        this.time_saved = time_saved;
    }

    public String getBiz_name() {
        return biz_name;
    }

    public void setBiz_name(String biz_name) {
        this.biz_name = biz_name;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }
}
