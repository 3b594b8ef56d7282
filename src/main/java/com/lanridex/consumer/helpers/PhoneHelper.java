package com.lanridex.consumer.helpers;

public class PhoneHelper {
	
	/**
	 * Only 10 or 11 characters are accepted, and 10 get a leading 1. For example 5551234567
	 * becomes 1 (555) 123-4567. Any other length returns "".
	 */
	public static String formatPhoneNumber(String number) {
		
		if(number == null) {
			return "";
		}
		int position = number.length();
		if(position < 10 || position > 11) {
			return "";
		} else if(position == 10) {
			number = "1" + number;
		}
		
		return String.format("%s (%s) %s-%s", number.substring(0,1), number.substring(1,4), number.substring(4,7), number.substring(7,11));
	}

	//function to validate the phone number
	public static boolean validateNumber(String number) {
		if(number == null) {
			return false;
		}
		int position=number.length();
		
		if(position < 10 || position > 11) {
			return false;
		}else if(position == 10) {
			// A 10-character number starting with 1 is rejected.
			if(number.substring(0,1).equals("1")) return false;
		}
		return true;
	}

	/**
	 * To check the validity of the phone #
	 * 
	 * @param phoneNumber - String number value.
	 * 
	 * @return boolean indicates whether the entered number is valid or not
	 */

	public static boolean validCellPhone(String phoneNumber){
		//the phone # length to be validated
		int validLen = 10;	  
		// Dashes are stripped before counting, so 555-123-4567 counts as 10.
		phoneNumber = phoneNumber.replace("-",""); 

		String firstChar = "";	 
		if((phoneNumber != null) && (phoneNumber.length() > 0))  {
			firstChar = phoneNumber.substring(0,1);
		}
		// A leading 1 raises the required length to 11.
		if ( "1".equals(firstChar) ){
			validLen = validLen + 1;
		}	  
		//validating the phone # by checking its length
		if(phoneNumber.length() == validLen)
			return true;
		else
			return false;
	}
}
