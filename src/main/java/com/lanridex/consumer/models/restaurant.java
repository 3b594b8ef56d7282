/*
 * Model for one restaurant listing. parseSpecialCases handles three nested elements itself.
 * wait_times becomes a list of strings, while schedule and active_event are each parsed by their
 * own fromXmlParser on the same parser. Every other element name is returned unhandled. For
 * parceling, writeToParcel and the Parcel constructor move all 33 fields in one shared order. The
 * static CREATOR, an empty instance, builds new restaurants from parcels. equals and hashCode both
 * use restaurant_id.
 */
package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanridex.consumer.exception.SpecialParsingException;
import com.lanridex.consumer.helpers.ParcelableHelper;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Restaurant listing parsed from XML, passed as a Parcelable and saved with Gson. The class is
 * also its own Creator. Two restaurants are equal when their restaurant_id values match.
 */
public class restaurant extends XmlParsableObject<restaurant> implements Parcelable, Parcelable.Creator<restaurant>
{
    public Integer restaurant_id;
    public Integer biz_id;
    public String biz_name;
    public String listing_type;
    public String match_method;
    public String listing_source;
    public String address_1;
    public String city;
    public String state;
    public String zip;
    public String neighborhood;
    public String phone;
    public String category;
    public String image_url;
    /**
     * lat and lon are the coordinates that LocationHelper.getDistanceFromRestaurant measures the
     * stored device location against.
     */
    public Double lat;
    public Double lon;
    /**
     * LocationHelper.getDistanceDisplay turns a null distance into an empty string.
     */
    public Double distance;
    public Integer open_now;
    /**
     * Wait in minutes for party sizes 1-2, 3-4 and 5+, in that order; "0" means no wait.
     */
    public List<String> wait_times = new ArrayList<String>();
    public Double join_radius;
    public Integer max_remote_party_size;
    public Integer payments_enabled;
    public String concierge_enabled;
    public String event_management_enabled;
    public String show_new_icon;
    public String show_coming_soon_icon;
    public String large_party_message;
    public String twitter_screen_name;
    public Integer is_kill_switch_on;
    public String kill_switch_date;
    /**
     * Null unless the XML had an active_event element or the parcel carried one.
     */
    public active_event active_event;
    public schedule schedule;
    public Integer trackId;

    public restaurant()
    {
    }

    public Integer getRestaurant_id() {
        return restaurant_id;
    }

    public Integer getBiz_id() {
        return biz_id;
    }

