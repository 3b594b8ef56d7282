/*
 * Parses a flat XML result that holds a record count, an error message, a data string and an
 * encode string, and parcels those four values. parseXml fills whichever of the four tags appear
 * and leaves the others null. The class is its own Parcelable.Creator and exposes an instance as
 * CREATOR.
 */
package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanridex.consumer.helpers.ParcelableHelper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Result implements Parcelable, Parcelable.Creator<Result> {

	private static final String RECORD_COUNT_TAG = "record_count";
	private static final String ERROR_MESSAGE_TAG = "error_message";
	private static final String DATA_TAG = "data";
    private static final String ENCODE_TAG = "encode";
	
	private Integer record_count;
	private String  error_message;
    private String  data;
    private String  encode;

	public Integer getRecord_count() {
		return record_count;
	}

	public void setRecord_count(Integer record_count) {
		this.record_count = record_count;
	}

	public String getError_message() {
		return error_message;
	}

	public void setError_message(String error_message) {
		this.error_message = error_message;
	}

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

	/**
	 * The parser must be on the result's start tag. The loop advances before it checks anything
	 * and ends at the first END_TAG it meets at this level.
	 */
	public static Result parseXml(XmlPullParser parser) throws IllegalArgumentException, XmlPullParserException, IOException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException, ClassNotFoundException, InstantiationException {
		Result response = new Result();

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String tag = parser.getName();

				if (tag.equals(RECORD_COUNT_TAG)) {
					// Non-numeric text throws NumberFormatException out of parseXml.
					response.record_count = Integer.valueOf(parser.nextText());

					// nextText usually ends on the tag's END_TAG; the extra next() runs only when
					// it does not, which keeps the outer loop stepping over sibling tags.
					if (parser.getEventType() != XmlPullParser.END_TAG) {
						parser.next();
					}
				} else if (tag.equals(ERROR_MESSAGE_TAG)) {
					response.error_message = parser.nextText();

					if (parser.getEventType() != XmlPullParser.END_TAG) {
						parser.next();
					}
				} else if (tag.equals(DATA_TAG)) {
					response.data = parser.nextText();

					if (parser.getEventType() != XmlPullParser.END_TAG) {
						parser.next();
					}
				} else if (tag.equals(ENCODE_TAG)) {
					response.encode = parser.nextText();

					if (parser.getEventType() != XmlPullParser.END_TAG) {
						parser.next();
					}
				}

			}

		}

		return response;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is error_message, record_count, data, encode, and Result(Parcel) reads in
	 * that same order. writeValue also accepts a null record_count.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.error_message);
        dest.writeValue(this.record_count);
		dest.writeString(this.data);
        dest.writeString(this.encode);
	}
	
	public static final Result CREATOR = new Result();
	
	public Result() {

	}
	
	/**
	 * Reads the four values in writeToParcel's order; swapping any two reads would put values in
	 * the wrong fields.
	 */
	public Result(Parcel source) {

        this.error_message = ParcelableHelper.getString(source);
        this.record_count = ParcelableHelper.getInteger(source);
        this.data = ParcelableHelper.getString(source);
        this.encode = ParcelableHelper.getString(source);
	}
	
	/**
	 * Copies the field references; the Strings and the Integer are immutable, so later changes to
	 * either object do not affect the other.
	 */
	public Result(Result response) {

        this.error_message = response.error_message;
        this.record_count = response.record_count;
        this.data = response.data;
        this.encode = response.encode;
    }

	@Override
	public Result createFromParcel(Parcel source) {
		return new Result(source);
	}

	@Override
	public Result[] newArray(int size) {
		return new Result[size];
	}
}
