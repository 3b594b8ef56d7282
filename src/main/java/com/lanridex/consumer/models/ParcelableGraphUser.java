/*
 * Copies the needed profile fields and the session token out of a GraphUser so they can cross
 * activity boundaries in a Parcel. The GraphUser constructor reads the user once. writeToParcel
 * and the Parcel constructor then carry the seven fields in one fixed order, and CREATOR rebuilds
 * the object on the receiving side.
 */
package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.model.GraphUser;
import com.lanridex.consumer.helpers.ParcelableHelper;

import java.util.Date;

/**
 * The Facebook profile fields the app uses, with the session token and its expiry, copied out of
 * a GraphUser so they can be parceled. The birthday is Facebook's "MM/dd/yyyy" text.
 */
public class ParcelableGraphUser implements Parcelable
{
    private String facebookId;
    private String firstName;
    private String lastName;
    private String birthday;
    private String email;
    private String token;
    /**
     * Neither token nor expiry has a getter in this class; they are only carried inside the
     * parcel.
     */
    private Date expiry;

    public ParcelableGraphUser(GraphUser user, String token, Date expiry)
    {
        this.facebookId = user.getId();
        this.firstName = user.getFirstName();
        this.lastName = user.getLastName();
        this.birthday = user.getBirthday();
        // getProperty returns an Object, so the cast throws ClassCastException if the email
        // property holds anything other than a String.
        this.email = (String) user.getProperty("email");
        this.token = token;
        this.expiry = expiry;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. A new field has to go at the same
     * position in both methods, or every later field is read from the wrong slot.
     */
    public ParcelableGraphUser(Parcel in)
    {
        facebookId = ParcelableHelper.getString(in);
        firstName = ParcelableHelper.getString(in);
        lastName = ParcelableHelper.getString(in);
        birthday = ParcelableHelper.getString(in);
        email = ParcelableHelper.getString(in);
        token = ParcelableHelper.getString(in);
        // expiry is written with writeValue, not writeString, so it is read back through getValue
        // as a Date.
        expiry = ParcelableHelper.getValue(in, Date.class);
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout that the Parcel constructor depends on.
        dest.writeString(facebookId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(birthday);
        dest.writeString(email);
        dest.writeString(token);
        dest.writeValue(expiry);
    }

    /**
     * Android finds this static field by the name CREATOR; newArray lets it build typed arrays of
     * this class.
     */
    public static final Parcelable.Creator<ParcelableGraphUser> CREATOR = new Parcelable.Creator<ParcelableGraphUser>()
    {
        public ParcelableGraphUser createFromParcel(Parcel in)
        {
            return new ParcelableGraphUser(in);
        }

        public ParcelableGraphUser[] newArray(int size)
        {
            return new ParcelableGraphUser[size];
        }
    };
}
