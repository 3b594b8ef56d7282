/*
 * Shows phone contacts as a searchable list split into sections by initial, with a mark on
 * selected rows and a strip of chips for the chosen contacts. Rows are read from filtered, which
 * only the search filter fills; publishResults also refills ArrayAdapter's own list with the same
 * items, and that inner list gives the row count since getCount is not overridden, so nothing
 * shows until a filter has run. itemSelected toggles a contact and rebuilds the chips in the
 * layout given through setSelectedContactsView, which must be set before the first selection.
 * Photos come from the Contacts provider by contact id.
 */
package com.lanridex.consumer.adapters;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.models.Contact;
import com.lanridex.consumer.views.CircleImageView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends ArrayAdapter<Contact> {


    private final Context mContext;
    /**
     * Source list the filter searches; changing it does not change the visible rows until the
     * filter runs again.
     */
    private List<Contact> contacts = new ArrayList<Contact>();
    /**
     * Replaced wholesale by each filter result; it becomes null when the filter ran with a null
     * query.
     */
    private List<Contact> filtered = new ArrayList<Contact>();
    /**
     * Final and untouched by setContacts or filtering, so a selection survives a new search.
     */
    private final List<Contact> selectedContacts = new ArrayList<Contact>();
    private LinearLayout selectedContactsView;

    public ContactListAdapter(Context context) {
        super(context, 0);
        mContext = context;
    }


    public LinearLayout getSelectedContactsView() {
        return selectedContactsView;
    }

    public void setSelectedContactsView(LinearLayout selectedContactsView) {
        this.selectedContactsView = selectedContactsView;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    /**
     * The visible rows stay as they were until the filter runs on the new list.
     */
    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }


    public void clearContacts() {
        contacts.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.contact_list_item, null);
        }
        Contact contact = filtered.get(position);
        LinearLayout header = (LinearLayout) v.findViewById(R.id.section);
        String label = contact.getDisplayName();
        // The section letter is the upper-cased first character of the display name, so an empty
        // name throws here.
        char firstChar = label.toUpperCase().charAt(0);
        TextView tv;
        // A header shows on the first row and wherever the initial differs from the row above,
        // e.g. Alice, amy, Bob gives headers A and B only.
        if (position == 0) {
            header.setVisibility(View.VISIBLE);
            tv = (TextView) v.findViewById(R.id.sectioninfo);
            tv.setText(label.substring(0, 1).toUpperCase());
        } else {
            Contact precontact = filtered.get(position - 1);
            String preLabel = precontact.getDisplayName();
            char preFirstChar = preLabel.toUpperCase().charAt(0);
            if (firstChar != preFirstChar) {
                header.setVisibility(View.VISIBLE);
                tv = (TextView) v.findViewById(R.id.sectioninfo);
                tv.setText(label.substring(0, 1).toUpperCase());
            } else {
                header.setVisibility(View.GONE);
            }
        }

        TextView tv1 = (TextView) v.findViewById(R.id.contact_text_1);
        tv1.setText(contact.getDisplayName());

        final CircleImageView icon = (CircleImageView) v.findViewById(R.id.contact_icon);
        // The photo is queried each time a row is bound; a contact without one gets the default
        // picture.
        Bitmap imageicon = openPhoto(contact.getIdContact());
        if (imageicon != null) {
            icon.setImageBitmap(imageicon);
        } else {
            icon.setImageResource(R.drawable.profilepic);
        }

        ImageView selected = (ImageView) v.findViewById(R.id.contact_selected);
        if (selectedContacts.contains(contact)) {
            selected.setImageResource(R.drawable.ic_selected);
        } else {
            selected.setImageDrawable(tv1.getBackground());
        }
        return v;
    }

    // load contacts images from contact's id
    public Bitmap openPhoto(String id) {
        // The id must parse as a long or Long.valueOf throws. Null comes back when there is no
        // cursor, no row or no blob, and the finally block closes the cursor on each path after
        // the query succeeds.
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(id));
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        Cursor cursor = mContext.getContentResolver().query(photoUri,
                new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    return BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                }
            }
        } finally {
            cursor.close();
        }
        return null;
    }


    @Override
    public void add(Contact contact) {
        synchronized (this) {
            contacts.add(contact);
            notifyDataSetChanged();
        }
    }

    @Override
    public void remove(Contact contact) {
        synchronized (this) {
            contacts.remove(contact);
        }
    }

    /**
     * Like remove but checks membership first; neither refreshes the view.
     */
    public void removeContact(Contact contact) {
        synchronized (this) {
            if (contacts.contains(contact)) {
                contacts.remove(contact);
            }
        }
    }

    /**
     * A second call for the same contact undoes the first; both the row marks and the chip strip
     * are redrawn.
     */
    public void itemSelected(Contact contact) {
        if (selectedContacts.contains(contact)) {
            selectedContacts.remove(contact);
        } else {
            selectedContacts.add(contact);
        }
        notifyDataSetChanged();
        generateSelectedContactsViews();
    }

    public List<Contact> getSelection() {
        return selectedContacts;
    }


    @Override
    public void clear() {
        synchronized (this) {
            contacts.clear();
        }
    }

    @Override
    public Filter getFilter() {
        return searchFilter;
    }

    /**
     * Matches contacts by display name or by phone number digits.
     */
    private final Filter searchFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            ArrayList<Contact> tempList = new ArrayList<Contact>();
            // A null query leaves values null and count 0, which publishResults turns into an
            // empty list.
            if (constraint != null && contacts != null) {
                int length = contacts.size();
                int i = 0;
                while (i < length) {
                    Contact item = contacts.get(i);
                    // A contact matches if its lower-cased name contains the lower-cased query, or
                    // if the query keeps characters after separators are stripped and the stripped
                    // phone number contains them; e.g. "555-12" becomes "55512" and matches "(555)
                    // 123-4567". A query of letters only strips to empty, so only the name test
                    // applies.
                    if (item.getDisplayName().toLowerCase().contains(constraint.toString().toLowerCase()) || (PhoneNumberUtils.stripSeparators(constraint.toString().toLowerCase()).length() > 0 && PhoneNumberUtils.stripSeparators(item.getPhoneNumber()).contains(PhoneNumberUtils.stripSeparators(constraint.toString().toLowerCase())))) {
                        tempList.add(item);
                    }
                    i++;
                }
                filterResults.values = tempList;
                filterResults.count = tempList.size();
            }
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // ArrayAdapter's own clear and add are called directly, so contacts stays untouched
            // and the inner list ends up holding exactly the filtered items that set the row
            // count.
            synchronized (ContactListAdapter.this) {
                filtered = (ArrayList<Contact>) results.values;
                notifyDataSetChanged();
                ContactListAdapter.super.clear();
                if (filtered != null) {
                    for (int i = 0, l = filtered.size(); i < l; i++) {
                        ContactListAdapter.super.add(filtered.get(i));
                    }
                }
                notifyDataSetInvalidated();
            }
        }
    };


    private void generateSelectedContactsViews() {
        // Rebuilds each chip from scratch so the strip matches selectedContacts in the order they
        // were selected.
        selectedContactsView.removeAllViews();
        if (!selectedContacts.isEmpty() && selectedContacts.size() > 0) {
            for (int i = 0; i < selectedContacts.size(); i++) {
                selectedContactsView.addView(getView(selectedContacts.get(i)));
            }
        }
    }

    /**
     * Builds one chip for the selected strip, separate from the list rows and not recycled.
     */
    private View getView(final Contact contact) {
        final View v;
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.contact_show_selected, null, false);

        TextView tv1 = (TextView) v.findViewById(R.id.contact_name);
        tv1.setText(contact.getDisplayName());

        final CircleImageView icon = (CircleImageView) v.findViewById(R.id.activity_contact_profile_image);
        final Bitmap imageicon = openPhoto(contact.getIdContact());
        if (imageicon != null) {
            icon.setImageBitmap(imageicon);
        } else {
            icon.setImageResource(R.drawable.profilepic);
        }

        final Drawable defaultBackground = v.getBackground();
        // The highlight and the blue circle are applied while the entry has focus; the original
        // background and photo come back when it loses focus.
        v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackground(mContext.getResources().getDrawable(R.drawable.round_corners_layout_selected));
                    icon.setImageResource(R.drawable.blue_circle);
                } else {
                    v.setBackground(defaultBackground);
                    if (imageicon != null) {
                        icon.setImageBitmap(imageicon);
                    } else {
                        icon.setImageResource(R.drawable.profilepic);
                    }
                }
            }
        });

        // Tapping a chip deselects its contact, rebuilds the strip without it and clears its mark
        // in the list.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedContacts.remove(contact);
                generateSelectedContactsViews();
                notifyDataSetChanged();
            }
        });
        return v;
    }
}