    public String getBiz_name() {
        return biz_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public Integer getOpen_now() {
        return open_now;
    }

    public List<String> getWait_times() {
        return wait_times;
    }

    public String getLarge_party_message() {
        return large_party_message;
    }

    public String getTwitter_screen_name() {
        return twitter_screen_name;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false. The other restaurant's
        // restaurant_id must be non-null, or the next line throws NullPointerException.
        if (!(o instanceof restaurant))
            return false;
        return ((restaurant)o).getRestaurant_id().equals(this.getRestaurant_id());
    }

    @Override
    public int hashCode() {
        // Hashes the same restaurant_id that equals compares, so equal listings share a HashSet or
        // HashMap bucket. A null restaurant_id throws here.
        return restaurant_id.hashCode();
    }

    @Override
    protected boolean parseSpecialCases(String name, XmlPullParser parser) throws SpecialParsingException
    {
        try {
            // The list is replaced, not appended to, so a repeated wait_times element keeps only
            // the last one. For example, children "0", "15" and "25" give ["0","15","25"]: no wait
            // for parties of 1-2, 15 minutes for 3-4 and 25 for 5+.
            if (name.equals("wait_times")) {
                // Each wait_time child adds one entry; the loop ends on the wait_times end tag.
                wait_times = new ArrayList<String>();
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        // nextText returns the child's text and leaves the parser on that child's
                        // end tag, so the next call to next() moves on to the following child. An
                        // empty child adds "".
                        wait_times.add(parser.nextText());
                    }
                }
                return true;
            } else if (name.equals("schedule")) {
                // The parser is on the schedule start tag here, and the nested object reads from
                // this same parser.
                schedule = new schedule().fromXmlParser(schedule.class, parser);
                return true;
            } else if (name.equals("active_event")) {
                active_event = new active_event().fromXmlParser(active_event.class, parser);
                return true;
            }
        } catch (Exception e) {
            // Any parser failure, such as XmlPullParserException or IOException, is printed and
            // then rethrown as SpecialParsingException.
            e.printStackTrace();
            throw new SpecialParsingException();
        }
        // Any other name returns false without consuming anything from the parser.
        return false;
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    public restaurant(Parcel in)
    {
        restaurant_id = ParcelableHelper.getInteger(in);
        biz_id = ParcelableHelper.getInteger(in);
        biz_name = ParcelableHelper.getString(in);
        listing_type = ParcelableHelper.getString(in);
        match_method = ParcelableHelper.getString(in);
        listing_source = ParcelableHelper.getString(in);
        address_1 = ParcelableHelper.getString(in);
        city = ParcelableHelper.getString(in);
        state = ParcelableHelper.getString(in);
        zip = ParcelableHelper.getString(in);
        neighborhood = ParcelableHelper.getString(in);
        phone = ParcelableHelper.getString(in);
        category = ParcelableHelper.getString(in);
        image_url = ParcelableHelper.getString(in);
        // The nullable doubles go through writeValue and getValue, so a missing coordinate or
        // distance stays null instead of becoming 0.
        lat = ParcelableHelper.getValue(in, Double.class);
        lon = ParcelableHelper.getValue(in, Double.class);
        distance = ParcelableHelper.getValue(in, Double.class);
        open_now = ParcelableHelper.getInteger(in);
        // ParcelableHelper.writeList writes this list and getList reads it, so the two helpers
        // must agree on the format.
        wait_times = ParcelableHelper.getList(in, String.class);
        join_radius = ParcelableHelper.getValue(in, Double.class);
        max_remote_party_size = ParcelableHelper.getInteger(in);
        payments_enabled = ParcelableHelper.getInteger(in);
        concierge_enabled = ParcelableHelper.getString(in);
        event_management_enabled = ParcelableHelper.getString(in);
        show_new_icon = ParcelableHelper.getString(in);
        show_coming_soon_icon = ParcelableHelper.getString(in);
        large_party_message = ParcelableHelper.getString(in);
        twitter_screen_name = ParcelableHelper.getString(in);
        is_kill_switch_on = ParcelableHelper.getInteger(in);
        kill_switch_date = ParcelableHelper.getString(in);
        // The nested objects are written with writeParcelable, so a listing without an event or
        // schedule is written as null at this position.
        active_event = ParcelableHelper.getParcelable(in, active_event.class);
        schedule = ParcelableHelper.getParcelable(in, schedule.class);
        trackId = ParcelableHelper.getInteger(in);
    }

    /**
     * Android looks up the static field named CREATOR to call createFromParcel and newArray.
     */
    public static final restaurant CREATOR = new restaurant();

    @Override
    public restaurant createFromParcel(Parcel source) {
        return new restaurant(source);
    }

    @Override
    public restaurant[] newArray(int size) {
        return new restaurant[size];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout. Each line must match the read at the
        // same position in the Parcel constructor. For example, swapping lat and lon here alone
        // would swap the coordinates on the receiving side.
        dest.writeValue(restaurant_id);
        dest.writeValue(biz_id);
        dest.writeString(biz_name);
        dest.writeString(listing_type);
        dest.writeString(match_method);
        dest.writeString(listing_source);
        dest.writeString(address_1);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeString(neighborhood);
        dest.writeString(phone);
        dest.writeString(category);
        dest.writeString(image_url);
        dest.writeValue(lat);
        dest.writeValue(lon);
        dest.writeValue(distance);
        dest.writeValue(open_now);
        ParcelableHelper.writeList(dest, wait_times);
        dest.writeValue(join_radius);
        dest.writeValue(max_remote_party_size);
        dest.writeValue(payments_enabled);
        dest.writeString(concierge_enabled);
        dest.writeString(event_management_enabled);
        dest.writeString(show_new_icon);
        dest.writeString(show_coming_soon_icon);
        dest.writeString(large_party_message);
        dest.writeString(twitter_screen_name);
        dest.writeValue(is_kill_switch_on);
        dest.writeString(kill_switch_date);
        // The caller's flags are passed on unchanged to the nested parcelables.
        dest.writeParcelable(active_event, flags);
        dest.writeParcelable(schedule, flags);
        dest.writeValue(trackId);
    }
}
