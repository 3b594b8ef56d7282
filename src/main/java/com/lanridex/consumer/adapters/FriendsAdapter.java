/*
 * Backs a searchable, multi-select list of Facebook friends. `friends` is the full list,
 * `filtered` supplies the rows, and `selectedFriends` holds the friends toggled by taps. Rows are
 * built from `filtered` and not from ArrayAdapter's own storage. The search filter copies the
 * case-insensitive name matches into `filtered` and mirrors them into the base storage, so the row
 * count matches. `add` only appends to `friends`, so a new friend shows up only after the filter
 * runs again; changes to `friends` and each filter pass lock on the adapter.
 */
package com.lanridex.consumer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.model.GraphUser;
import com.lanridex.consumer.R;
import com.lanridex.consumer.helpers.FacebookIntegrationHelper;
import com.lanridex.consumer.helpers.ImageLoader;
import com.lanridex.consumer.views.AsynchronousImageView;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends ArrayAdapter<GraphUser> {

	private List<GraphUser> friends;
	private List<GraphUser> filtered;
	private List<GraphUser> selectedFriends;
	private Context mContext;
	
	public FriendsAdapter(Context context) {
		super(context, 0);
		mContext = context;
		friends = new ArrayList<GraphUser>();
		filtered = new ArrayList<GraphUser>();
		selectedFriends = new ArrayList<GraphUser>();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so every field below is set again, including the check icon,
		// which would otherwise keep an earlier row's state.
		View friendView = convertView;
		if (friendView == null) {
			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            friendView = vi.inflate(R.layout.friend_list_item, null);
		}
		
		// Indexes `filtered`; this is only consistent because publishResults keeps the base
		// storage, and so getCount, the same size as `filtered`.
		GraphUser friend = filtered.get(position);
		TextView tv1 = (TextView) friendView.findViewById(R.id.fl_text_1);
		tv1.setText(friend.getName());
		
		AsynchronousImageView iconView = (AsynchronousImageView) friendView.findViewById(R.id.fl_icon);
		ImageLoader.loadImage(iconView, FacebookIntegrationHelper.getFacebookImageURL(friend.getId()), R.drawable.profilepic);
		
		ImageView friendSelected = (ImageView) friendView.findViewById(R.id.fl_selected);
		// Membership uses `equals`, so the selection holds only if the same friend objects stay in
		// the list.
		if (selectedFriends.contains(friend)) {
			friendSelected.setImageResource(R.drawable.ic_check_sel);
		} else {
			friendSelected.setImageResource(R.drawable.ic_check_empty);
		}
		
		return friendView;
	}
	
	public void add(GraphUser friend) {
		synchronized (this) {
			friends.add(friend);
			notifyDataSetChanged();	
		}
	}
	
	public void remove(GraphUser friend) {
		synchronized (this) {
			friends.remove(friend);
		}	
	}

	public void itemSelected(GraphUser friend) {
		// Toggle: tapping the same friend twice adds and then removes it, leaving the selection as
		// it was.
		if (selectedFriends.contains(friend)) {
			selectedFriends.remove(friend);

		} else {
			selectedFriends.add(friend);
		}
		notifyDataSetChanged();
	}
	
	public List<GraphUser> getSelection() {
		// The live list is returned, so the caller sees later toggles as they happen.
		return selectedFriends;
	}
	
	public void clear() {
		synchronized (this) {
			friends.clear();
		}
	}
	
    private Filter searchFilter = new Filter() {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
	        // A null constraint skips the loop, so the result is an empty list with a count of 0.
	        ArrayList<GraphUser> tempList = new ArrayList<GraphUser>();
	        filterResults.values = tempList;
	        synchronized (FriendsAdapter.this) {
	        if (constraint != null && friends != null) {
	        	
        		int length = friends.size();

	            for (int i = 0; i < length; i++) {
	            	GraphUser item = friends.get(i);
	                // Both sides are lowercased, so the constraint "an" matches both "Dana" and
	                // "ANNA".
	                if (item.getName().toLowerCase().contains(constraint.toString().toLowerCase())){
	                	tempList.add(item);
	                }
	            }
	            
	        	filterResults.values = tempList;
	        	filterResults.count = tempList.size();
	        } 

	        }
			return filterResults;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			synchronized (FriendsAdapter.this) {
				// Runs on the UI thread and swaps in the matches before the base storage is
				// rebuilt from them.
				filtered = (ArrayList<GraphUser>) results.values;
	 			notifyDataSetChanged();
	 			
	 			// only the displayed items are replaced; the full friend list stays
	 			FriendsAdapter.super.clear();
	 			int l = filtered.size();
	 			for(int i = 0;i < l;i++) {
	 				FriendsAdapter.super.add(filtered.get(i));
	 			}
	 			notifyDataSetInvalidated();
			}
			
		}
	};

	@Override
	public Filter getFilter() {
		return searchFilter;
	}
}
