/*
 * Turns a list of party contacts into horizontal rows that show each contact's name and
 * address-book photo. Tapping a photo sends that contact an SMS built from the queue status and
 * restaurant held in ContactDataStore. The adapter keeps its own contact list, and getCount,
 * getItem and getView read that list instead of ArrayAdapter's storage. Other builder methods
 * return standalone views: a single contact chip with an initials fallback, and "more" or
 * placeholder tiles. Those tiles open the contact picker when READ_CONTACTS is available and start
 * the permission flow when it is not.
 */
package com.lanridex.consumer.adapters;

import static android.Manifest.permission.READ_CONTACTS;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.activities.SelectContactsActivity;
import com.lanridex.consumer.activities.SelectContactsIntermediateActivity;
import com.lanridex.consumer.datastore.ContactDataStore;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.SharingHelper;
import com.lanridex.consumer.models.Contact;
import com.lanridex.consumer.models.queue_status;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.util.DeviceDetails;
import com.lanridex.consumer.views.CircleImageView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GViewAdapter extends ArrayAdapter<Contact> {

	private final Context mContext;
	/**
	 * Backing list for every index-based method. setPartyContacts swaps in the caller's list by
	 * reference, so the caller and this adapter share the same list object.
	 */
	private List<Contact> contacts = new ArrayList<Contact>();
	private restaurant restaurant;
	private static final int REQUEST_CONTACTS = 1;

	public GViewAdapter(Context context) {
		super(context, 0);
		mContext = context;
	}

	public restaurant getRestaurant() {
		return restaurant;
	}

	public void setRestaurant(restaurant restaurant) {
		this.restaurant = restaurant;
	}

	public List<Contact> getPartyContacts() {
		return contacts;
	}

	public void setPartyContacts(List<Contact> partyContacts) {
		this.contacts = partyContacts;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Contact getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id changes whenever entries before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contact contact = contacts.get(position);
		View contactView;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Reuses a recycled row when the ListView supplies one. Inflating against parent with
		// attachToRoot false keeps the layout params without adding the view to the parent.
		if (convertView == null) {
			contactView = inflater.inflate(R.layout.horizontal_listview, parent,
					false);
		} else {
			contactView = convertView;
		}
		TextView tv1 = (TextView) contactView.findViewById(R.id.contact_name);
		tv1.setText(contact.getDisplayName());
		final CircleImageView icon = (CircleImageView) contactView
				.findViewById(R.id.activity_contact_profile_image);

		// The photo is read from the contacts provider on every bind, on the calling thread. A
		// null result falls back to the default profile picture.
		Bitmap imageicon = openPhoto(contact.getIdContact());

		if (imageicon != null) {
			icon.setImageBitmap(imageicon);
		} else {
			icon.setImageResource(R.drawable.profilepic);
		}

		// The listener is rebuilt on each bind, so a recycled row texts the contact at its current
		// position.
		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final queue_status queue_status = ContactDataStore.getInstance()
						.getQueue_status();
				final restaurant restaurant = ContactDataStore.getInstance()
						.getRestaurant();
				String smstext = mContext.getString(R.string.activity_contact_text);
				// Fills the template tokens. 1d becomes the party size only when it is positive,
				// 2d becomes the business name only when it is non-empty, and 3d becomes the
				// shared URL. Each missing value becomes an empty string; for example, a null
				// queue_status blanks both 1d and 3d.
				smstext = (smstext.replace("1d", (queue_status!=null && queue_status.party_size!=null && queue_status.party_size.intValue()>0)?"" + queue_status.party_size:"")).replace("2d", (restaurant!=null && restaurant.biz_name!=null && restaurant.biz_name.length()>0)? restaurant.biz_name:"").replace("3d", (queue_status!=null && queue_status.nowait_together_url!=null)?queue_status.nowait_together_url:"");
				SharingHelper.sendSms(mContext, smstext,
						contact.getPhoneNumber());

			}
		});

		return contactView;
	}

	/**
	 * Looks up the photo directory under the contact's URI and decodes its PHOTO blob. Returns
	 * null when the cursor is null or empty, the blob is null, or decoding fails. contactId must
	 * be a numeric string, since Long.valueOf throws NumberFormatException otherwise.
	 */
	public Bitmap openPhoto(String contactId) {
		Bitmap photo = null;
		Uri contactUri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI,
				Long.valueOf(contactId));
		Uri photoUri = Uri.withAppendedPath(contactUri,
				ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
		Cursor cursor = mContext.getContentResolver().query(
				photoUri,
				new String[] { ContactsContract.Contacts.Photo.PHOTO }, null,
				null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				byte[] data = cursor.getBlob(0);
				if (data != null) {
					photo = BitmapFactory.decodeStream(new ByteArrayInputStream(
							data));
				}
			}
		} finally {
			// The finally block closes the cursor even when getBlob or decoding throws.
			cursor.close();
		}
		return photo;
	}

	@Override
	public void add(Contact object) {
		// Appends to the adapter's own list, not ArrayAdapter's storage, then refreshes the
		// attached views.
		synchronized (this) {
			contacts.add(object);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Builds a detached contact chip that is tied to no list position and is inflated fresh on
	 * each call. hideName hides the name label. newPIL picks the no-photo fallback: initials over
	 * a background colour instead of the default picture.
	 */
	public View getView(Contact contact, boolean hideName, boolean newPIL) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contactView = inflater.inflate(R.layout.horizontal_listview, null, false);

		TextView tv1 = (TextView) contactView.findViewById(R.id.contact_name);
		TextView tv2 = (TextView) contactView.findViewById(R.id.myImageViewText);
		// The initials label starts hidden and is shown only in the newPIL no-photo branch.
		tv2.setVisibility(View.GONE);
		tv1.setText(contact.getDisplayName());
		if(hideName){
			tv1.setVisibility(View.GONE);
		}
		else{
			tv1.setVisibility(View.VISIBLE);
		}
		final CircleImageView icon = (CircleImageView) contactView.findViewById(R.id.activity_contact_profile_image);

		Bitmap imageicon = openPhoto(contact.getIdContact());

		if (imageicon != null) {
			icon.setImageBitmap(imageicon);
		} else {
			if (!newPIL)
				icon.setImageResource(R.drawable.profilepic);
			else {
				tv2.setVisibility(View.VISIBLE);
				String first = parseDisplayName(contact.getDisplayName());

				tv2.setText(first);
				// A plain colour resource fills the circle so the initials text sits on a solid
				// background.
				icon.setImageResource(R.color.list_view_background);
			}

		}

		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final queue_status queue_status = ContactDataStore.getInstance()
						.getQueue_status();
				final restaurant restaurant = ContactDataStore.getInstance()
						.getRestaurant();
				String smstext = mContext.getString(R.string.activity_contact_text);
				smstext = (smstext.replace("1d", (queue_status!=null && queue_status.party_size!=null && queue_status.party_size.intValue()>0)?"" + queue_status.party_size:"")).replace("2d", (restaurant!=null && restaurant.biz_name!=null && restaurant.biz_name.length()>0)? restaurant.biz_name:"").replace("3d", (queue_status!=null && queue_status.nowait_together_url!=null)?queue_status.nowait_together_url:"");
				SharingHelper.sendSms(mContext, smstext,
						contact.getPhoneNumber());
				

			}
		});

		return contactView;
	}
	

	/**
	 * The restaurant is stored in ContactDataStore before the picker opens, so the picker can read
	 * it. The picker starts only when READ_CONTACTS is already granted or the device is below Marshmallow.
	 */
	public View getViewTextMore(Activity mContext) {
		// The mContext parameter shadows the field. The Activity passed here inflates the tile and
		// starts the picker, while requestContactsPermission uses the context given to the
		// constructor.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contactView = inflater.inflate(
				R.layout.horizontal_listview_text_more, null, false);

		contactView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactDataStore.getInstance().setRestaurant(restaurant);
				if(DeviceDetails.isMArshMallow())
				{
					// Without the permission, this click only starts the permission flow and
					// returns; it neither opens the picker nor logs the event.
					if(ActivityCompat.checkSelfPermission(mContext, READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
					{
						requestContactsPermission();
						return;
					}
				}

				HashMap<String, String> object = new HashMap<String,String>();
				// The analytics event is sent only on the path that opens the picker. It carries
				// the restaurant params plus the source value.
				object = FlurryHelper.addRestaurantParams(mContext, restaurant, object);
				object.put(mContext.getResources().getString(R.string.mixpanel_param_source), mContext.getResources().getString(R.string.mixpanel_value_pil));
				FlurryHelper.trackEvent(mContext, mContext.getResources().getString(R.string.mixpanel_event_include_guests_tapped), object);
				Intent in = new Intent(mContext,
						SelectContactsActivity.class);
				// Request code 0 carries the picker's result back to the calling Activity.
				mContext.startActivityForResult(in, 0);
			}
		});

		return contactView;
	}
	
	/**
	 * Casts the constructor context to Activity, so the adapter must have been created with an
	 * Activity. When no rationale is due, it requests READ_CONTACTS with REQUEST_CONTACTS.
	 * Otherwise it opens SelectContactsIntermediateActivity instead of asking directly. It returns
	 * true exactly when the permission request was issued.
	 */
	private boolean requestContactsPermission()
	{
		boolean hasPermission = true;
		// Should we show an explanation?
		if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext,
				READ_CONTACTS)) {
			hasPermission = false;
			// No explanation needed, we can request the permission.

			ActivityCompat.requestPermissions((Activity) mContext,
					new String[]{READ_CONTACTS},
					REQUEST_CONTACTS);

			// REQUEST_CONTACTS is an
			// app-defined int constant. The callback method gets the
			// result of the request.
		}   

		else{
			Intent in = new Intent(mContext,
					SelectContactsIntermediateActivity.class);
			mContext.startActivity(in); 
		}
		return !hasPermission;
	}

	/**
	 * Like getViewTextMore, opens the picker and tracks the event only when READ_CONTACTS is
	 * already granted or the device is below Marshmallow.
	 */
	public View getViewPlaceHolder(Activity mContext, boolean addMore) {

		// Uses the same tile layout as getViewTextMore; addMore only toggles the text_more label.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contactView = inflater.inflate(
				R.layout.horizontal_listview_text_more, null, false);

		TextView tv1 = (TextView) contactView.findViewById(R.id.text_more);

		if (addMore) {
			tv1.setVisibility(View.VISIBLE);
		} else {
			tv1.setVisibility(View.GONE);
		}

		final CircleImageView icon = (CircleImageView) contactView
				.findViewById(R.id.activity_contact_profile_image);
		icon.setVisibility(View.VISIBLE);
		icon.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.ic_partypeople_placeholder_blue));

		// Unlike getViewTextMore, the click target is the icon, not the whole tile.
		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactDataStore.getInstance().setRestaurant(restaurant);
				if(DeviceDetails.isMArshMallow() && ActivityCompat.checkSelfPermission(mContext, READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
				{
					requestContactsPermission();
				}
				else{
					HashMap<String, String> object = new HashMap<String,String>();
					object = FlurryHelper.addRestaurantParams(mContext, restaurant, object);
					object.put(mContext.getResources().getString(R.string.mixpanel_param_source), mContext.getResources().getString(R.string.mixpanel_value_pil));
					FlurryHelper.trackEvent(mContext, mContext.getResources().getString(R.string.mixpanel_event_include_guests_tapped), object);
					Intent in = new Intent(mContext,
						SelectContactsActivity.class);
					mContext.startActivityForResult(in, 0);
				}
			}
		});

		return contactView;
	}
	
	// Builds the initials from the words of a display name.
	private String parseDisplayName(String displayName)
	{
		 // Splitting on single spaces leaves empty pieces wherever spaces repeat, and those pieces
		 // are skipped. For example, "Ann  Marie Lee" gives "AML", and a name made only of spaces
		 // gives an empty string.
		 String[] splitString = displayName.split(" ");
		String firstName = "";
		 for(String string : splitString)
		 {
			 if (string.length() == 0)
				 continue;
			 firstName=firstName+string.substring(0, 1);
		 }
		 
		 return firstName;
	}
}
