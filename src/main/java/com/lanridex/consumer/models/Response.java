/*
 * Parses a server XML envelope into a status, a message and a list of model objects, and carries
 * the result between Android components as a Parcelable. parseXml reads status and message as text
 * and turns each child of the data element into a model instance by reflection. The one exception
 * is session_id, which goes to the UserStateDataStore singleton and is not kept in the response.
 * Parceling writes the class names first so the reading constructor can rebuild each item with its
 * own class.
 */
package com.lanridex.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.ParcelableHelper;
import com.lanridex.consumer.util.ServerResponseCode;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Server envelope holding a status, a message and typed data objects. dataClassNames[i] is the
 * fully qualified class of data[i], and both lists must stay the same length for parceling. T is
 * the item type a caller reads from getData; the parser does not check it.
 */
public class Response<T> implements Parcelable, Parcelable.Creator<Response> {

	private static final String DATA_TAG = "data";
	private static final String MESSAGE_TAG = "message";
	private static final String STATUS_TAG = "status";
	private static final String SESSION_ID_TAG = "session_id";

	private List<String> dataClassNames;
	private List<Object> data;
	private String message;
	private ServerResponseCode status;

	/**
	 * The parser must sit on the envelope's start tag. The loop advances before it checks anything
	 * and stops at the first END_TAG it meets at this level.
	 */
	public static Response parseXml(XmlPullParser parser) throws IllegalArgumentException, XmlPullParserException, IOException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException, ClassNotFoundException, InstantiationException {
		Response response = new Response();

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String tag = parser.getName();

				if (tag.equals(STATUS_TAG)) {
					// The text must be an integer, because Integer.valueOf throws
					// NumberFormatException otherwise; ServerResponseCode.fromValue then maps the
					// number to a code.
					response.status = ServerResponseCode.fromValue(Integer.valueOf(parser.nextText()));

					// nextText normally leaves the parser on the element's END_TAG; this extra
					// step runs only when it does not, so the outer next() moves on to the
					// following sibling.
					if (parser.getEventType() != XmlPullParser.END_TAG) {
						parser.next();
					}

				} else if (tag.equals(MESSAGE_TAG)) {
					response.message = parser.nextText();

					if (parser.getEventType() != XmlPullParser.END_TAG) {
						parser.next();
					}

				} else if (tag.equals(DATA_TAG))
					while (parser.next() != XmlPullParser.END_TAG) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							if (parser.getName().equals(SESSION_ID_TAG)) {
								String session_id = parser.nextText();

								if (parser.getEventType() != XmlPullParser.END_TAG) {
									parser.next();
								}

								// The session id is stored globally and is not added to data, so
								// data and dataClassNames keep the same length.
								UserStateDataStore.getInstance().setSession(session_id);
							} else {
								// each data child element names a model class that parses itself
								String className = "com.lanridex.consumer.models." + parser.getName();
								// For a child element X the class is
								// com.lanridex.consumer.models.X. It needs a public no-arg
								// constructor to create the receiver and a fromXmlParser(Class,
								// XmlPullParser) method whose return value becomes the item. Any
								// reflection failure propagates out of parseXml.
								response.dataClassNames.add(className);
								response.data.add(Class.forName(className).getMethod("fromXmlParser", Class.class, XmlPullParser.class)
										.invoke(Class.forName(className).newInstance(), Class.forName(className), parser));
							}
						}
					}

			}

		}

		return response;
	}

	public List<T> getData() {
		return (List<T>) data;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Every item gets the same class name, so a three-item list gets three copies of className.
	 * The given list itself is stored, so later changes to it show through.
	 */
	public void setData(List<Object> data, String className) {
		this.data = data;
		this.dataClassNames = new ArrayList<String>();
		for (int i = 0; i < data.size(); i++) {
			this.dataClassNames.add(className);
		}
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order must match Response(Parcel): the class-name list, then each item, then message,
	 * then status. Every item must be Parcelable for the cast to succeed.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelableHelper.writeList(dest, dataClassNames);
		for (int i = 0; i < data.size(); i++) {
			dest.writeParcelable((Parcelable) data.get(i), flags);
		}
		dest.writeString(message);
		dest.writeValue(status);
	}
	
	/**
	 * A Response instance serves as CREATOR, which works because the class implements
	 * Parcelable.Creator.
	 */
	public static final Response CREATOR = new Response();
	
	public Response() {
		this.data = new ArrayList<Object>();
		this.dataClassNames = new ArrayList<String>();
	}
	
	/**
	 * Reads back in writeToParcel's order, and each class name selects the class used to read the
	 * next item.
	 */
	public Response(Parcel source) {

		this.dataClassNames = ParcelableHelper.getList(source, String.class);
		this.data = new ArrayList<Object>();
		for (int i = 0; i < dataClassNames.size(); i++) {
			try {
				this.data.add(ParcelableHelper.getParcelable(source, Class.forName(dataClassNames.get(i))));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		this.message = ParcelableHelper.getString(source);
		this.status = ParcelableHelper.getValue(source, ServerResponseCode.class);
	}
	
	/**
	 * The two lists are new, but they share the same item objects as the source.
	 */
	public Response(Response response) {
		this.dataClassNames = new ArrayList<String>(response.dataClassNames);
		this.data = new ArrayList<Object>(response.data);
		this.message = response.message;
		this.status = response.status;
	}

	@Override
	public Response createFromParcel(Parcel source) {
		return new Response(source);
	}

	@Override
	public Response[] newArray(int size) {
		return new Response[size];
	}

	public ServerResponseCode getStatus() {
		return status;
	}

	public void setStatus(ServerResponseCode status) {
		this.status = status;
	}
}
