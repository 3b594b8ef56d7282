/*
 * Describes one suggested place, keyed by its Google Places id, with a name, address, coordinates
 * and vote total. The object is parsed from XML and passed between components as a Parcel.
 * Equality and hashing use only google_places_id, so two suggestions for the same place match in a
 * HashSet even when their vote counts differ. The Parcel constructor reads eight values in the
 * order writeToParcel writes them.
 */
package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanridex.consumer.exception.SpecialParsingException;
import com.lanridex.consumer.helpers.ParcelableHelper;

import org.xmlpull.v1.XmlPullParser;

public class suggested_restaurant extends XmlParsableObject<suggested_restaurant> implements Parcelable, Parcelable.Creator<suggested_restaurant>
{
       
       public Integer suggested_restaurant_id;
       
       public String google_places_id;
       public String google_places_reference;
       public String name;
       public String formatted_address;
       /**
        * Coordinates are boxed Double so either can be null. They are written with writeValue and
        * read back as Double.
        */
       public Double latitude;
       public Double longitude;
       public Integer total_votes;
       
       public String getTwitter_screen_name() {
		return twitter_screen_name;
	}

	public void setTwitter_screen_name(String twitter_screen_name) {
		this.twitter_screen_name = twitter_screen_name;
	}

	public String twitter_screen_name;
       
       
       public Integer getSuggested_restaurant_id() {
			return suggested_restaurant_id;
		}


		public void setSuggested_restaurant_id(Integer suggested_restaurant_id) {
			this.suggested_restaurant_id = suggested_restaurant_id;
		}


		public String getGoogle_places_id() {
			return google_places_id;
		}


		public void setGoogle_places_id(String google_places_id) {
			this.google_places_id = google_places_id;
		}


		public String getName() {
			return name;
		}


		public void setName(String name) {
			this.name = name;
		}


		public String getFormatted_address() {
			return formatted_address;
		}
		
		/**
		 * Returns name alone, which may be null, so any list or view that shows objects through
		 * toString displays just the restaurant name.
		 */
		public String toString() {
			return name;
		}


		public void setFormatted_address(String formatted_address) {
			this.formatted_address = formatted_address;
		}


		public Double getLatitude() {
			return latitude;
		}


		public void setLatitude(Double latitude) {
			this.latitude = latitude;
		}


		public Double getLongitude() {
			return longitude;
		}


		public void setLongitude(Double longitude) {
			this.longitude = longitude;
		}


		public Integer getTotal_votes() {
			return total_votes;
		}


		public void setTotal_votes(Integer total_votes) {
			this.total_votes = total_votes;
		}

		public String getGoogle_places_reference() {
			return google_places_reference;
		}

		public void setGoogle_places_reference(String google_places_reference) {
			this.google_places_reference = google_places_reference;
		}

		/**
		 * Two objects are equal only when both are suggested_restaurant and their google_places_id
		 * strings match. Name, votes and coordinates are ignored.
		 */
		@Override
	   public boolean equals(Object o) {
		   if (!(o instanceof suggested_restaurant))
			   return false;
		   return ((suggested_restaurant)o).getGoogle_places_id().equals(this.getGoogle_places_id());
	   }
	   
	   /**
	    * Hashes the same field that equals compares, using 0 for a null id, so equal objects share
	    * a hash bucket.
	    */
	   @Override
	   public int hashCode() {
		   return google_places_id == null ? 0 : google_places_id.hashCode();
	   }
       
      
	/**
	 * Returns false for every element name, so this class adds no element-specific parsing.
	 */
	@Override
	protected boolean parseSpecialCases(String name, XmlPullParser parser) throws SpecialParsingException 
    {	
   		return false;
    	
    }
    
    public suggested_restaurant()
    {
    }

    /**
     * Reads, in writeToParcel's order, the id, then four strings (places id, places reference,
     * name, address), then two Doubles and the vote count.
     */
    public suggested_restaurant(Parcel in)
    {
    	suggested_restaurant_id = ParcelableHelper.getInteger(in);
    	google_places_id = ParcelableHelper.getString(in);
    	google_places_reference = ParcelableHelper.getString(in);
    	name = ParcelableHelper.getString(in);
    	formatted_address = ParcelableHelper.getString(in);
    	latitude = ParcelableHelper.getValue(in, Double.class);
    	longitude = ParcelableHelper.getValue(in, Double.class);
    	total_votes = ParcelableHelper.getInteger(in);       
    }
 
    /**
     * Blank instance that serves as the Parcelable.Creator the platform looks up by this field
     * name.
     */
    public static final suggested_restaurant CREATOR = new suggested_restaurant();

    @Override
    public suggested_restaurant createFromParcel(Parcel source) {

            return new suggested_restaurant(source);
    }

    @Override
    public suggested_restaurant[] newArray(int size) {
            return new suggested_restaurant[size];
    }

    public int describeContents()
    {
            return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeValue(suggested_restaurant_id);
    	dest.writeString(google_places_id);
    	dest.writeString(google_places_reference);
    	dest.writeString(name);
    	dest.writeString(formatted_address);
    	dest.writeValue(latitude);
    	dest.writeValue(longitude);
    	dest.writeValue(total_votes);
    }
}
