/*
 * Static readers and writers for Parcel values, each loading a type with that class's own class
 * loader. writeList and getList form a pair that encodes a null list with a leading marker byte.
 */
package com.lanridex.consumer.helpers;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class ParcelableHelper {
	public static Boolean getBoolean(Parcel source) {
		return (Boolean)source.readValue(Boolean.class.getClassLoader());
	}
	
	public static Integer getInteger(Parcel source) {
		return (Integer)source.readValue(Integer.class.getClassLoader());
	}
	
	public static Long getLong(Parcel source) {
		return (Long)source.readValue(Long.class.getClassLoader());
	}
	
	public static String getString(Parcel source) {
		return source.readString();
	}
	
	public static String[] getStringArray(Parcel source) {
		return source.createStringArray();
	}
	
	public static <T> T getParcelable(Parcel source, Class<T> parcelableClass) {
		return (T)source.readParcelable(parcelableClass.getClassLoader());
	}
	
	public static <T> T getValue(Parcel source, Class<T> valueClass) {
		return (T)source.readValue(valueClass.getClassLoader());
	}
	
	public static <T> List<T> getList(Parcel source, Class<T> elementClass) {
		// Reads the marker byte that writeList wrote: zero yields null without consuming anything
		// more; any other value means list elements follow.
		List<T> list = source.readByte() != 0x00 ? new ArrayList<T>() : null;
		
		if (list != null) {
			source.readList(list, elementClass.getClassLoader());
		}
		
		return list;
	}
	
	/**
	 * Writes 0x00 for null, or 0x01 followed by the list; getList must read at the same position
	 * to stay aligned.
	 */
	public static <T> void writeList(Parcel dest, List<T> list) {
		if (list == null) {
			dest.writeByte((byte)(0x00));
		} else {
			dest.writeByte((byte)(0x01));
			dest.writeList(list);
		}
	}
}
