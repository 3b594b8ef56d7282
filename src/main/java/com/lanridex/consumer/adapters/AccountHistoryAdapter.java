/*
 * Feeds a ListView whose first row is an account header and whose other rows are past visits, all
 * counted from the visits list. getView picks one of two layouts by position, and getItemViewType
 * reports the same split so a recycled row comes back to a row of the same kind. The header reads
 * the user from the UserStateDataStore singleton and the counts from the consumer given through
 * setConsumer. Tapping the photo asks ImageSelectorHelper to open a picker from the fragment's
 * activity, so setFragment must be called before that tap.
 */
package com.lanridex.consumer.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.database.DatabaseHandler;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.fragments.AccountProfileFragment;
import com.lanridex.consumer.helpers.DBBitmapHelper;
import com.lanridex.consumer.helpers.ImageSelectorHelper;
import com.lanridex.consumer.models.UserInformation;
import com.lanridex.consumer.models.consumer;
import com.lanridex.consumer.models.time_saved;
import com.lanridex.consumer.models.visit;
import com.lanridex.consumer.util.DateHelper;
import com.lanridex.consumer.views.AsynchronousImageView;
import com.lanridex.consumer.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AccountHistoryAdapter extends ArrayAdapter<visit> {

    private final Context mContext;

    /**
     * Reassigned each time the header row is bound, so these point at the header views currently
     * in use and let other code update the counts later.
     */
    public TextView totalVisits;
    public TextView hoursSaved;
    private List<visit> visits = new ArrayList<visit>();

    /**
     * Fetched when the header is bound, which happens before its click listener can fire and use
     * it.
     */
    ImageSelectorHelper helper;

    private AccountProfileFragment fragment;
    private consumer consumer;

    public AccountProfileFragment getFragment() {
        return fragment;
    }

    public void setFragment(AccountProfileFragment fragment) {
        this.fragment = fragment;
    }

    public consumer getConsumer() {
        return consumer;
    }

    public void setConsumer(consumer consumer) {
        this.consumer = consumer;
    }

    public AccountHistoryAdapter(Context context) {
        super(context, 0);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = convertView;
        if (v == null) {
            // A row is inflated only when there is nothing to recycle: position 0 gets the header
            // layout and every other position the history item layout.
            if (position == 0) {
                v = inflater.inflate(R.layout.account_details_history, null);
            } else {
                v = inflater.inflate(R.layout.fragment_profile_account_details_list_item, null);
            }
        }
        // Binding runs for new and recycled views alike, so each row is refilled from current
        // data.
        if (position == 0) {
            generateaccountDetails(position, v);
        } else {
            generateHistoryDetails(position, v);
        }
        return v;
    }

    private void generateaccountDetails(int position, View v) {
        CircleImageView profileImageView = (CircleImageView) v.findViewById(R.id.profile_imageview_profile_image);
        totalVisits = (TextView) v.findViewById(R.id.fragment_profile_account_details_total_visits);
        hoursSaved = (TextView) v.findViewById(R.id.fragment_profile_account_details_hours_saved);
        TextView name = (TextView) v.findViewById(R.id.fragment_profile_account_details_name);
        TextView phone = (TextView) v.findViewById(R.id.fragment_profile_account_details_phone);
        UserInformation userInfo = UserStateDataStore.getInstance().getUserInformation();
        name.setText(UserStateDataStore.getInstance().getDisplayName(userInfo));
        if (userInfo.phone != null) {
            String formatted = FormatStringAsPhoneNumber(userInfo.phone);
            phone.setText(formatted);
        }
        // With no consumer the header shows 0 visits and 0.0 hours; with one, hours come from the
        // first total_time_saved entry.
        totalVisits.setText(consumer != null ? consumer.visit_count : "0");

        hoursSaved.setText(consumer != null ? consumer.total_time_saved.get(0).getHours() : "0.0");
        helper = ImageSelectorHelper.getInstance();
        // Registering the view lets the helper place a newly chosen picture into it; the picture
        // shown now comes from the local database.
        helper.setProfileImageView(profileImageView);
        loadProfileImage(profileImageView);

        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.openImageIntent(fragment.getActivity());
            }
        });
    }

    /**
     * Formats by length alone, without checking for digits: 7 turns "5551234" into "555-1234", 10
     * turns "5551234567" into "(555) 123-4567", 11 turns "15551234567" into "1 (555) 123-4567",
     * and 12 turns "445551234567" into "+44 (555) 123-4567". Any other length returns null, and a
     * null input throws, which is why the caller checks for null first.
     */
    public static String FormatStringAsPhoneNumber(String unformatted) {
        String formatted = null;
        switch (unformatted.length()) {
            case 7:
                formatted = String.format("%s-%s", unformatted.substring(
                        0, 3), unformatted.substring(3, 7));
                break;
            case 10:
                formatted = String.format("(%s) %s-%s", unformatted.substring(
                        0, 3), unformatted.substring(3, 6), unformatted
                        .substring(6, 10));
                break;
            case 11:
                formatted = String.format("%s (%s) %s-%s", unformatted
                        .substring(0, 1), unformatted.substring(1, 4),
                        unformatted.substring(4, 7), unformatted.substring(
                                7, 11));
                break;
            case 12:
                formatted = String.format("+%s (%s) %s-%s", unformatted
                        .substring(0, 2), unformatted.substring(2, 5),
                        unformatted.substring(5, 8), unformatted.substring(
                                8, 12));
                break;
        }
        return formatted;
    }

    private void generateHistoryDetails(int position, View v) {
        // Row positions index visits directly, and position 0 goes to the header, so this reads
        // indices from 1 upward.
        visit visit = visits.get(position);
        TextView date = (TextView) v.findViewById(R.id.fragment_profile_account_details_date);
        TextView restaurantName = (TextView) v.findViewById(R.id.fragment_profile_account_details_res_name);
        TextView neighborhood = (TextView) v.findViewById(R.id.fragment_profile_account_details_res_neighbor);
        TextView guests = (TextView) v.findViewById(R.id.fragment_profile_account_details_guests);
        TextView minutesSaved = (TextView) v.findViewById(R.id.fragment_profile_account_details_minutes_saved);
        LinearLayout saved_layout = (LinearLayout) v.findViewById(R.id.saved_layout);
        LinearLayout saving_layout = (LinearLayout) v.findViewById(R.id.saving_layout);

        // An "enqueued" state, in any letter case, shows the saving layout; any other state shows
        // the saved layout.
        if (visit.state.equalsIgnoreCase("enqueued")) {
            saving_layout.setVisibility(View.VISIBLE);
            saved_layout.setVisibility(View.GONE);
        } else {
            saving_layout.setVisibility(View.GONE);
            saved_layout.setVisibility(View.VISIBLE);
        }

        if (visit.queue_time > 0) {
            // queue_time is in seconds and is scaled to milliseconds for the formatter, e.g. 90
            // becomes 90000; zero or less skips this line.
            date.setText(DateHelper.formatdate(visit.queue_time * 1000));
        }
        restaurantName.setText(visit.biz_name);

        // A null or empty neighborhood removes the line from the layout instead of leaving a blank
        // gap.
        if (visit.neighborhood != null && visit.neighborhood.length() > 0) {
            neighborhood.setVisibility(View.VISIBLE);
            neighborhood.setText(visit.neighborhood);
        } else {
            neighborhood.setVisibility(View.GONE);
        }
        guests.setText(visit.party_size);
        // Only INDIVIDUAL entries set the minutes; with several, the last one wins, and with none
        // the text is left as it was.
        for (time_saved time : visit.time_saved) {
            if (time.getTimeType().equals(time_saved.TimeType.INDIVIDUAL)) {
                minutesSaved.setText(time.getMinutes() + "");
            }
        }
    }


    @Override
    public void add(visit visit) {
        // Adding notifies the list at once, while remove and clear below change the list without
        // notifying, so rows update only at the next notifyDataSetChanged.
        synchronized (this) {
            visits.add(visit);
            notifyDataSetChanged();
        }
    }

    @Override
    public void remove(visit visit) {
        synchronized (this) {
            visits.remove(visit);
        }
    }

    @Override
    public visit getItem(int position) {
        return visits.get(position);
    }

    @Override
    public void clear() {
        synchronized (this) {
            visits.clear();
        }
    }

    public List<visit> getVisits() {
        return visits;
    }

    public void setVisits(List<visit> visits) {
        // Replaces the list reference without notifying; the header still takes position 0 of the
        // new list.
        this.visits = visits;
    }

    @Override
    public int getCount() {
        return visits.size();
    }

    private static final int ITEM_VIEW_TYPE_ACCOUNT = 0;
    private static final int ITEM_VIEW_TYPE_HISTORY = 1;

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the layout choice in getView: 0 for the header row, 1 for each history
        // row.
        return position == 0 ? ITEM_VIEW_TYPE_ACCOUNT : ITEM_VIEW_TYPE_HISTORY;
    }

    /**
     * fetch image from database
     */
    public void loadProfileImage(AsynchronousImageView profileImageView) {
        // A new DatabaseHandler is made on each call; null or empty bytes fall back to the
        // add-photo drawable.
        DatabaseHandler dbHandler = new DatabaseHandler(mContext);
        byte[] user_image = dbHandler.Get_image();
        if (user_image != null && user_image.length > 0) {
            Bitmap userPhoto = DBBitmapHelper.getImage(user_image);
            profileImageView.setImageBitmap(userPhoto);
        } else {
            profileImageView.setImageResource(R.drawable.btn_addphoto);
        }
    }
}
