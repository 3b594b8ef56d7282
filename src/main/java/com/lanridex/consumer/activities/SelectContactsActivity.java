/*
 * Lets the user pick phone contacts, narrow the list by typed text, and send one SMS to the chosen
 * numbers. On create it either fills the adapter from the contacts cached in ContactDataStore,
 * minus those already stored in NWPreferences, or runs contactsAsynctask to read the device
 * contacts into that store and then reopen this screen so the cached path runs. A contact with
 * several numbers opens a chooser dialog that sets its selected phone before it joins the
 * adapter's selection. OK appends the selection to the stored list, builds the recipient string
 * and message body and passes them to SharingHelper; OK, cancel and back all end in
 * startLinusFragment, which brings RootActivity forward.
 */
package com.lanridex.consumer.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.adapters.ContactListAdapter;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.ContactDataStore;
import com.lanridex.consumer.helpers.GPSTracker;
import com.lanridex.consumer.helpers.SharingHelper;
import com.lanridex.consumer.models.Contact;
import com.lanridex.consumer.models.queue_status;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.util.FragmentIdList;
import com.lanridex.consumer.util.NWPreferences;

import java.util.ArrayList;
import java.util.List;

public class SelectContactsActivity extends AppCompatActivity {

    private ListView contactListView;
    private ContactListAdapter adapter;
    private EditText searchBar;
    private RelativeLayout contacts_loading_view;
    private ProgressBar progressbar;
    private TextView progressMessage;
    /**
     * Holds the last search text so onStart can apply the same filter again when the screen
     * returns to view.
     */
    private String filteringSequence = "";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Turns on the up arrow in the toolbar; returning true lets the menu be shown.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up arrow only closes this screen and does not call startLinusFragment, unlike
            // cancel, OK and back.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result=super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the system status bar dimension by name; getIdentifier returns 0 when it is not
        // found, so the method then returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // On API 21 and above the window is allowed to paint the system bar backgrounds itself.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        // Tints both the status bar and the navigation bar with colorPrimaryDark.
        com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        // enable navigation bar tint
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.colorPrimaryDark));
        TextView myTitle = (TextView) toolbar.findViewById(R.id.myTitle);
        myTitle.setText("Select Contacts");

        contactListView = (ListView)findViewById(R.id.activity_tag_Contacts_listview);
        contacts_loading_view = (RelativeLayout)findViewById(R.id.contacts_loading_view);
        progressbar = (ProgressBar)findViewById(R.id.listview_header_loading_imageview);
        progressMessage = (TextView)findViewById(R.id.progress_message);

        // Adapter here is instantiated with no data in it
        adapter = new ContactListAdapter(this);

        // The cached list is used only when contacts were loaded and no refresh was requested;
        // otherwise the background load runs and the list stays empty until it finishes.
        if (ContactDataStore.getInstance().isContactsLoaded() && !ContactDataStore.getInstance().isRefreshContacts()){
            refreshAdapter();
        } else{
            new contactsAsynctask().execute();
        }

        contactListView.setAdapter(adapter);

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Contact c =(Contact) parent.getItemAtPosition(position);
                // Contacts with more than one number go through the chooser dialog; others are
                // added at once with their default number. Clearing the search bar resets the
                // filter through afterTextChanged.
                if (c.getPhoneNumbers().size()>1){
                    showAlertDialog(c);
                } else {
                    adapter.itemSelected((Contact) parent.getItemAtPosition(position));
                    searchBar.setText("");
                }
            }
        });

        searchBar = (EditText) findViewById(R.id.activity_tag_Contacts_search_bar);
        searchBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit stores the text and refilters the adapter.
                filteringSequence = s.toString();
                adapter.getFilter().filter(filteringSequence);
            }
        });

        LinearLayout selectedContacts = (LinearLayout)findViewById(R.id.selectedContacts);
        TextView ok = (TextView)findViewById(R.id.ok_selection);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Contact> contacts = adapter.getSelection();
                String phoneList = "";
                String separator = "; ";

                // Samsung devices get a comma separator, all others a semicolon, so two numbers A
                // and B become "A, B" or "A; B".
                if (Build.MANUFACTURER.equalsIgnoreCase("samsung")){
                    separator = ", ";
                }

                if ( adapter.getSelection().size() > 0){
                    for (int i=0; i<adapter.getSelection().size(); i++){
                        // A non-empty selected phone, set by the chooser dialog, wins over the
                        // contact's default number. The separator is added after every entry but
                        // the last, so three contacts get two separators.
                        phoneList +=  (adapter.getSelection().get(i).getSelectedPhone()!=null && adapter.getSelection().get(i).getSelectedPhone().length()>0 ? adapter.getSelection().get(i).getSelectedPhone(): adapter.getSelection().get(i).getPhoneNumber());
                        if (i != contacts.size()-1)
                            phoneList +=  separator;
                    }
                    queue_status queueStatus= ContactDataStore.getInstance().getQueue_status();
                    restaurant restaurant= ContactDataStore.getInstance().getRestaurant();
                    // The new selection is appended to the previously stored contacts when there
                    // are any; otherwise the selection itself becomes the stored list.
                    // refreshAdapter later hides these stored contacts.
                    List<Contact> selectedContactList = NWPreferences.getStoreSelectedContacts(SelectContactsActivity.this);
                    if (contacts != null){
                        if (selectedContactList != null && selectedContactList.size()>0){
                            selectedContactList.addAll(contacts);
                        } else{
                            selectedContactList = contacts;
                        }
                    }
                    NWPreferences.setStoreSelectedContacts(SelectContactsActivity.this,selectedContactList);
                    // The screen is finished and RootActivity started before the SMS intent is
                    // sent, still using this activity as the context.
                    setResult(Activity.RESULT_OK, null);
                    finish();
                    startLinusFragment();
                    String smsBody = "";
                    if(restaurant != null){
                        // The string resource's placeholders 1d, 2d and 3d are replaced with the
                        // party size, the business name and the together URL; a missing name or
                        // URL becomes empty text. With no restaurant the body stays empty.
                        smsBody = getString(R.string.activity_contact_text).replace("1d", ""+queueStatus.party_size)
                                .replace("2d",(restaurant.biz_name!=null&&restaurant.biz_name.length()>0)?restaurant.biz_name:"")
                                .replace("3d", (queueStatus.nowait_together_url!= null)?queueStatus.nowait_together_url:"");
                    }
                    SharingHelper.sendSms(SelectContactsActivity.this, smsBody, phoneList);
                }else{
                    // With nothing selected, OK only leaves the screen without saving or sending.
                    finish();
                    startLinusFragment();
                }

            }
        });

        TextView cancel = (TextView)findViewById(R.id.cancel_selection);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startLinusFragment();
            }
        });


        adapter.setSelectedContactsView(selectedContacts);

    }
    /**
     * Builds one row per number as "label : number". The tapped row index is used directly on
     * getPhoneNumbers, so the labels and numbers lists must stay the same length and order, which
     * addPhoneNumbersandLabels keeps.
     */
    private void showAlertDialog(final Contact contact){

        AlertDialog.Builder builderSingle;
        // API 21 and above gets the themed dialog; older devices use the default builder.
        if (Build.VERSION.SDK_INT >= 21) {
            builderSingle = new AlertDialog.Builder(this, R.style.MyDatePickerDialogTheme);
        } else {
            builderSingle = new AlertDialog.Builder(this);
        }
        builderSingle.setIcon(R.drawable.ic_search_logo_blue);
        builderSingle.setTitle("Choose number");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(SelectContactsActivity.this, android.R.layout.select_dialog_singlechoice);
        int size = contact.getPhoneNumbers().size();
        for (int i = 0; i< size; i++){
            arrayAdapter.add(contact.getPhoneLabels().get(i) + " : " + contact.getPhoneNumbers().get(i));
        }
        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // which is the tapped row, so row 1 of a contact with numbers [A, B]
                        // selects B.
                        String phoneSelected = contact.getPhoneNumbers().get(which);
                        contact.setSelectedPhone(phoneSelected);
                        adapter.itemSelected(contact);
                        searchBar.setText("");
                        dialog.dismiss();
                    }
                });

        builderSingle.show();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Reapplies the stored search text so the list matches the search bar after the screen
        // comes back.
        adapter.getFilter().filter(filteringSequence);
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Stops location updates from the shared GPSTracker whenever this screen leaves the
        // foreground.
        GPSTracker.getInstance(this).stopUsingGPS();
    }

    /**
     * Takes the cached contacts, removes each one that the stored selected list matches through
     * remove, then refills the adapter. Contacts chosen in earlier visits therefore do not appear
     * again.
     */
    private void refreshAdapter(){
        List<Contact> contacts =  ContactDataStore.getInstance().getAllContacts();
        List<Contact> selectedContactList = NWPreferences.getStoreSelectedContacts(SelectContactsActivity.this);
        if (selectedContactList != null && selectedContactList.size()>0){
            for (Contact contact: selectedContactList) {
                contacts.remove(contact);
            }
        }
        adapter.clearContacts();
        for (Contact contact: contacts){
            adapter.add(contact);
        }
        contactListView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the screen; startLinusFragment then brings
        // RootActivity forward.
        super.onBackPressed();
        finish();
        startLinusFragment();

    }

    private void startLinusFragment(){
        // The preference flag and the global FRAGMENTID tell RootActivity that the user came from
        // contact selection.
        NWPreferences.setFromSelectContacts(this, true);
        NWApplication.FRAGMENTID = FragmentIdList.SELECTCONTACT;
        finish();
        Intent in = new Intent(this, RootActivity.class);
        // REORDER_TO_FRONT brings an existing RootActivity in the task to the front instead of
        // stacking a new copy.
        in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(in);

    }

    /**
     * Reads every device contact that has a phone number into ContactDataStore while showing
     * progress. The phone, id and name fields are overwritten for each contact row.
     */
    private class contactsAsynctask extends AsyncTask<Integer, Integer, Integer> {
        ContentResolver cr;
        Cursor cur;
        String phone =null;
        String id = null;
        String name = null;
        /**
         * Always null, so every Contact is created without a photo.
         */
        final Bitmap bitmap = null;

        contactsAsynctask(){
            cur = null;
        }
        @Override
        protected void onPreExecute() {
            // Shows the loading overlay at zero progress before the background work starts.
            contacts_loading_view.setVisibility(View.VISIBLE);
            progressMessage.setText("Loading Contacts");
            progressbar.setProgress(0);
        }
        @Override
        protected Integer doInBackground(Integer... Params) {

            try {
                // The store is emptied first so a reload does not duplicate contacts.
                ContactDataStore.getInstance().clearData();
                cr = getContentResolver();
                // All contacts, sorted by display name in ascending order; progressCount is the
                // total used for the percentages.
                cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "display_name ASC");
                int progressCount = cur.getCount();
                int progressIterator = 0;
                if (cur.getCount() > 0) {
                    while (cur.moveToNext()) {
                        ArrayList<String> contactPhoneNumbers = new ArrayList<>();
                        ArrayList<String> contactPhoneLabels = new ArrayList<>();
                        boolean isAdd = false;
                        id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                        name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        // HAS_PHONE_NUMBER is read as text and parsed; only contacts with a number
                        // are queried for phones and added.
                        if (Integer.parseInt(cur.getString(cur.getColumnIndex( ContactsContract.Contacts.HAS_PHONE_NUMBER ))) > 0) {
                            isAdd = true;
                            // One phone query per contact, matched by its contact id.
                            Cursor pCur = cr.query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?", new String[]{id}, null);
                            while (pCur.moveToNext()) {
                                String type;
                                phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                int phoneType = pCur.getInt(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                                // Type 0 is the custom type, whose text is in the LABEL column;
                                // other types are turned into their localized label such as
                                // Mobile.
                                if(phoneType != 0) {
                                    type = ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), phoneType, "").toString();
                                } else {
                                    type = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
                                }

                                // Duplicates are skipped here, but phone still keeps the last
                                // row's number.
                                addPhoneNumbersandLabels(phone, type, contactPhoneNumbers, contactPhoneLabels);
                            }
                            pCur.close();
                        }

                        if(isAdd) {
                            // The default phone is the last number read. For rows "555 1234" then
                            // "5551234" the list holds only the first, yet the default becomes
                            // "5551234".
                            Contact c = new Contact(id, name, phone, bitmap, contactPhoneNumbers, contactPhoneLabels);
                            ContactDataStore.getInstance().addContact(c);
                        }
                        // Sends the percent done before counting this row, the total, and the
                        // 1-based row number. With 200 contacts, row index 40 gives 40*100/200 =
                        // 20 and "41 of 200".
                        publishProgress(progressIterator*100/progressCount,progressCount, progressIterator+1);
                        progressIterator+=1;
                    }
                }
                cur.close();
                // These flags are set only after the whole cursor has been read. An exception
                // skips them and the task returns null.
                ContactDataStore.getInstance().setRefreshContacts(false);
                ContactDataStore.getInstance().setContactsLoaded(true);
                // The count signals success to onPostExecute; any exception falls through to the
                // null return.
                return progressCount;
            }catch(Exception e){
            }
            return null;
        }

        /**
         * PhoneNumberUtils.compare treats differently formatted forms of a number as equal, so
         * only the first form and its label are kept; both lists grow together to stay aligned.
         */
        public void addPhoneNumbersandLabels(String phone, String type, ArrayList<String> numbers, ArrayList<String> labels){
            boolean containsNumber = false;
            for (String str : numbers) {
                if(PhoneNumberUtils.compare(str, phone)) {
                    containsNumber = true;
                    break;
                }
            }
            if(!containsNumber) {
                numbers.add(phone);
                labels.add(type);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            progressbar.setProgress(values[0]);
            // The text changes only when the percent is a multiple of 10. With 3 contacts the
            // percents are 0, 33 and 66, so it shows only "1 of 3".
            if (values[0] % 10 == 0)
                progressMessage.setText("Loading Contacts " + values[2] +" of "+values[1]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The overlay is hidden whether or not loading succeeded.
            progressbar.setProgress(100);
            contacts_loading_view.setVisibility(View.GONE);
            // A failed load stays on the empty list rather than reopening this screen to load
            // again, and a screen the user has left is not reopened.
            if (result == null || isFinishing())
                return;
            // Reopening the screen makes onCreate take the cached path, since the load set
            // contactsLoaded and cleared refreshContacts.
            finish();
            Intent in = new Intent(SelectContactsActivity.this, SelectContactsActivity.class);
            startActivity(in);
        }

    }
}
