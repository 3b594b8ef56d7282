package com.lanridex.consumer.models;

import com.lanridex.consumer.exception.SpecialParsingException;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * The user's account as the server returns it. id comes from an id attribute or an id element.
 */
public class account extends XmlParsableObject<account>
{
	public String id;
	public String token;
	public String f_name;
	public String l_name;
	public String email;
	public List<String> phones = new ArrayList<String>();
	public String zip;
	public String birth_date;
	public String creation_date;
	public String facebook_id;
	public String twitter_id;

	public account()
	{
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	protected boolean parseSpecialCases(String name, XmlPullParser parser) throws SpecialParsingException
	{
		if (name.equals("phones")) {
			try {
				// Each phone child adds one entry; the loop ends on the phones end tag.
				while (parser.next() != XmlPullParser.END_TAG) {
					if (parser.getEventType() == XmlPullParser.START_TAG) {
						phones.add(parser.nextText());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new SpecialParsingException();
			}
			return true;
		}
		return false;
	}
}
