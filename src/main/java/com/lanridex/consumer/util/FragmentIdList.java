/*
 * Lists named identifiers with no attached values or behaviour, and DEFAULT is declared first so
 * its ordinal is 0.
 */
package com.lanridex.consumer.util;

public enum FragmentIdList {

	// Default
	DEFAULT, 
	VERIFYACCOUNTACTIVITY,
	LINUSFRAGMENT,
    FEEDBACKACTIVITY,
    INTRODIALOGFRAGMENT,
	SELECTCONTACT,
    LOGIN_INTRO,
    VERIFYEMAILACCOUNTACTIVITY,
    RESTAURANTDETAILS,
    RESTAURANTLISTFRAGMENT,
    PAYMENTSWEBVIEW,
    LOGIN_PHONE_ACTIVITY
	
}
