/*
 * Plain holder of a user's profile, contact, login, social-account and coordinate fields. It has
 * no parsing or parcel logic, and every field is public and mutable.
 */
package com.lanridex.consumer.models;

import java.util.Date;

public class UserInformation
{
	public String firstName;
	public String lastName;
	public String email;
	public String password;
	public String phone;
	public String zipCode;
	public String id;
	public Date birthDate;
	public String twitterId;
	public boolean twitterSharingEnabled;
	public String twitterImageURL;
	public String facebookId;
	public boolean facebookProfileSynced;
	public double lat;
	public double lon;

	public UserInformation()
	{

	}
}
