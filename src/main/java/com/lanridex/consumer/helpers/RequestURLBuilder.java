/*
 * Holds a base URL with a replaceable parameter list, plus static helpers that format and parse
 * dates using fixed US-locale patterns and wrap a Date in a Calendar. Each helper creates a new
 * SimpleDateFormat per call.
 */
package com.lanridex.consumer.helpers;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;

public class RequestURLBuilder {
	
	private String url;
	private List<NameValuePair> getParameters;
    
    public RequestURLBuilder(String urlValue){
        this.url = urlValue;
        // Starts with an empty parameter list; setParameters replaces this reference with the
        // caller's list.
        this.getParameters = new ArrayList<NameValuePair>();
    }
     
    public String getURL(){
        return this.url;
    }
     
    public void setParameters( List<NameValuePair> values ){
        this.getParameters = values;
    }
    
    public static String getURLDateFormat(Context context, Date date)
	{
    	if (date == null) {
			return null;
		}
    	// Produces four-digit year, month and day joined by hyphens; a null date returns null
    	// before formatting.
    	DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		return outputFormat.format(date);
	}
	
	public static String getDisplayDateFormat(Context context, Date date)
	{
		// Unlike getURLDateFormat, this has no null check, so the date must be non-null.
		DateFormat outputFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
		return outputFormat.format(date);
	}
	public static String getDisplayDateFormatMMDD(Context context, Date date)
	{
		DateFormat outputFormat = new SimpleDateFormat("MM/dd", Locale.US);
		return outputFormat.format(date);
	}
	
	
	public static Date getDate(Context context, String strDate, String dateFormat)
	{
		Date date = null;
		
		try {
			DateFormat inputFormat = new SimpleDateFormat(dateFormat, Locale.US);
			date = inputFormat.parse(strDate);
		} catch (Exception e) {}

		return date;
	}
	
	/**
	 * Behaves exactly like getDate, parsing with whatever pattern the caller supplies.
	 */
	public static Date getDateFromMMDD(Context context, String strDate, String dateFormat)
	{
		Date date = null;
		
		try {
			DateFormat inputFormat = new SimpleDateFormat(dateFormat, Locale.US);
			date = inputFormat.parse(strDate);
		} catch (Exception e) {}
		
		return date;
	}
	
	
	public static Calendar getCalendar(Context context, Date date) {
		if (date == null) {
			return null;
		} else {
			Calendar cal = Calendar.getInstance();
			// Copies the instant into a Calendar in the default time zone and locale.
			cal.setTimeInMillis(date.getTime());
			return cal;
		}
	}
	
}
