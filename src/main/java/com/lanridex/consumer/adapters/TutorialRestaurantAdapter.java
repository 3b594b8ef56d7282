/*
 * Shows restaurants from its own restaurnatlist, not ArrayAdapter's storage, each with a name, an
 * image and a distance-plus-neighborhood line. Images load through an ImageFetcher, which callers
 * must set with setmImageFetcher before rows with a valid image URL are bound. add, remove and
 * clear change the list under the adapter lock and then refresh the views.
 */
package com.lanridex.consumer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.helpers.LocationHelper;
import com.lanridex.consumer.models.Contact;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

public class TutorialRestaurantAdapter extends ArrayAdapter<restaurant> {

	private final Context mContext;
	/**
	 * Replaced by reference in setRestaurnatlist, so later changes to the caller's list appear
	 * after the next refresh.
	 */
	private List<restaurant> restaurnatlist = new ArrayList<restaurant>();
	private ImageFetcher mImageFetcher;

	public ImageFetcher getmImageFetcher() {
		return mImageFetcher;
	}

	public void setmImageFetcher(ImageFetcher mImageFetcher) {
		this.mImageFetcher = mImageFetcher;
	}

	public List<restaurant> getRestaurnatlist() {
		return restaurnatlist;
	}

	public void setRestaurnatlist(List<restaurant> restaurnatlist) {
		this.restaurnatlist = restaurnatlist;
	}

	public TutorialRestaurantAdapter(Context context) {
		super(context, 0);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View turotialResView;

		// Inflates a row only when no recycled view is supplied.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			turotialResView = inflater
					.inflate(R.layout.turorial_list_item, null);
		} else {
			turotialResView = convertView;
		}

		restaurant res = restaurnatlist.get(position);

		ImageView resImage = (ImageView) turotialResView
				.findViewById(R.id.restaurant_image);
		TextView restaurant_name = (TextView) turotialResView
				.findViewById(R.id.restaurant_name);
		restaurant_name.setText(res.biz_name);

		TextView neignborhood = (TextView) turotialResView
				.findViewById(R.id.neighborhood);

		// Only a non-null, valid URL starts a load, and mImageFetcher must be set by then.
		if (res.image_url != null && URLUtil.isValidUrl(res.image_url)) {
			mImageFetcher.loadImage(res.image_url, resImage);
		}

		String neighborHood = "";

		// Prefers the neighborhood, then the city, else an empty string. For example, an empty
		// neighborhood with a city set shows the city.
		if (res.neighborhood != null && res.neighborhood.length() > 0) {
			neighborHood = res.neighborhood;
		} else if (res.city != null && res.city.length() > 0) {
			neighborHood = res.city;
		}

		// distance must be non-null, because doubleValue is called on it.
		neignborhood.setText(LocationHelper.getDistanceAndNeighborhoodDisplay(res.distance.doubleValue(), neighborHood));

		return turotialResView;
	}

	@Override
	public int getCount() {
		return restaurnatlist.size();
	}

	@Override
	public void add(restaurant restaurant) {
		synchronized (this) {
			restaurnatlist.add(restaurant);
			notifyDataSetChanged();
		}
	}

	@Override
	public void remove(restaurant contact) {
		synchronized (this) {
			restaurnatlist.remove(contact);
			notifyDataSetChanged();
		}
	}

	public void removeContact(Contact contact) {
		synchronized (this) {
			if (restaurnatlist.contains(contact)) {
				// Unlike remove, this does not refresh the attached views.
				restaurnatlist.remove(contact);
			}
		}
	}

	@Override
	public void clear() {
		synchronized (this) {
			restaurnatlist.clear();
			notifyDataSetChanged();
		}
	}

}
