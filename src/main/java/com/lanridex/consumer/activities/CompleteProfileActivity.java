/*
 * Shows a form for the user's name, email and month-day birthday. The same form completes a new
 * profile or, when launched with an "activity" extra, edits an existing one. In edit modes
 * onCreate posts a sticky GetAccountDataRequest. Its GetAccountDataResponse arrives on the main
 * thread, fills the fields through setUserInformation and attaches text watchers that set
 * dataChanged. The continue button or the save menu item runs updateAccountData, which checks the
 * email and posts an UpdateAccountDataRequest; its response handler toasts on failure and finishes
 * the screen. The birthday field opens a Holo spinner date picker with the year hidden, and the
 * chosen month and day are kept in mCalendar between openings.
 */
package com.lanridex.consumer.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.adapters.DrawerAdapter;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.database.DatabaseHandler;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.DBBitmapHelper;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.EmailValidator;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.GPSTracker;
import com.lanridex.consumer.helpers.GoogleCloudMessagingHelper;
import com.lanridex.consumer.helpers.ImageSelectorHelper;
import com.lanridex.consumer.helpers.RequestURLBuilder;
import com.lanridex.consumer.models.Response;
import com.lanridex.consumer.models.account;
import com.lanridex.consumer.requestmodels.account.GetAccountDataRequest;
import com.lanridex.consumer.requestmodels.account.GetAccountDataResponse;
import com.lanridex.consumer.requestmodels.account.UpdateAccountDataRequest;
import com.lanridex.consumer.requestmodels.account.UpdateAccountDataResponse;
import com.lanridex.consumer.util.DeviceDetails;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.views.BadgeView;
import com.lanridex.consumer.views.CircleImageView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CompleteProfileActivity extends DataActivity {
    public static final int rcCC = 33;
    /**
     * Keys under which the typed text of the three fields is saved and restored across instance
     * state.
     */
    static final String NAME = "name";
    static final String EMAIL = "email";
    static final String BIRTHDAY = "birthday";
    BadgeView badge;
    BadgeView badgeEmail;
    BadgeView birthdayBadge;
    /**
     * Set only in the "settings" mode; it lets setUserInformation show the name and email warning
     * badges again when those values are empty.
     */
    private boolean badgeVisisble;
    /**
     * First account from a successful GetAccountDataResponse; profileRequestCompleted gates
     * setUserInformation so accountInfo is read only after it has been set.
     */
    private account accountInfo;
    private boolean profileRequestCompleted;
    private EditText firstNameField;
    private EditText emailField;
    private EditText birthdayField;
    private CircleImageView profileImageView;
    /**
     * Holds the selected birthday and starts at the current date; each new picker opens on it, and
     * setUserInformation replaces it with the loaded account's birthday.
     */
    private Calendar mCalendar = Calendar.getInstance();

    /**
     * settings holds the "activity" extra and is null when there are no extras; the saved_ values
     * come from onRestoreInstanceState and are written back into the fields in onResume.
     */
    private String settings,saved_name, saved_email, saved_birthday;
    private View nameBadge, emailBadge, birthdayBadgeLayout,birthdayBageLayoutDivider,birthdayBageLayoutDividerError;

    private View historyLabel;
    private ImageSelectorHelper helper;

    private InputMethodManager imm;

    private Button continueButton;

    private DatePicker view;
    private Bitmap bitmap;
    private Uri outputFileUri;


    private boolean profileImageSet = false;
    /**
     * Set by CustomTextWatcher once a field differs from its loaded value; back and home
     * navigation then show the discard prompt instead of finishing at once.
     */
    private boolean dataChanged = false;
    /**
     * Reads the stored profile image bytes in onResume.
     */
    private final DatabaseHandler dbHandler = new DatabaseHandler(this);
    /**
     * Copies the picked year, month and day into mCalendar, then rewrites the birthday text and
     * clears the birthday error state.
     */
    private final DatePickerDialog.OnDateSetListener dateSelectionListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            CompleteProfileActivity.this.view = view;

            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, monthOfYear);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            updateBirthdayField();
        }

    };

    /**
     * Picker that is currently or was last shown; the touch and focus handlers check isShowing so
     * a second picker is not opened over a visible one.
     */
    private FixedHoloDatePickerDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The system bar background flag exists only from Lollipop, so it is added only on those
        // versions and before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_profile);

        Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setupTintManager();

        UserStateDataStore.getInstance().userCompletedProfile();
        continueButton = (Button) findViewById(R.id.complete_profile_continue);
        // Keeps the keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        historyLabel = findViewById(R.id.history_saved_lable);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each of the three badges is a "!" marker attached to its field's anchor view and shown
        // by default; setUserInformation and updateBirthdayField hide them once a value exists.
        badge = new BadgeView(this, findViewById(R.id.name_badge), 6, 10);
        badge.setBadgeBackgroundColor(getResources().getColor(R.color.profile_badge_color));
        badge.setText("!");
        badge.setPaddingNew(9, 2, 4, 0);
        badge.show();

        badgeEmail = new BadgeView(this, findViewById(R.id.email_badge), 6, 10);
        badgeEmail.setBadgeBackgroundColor(getResources().getColor(R.color.profile_badge_color));
        badgeEmail.setText("!");
        badgeEmail.setPaddingNew(9, 2, 4, 0);
        badgeEmail.show();


        birthdayBadge = new BadgeView(this, findViewById(R.id.birthday_badge), 6, 10);
        birthdayBadge.setBadgeBackgroundColor(getResources().getColor(R.color.profile_badge_color));
        birthdayBadge.setText("!");
        birthdayBadge.setPaddingNew(9, 2, 4, 0);
        birthdayBadge.show();

        nameBadge = findViewById(R.id.name_badge_layout);
        emailBadge = findViewById(R.id.email_badge_layout);
        birthdayBadgeLayout = findViewById(R.id.birthday_badge_layout);
        birthdayBageLayoutDividerError = findViewById(R.id.birthday_badge_layout_divider_error);
        birthdayBageLayoutDivider = findViewById(R.id.birthday_badge_layout_divider);

        // With no extras the screen stays in completion mode, with the complete-profile title and
        // the continue button shown.
        Bundle extras = getIntent().getExtras();
        TextView tv2 = (TextView) toolbar.findViewById(R.id.myTitle);
        tv2.setText(getResources().getString(R.string.complete_profile_activity_label));

        // Any extras switch the title to the edit label. "settings" gives edit mode with up
        // navigation, a save item and badges. "email" loads the account but keeps continue. Other
        // values load nothing.
        if (extras != null) {
            settings = extras.getString("activity");

            TextView tv = (TextView) toolbar.findViewById(R.id.myTitle);
            tv.setText(getResources().getString(R.string.edit_profile_activity_label));

            if (settings.equalsIgnoreCase("settings")) {
                getSupportActionBar().show();
                GetAccountDataRequest getAccountRequest = new GetAccountDataRequest();
                getAccountRequest.postStickyRequest();

                continueButton.setVisibility(View.GONE);

                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // Rebuilds the options menu so onCreateOptionsMenu runs with settings set and adds
                // the save item.
                invalidateOptionsMenu();
                badgeVisisble = true;

            } else if (settings.equalsIgnoreCase("email")) {
                GetAccountDataRequest getAccountRequest = new GetAccountDataRequest();
                getAccountRequest.postStickyRequest();
                continueButton.setVisibility(View.VISIBLE);


            }
        } else {
            continueButton.setVisibility(View.VISIBLE);
        }

        // The shared image helper handles picking a profile picture; onResume later gives it the
        // image view.
        helper = ImageSelectorHelper.getInstance();
    }

    @Override
    protected void onStart() {

        super.onStart();

    }

    @Override
    public void onResume() {

        super.onResume();
        // The analytics event differs by mode; settings is null in completion mode, so that case
        // takes the else branch.
        if (settings != null && settings.equalsIgnoreCase("settings")) {
            FlurryHelper.trackEvent(this, getResources().getString(R.string.mixpanel_event_edit_account_shown), null);

        } else {
            FlurryHelper.trackEvent(this, getResources().getString(R.string.mixpanel_event_complete_account_shown), null);
        }

        // GCM registration is skipped on devices whose name contains "Amazon".
        if (!DeviceDetails.getDeviceName().contains(
                "Amazon")) {
            GoogleCloudMessagingHelper.sendGCMRegistrationId(this);
        }

        // Runs on every resume, so the field references and listeners are in place before the
        // fields are filled below and before onSaveInstanceState reads them.
        initLayoutReferences();
        // Stored image bytes, if any, are decoded and shown; a missing or empty entry leaves the
        // layout's default image.
        byte[] imgByte = dbHandler.Get_image();
        if (imgByte != null && imgByte.length > 0) {
            profileImageView.setImageBitmap(DBBitmapHelper
                    .getImage(imgByte));
        }
        helper.setProfileImageView(profileImageView);

        // Values from onRestoreInstanceState, which the platform calls before onResume, are
        // written back over the fields here.
        if (saved_name != null) {
            firstNameField.setText(saved_name);
        }

        if (saved_email != null) {
            emailField.setText(saved_email);
        }

        if (saved_birthday != null) {
            birthdayField.setText(saved_birthday);
        }

        birthdayField.setOnFocusChangeListener(new OnBirthdayFieldFocusListener());
        profileImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                helper.openImageIntent(CompleteProfileActivity.this );
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Prepending "" turns each Editable into a String; an empty field is saved as the empty
        // string.
        outState.putString(EMAIL, "" + emailField.getText());
        outState.putString(NAME, "" + firstNameField.getText());
        outState.putString(BIRTHDAY, "" + birthdayField.getText());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A null bundle leaves the saved_ values null, so onResume skips restoring them.
        if (savedInstanceState != null) {
            saved_email = savedInstanceState.getString(EMAIL);
            saved_birthday = savedInstanceState.getString(BIRTHDAY);
            saved_name = savedInstanceState.getString(NAME);
        }
    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops location updates on the shared GPSTracker whenever the screen leaves the
        // foreground.
        GPSTracker.getInstance(this).stopUsingGPS();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, including the image picker's, is forwarded to the image helper together
        // with this activity.
        helper.onActivityResult(requestCode, resultCode, data, this);

    }

    // initialize the references to the form UI components, for dynamic update
    // of the UI
    private void initLayoutReferences() {
        firstNameField = (EditText) findViewById(R.id.activity_complete_profile_edittext_first_name);
        birthdayField = (EditText) findViewById(R.id.activity_complete_profile_edittext_birthday);
        emailField = (EditText) findViewById(R.id.activity_complete_profile_edittext_email);
        profileImageView = (CircleImageView) findViewById(R.id.activity_complete_profile_imageview_profile_image);

        // Hides the keyboard. Turning focusability off drops any focus the name field held, and
        // turning it back on keeps the field editable when tapped.
        imm.hideSoftInputFromWindow(firstNameField.getWindowToken(), 0);
        // now set it back again
        firstNameField.setFocusableInTouchMode(false);
        firstNameField.setFocusable(false);
        firstNameField.setFocusableInTouchMode(true);
        firstNameField.setFocusable(true);

        // open the date picker when the birthday field is touched
        birthdayField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // The view first gets its normal touch handling. Then the keyboard is hidden and
                // true marks the event as handled.
                v.onTouchEvent(event);

                InputMethodManager imm = (InputMethodManager) v.getContext().
                        getSystemService(INPUT_METHOD_SERVICE);

                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                // One tap delivers several touch events, so a new picker opens only when none is
                // already showing.
                if (dialog == null || !dialog.isShowing()) {

                    showDatePickerDialog();

                }

                return true;
            }
        });

        String dateFormat = "MM/dd/yy";
        new SimpleDateFormat(dateFormat, Locale.US);

        // Continue clears NWApplication.loinIntro and then saves through updateAccountData.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NWApplication.loinIntro = false;
                updateAccountData();
            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save menu item is added only when an "activity" extra was given.
        if (settings != null && settings.length() > 0) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.complete_profile_menu, menu);
        }
        return true;
    }

    /**
     * Discard prompt: cancel only closes the dialog and keeps the form, while discard closes it
     * and finishes without saving.
     */
    public void promptSaveCompleteProfile() {
        final Dialog discardDialog = new Dialog(this, R.style.Dialog);
        discardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        discardDialog.setContentView(R.layout.dialog_account_discard_changes);

        discardDialog
                .findViewById(R.id.dialog_discard_changes_cancel)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        discardDialog.dismiss();
                    }
                });

        discardDialog
                .findViewById(R.id.dialog_discard_changes_discard)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        discardDialog.dismiss();
                        finish();
                    }
                });

        discardDialog.show();

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back finishes at once unless a field was edited, in which case the discard prompt
        // decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (dataChanged) {
                promptSaveCompleteProfile();
            } else
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Home behaves like back. Save runs updateAccountData. Any exception here is printed
            // and the menu event still goes to the superclass.
            switch (item.getItemId()) {
                case android.R.id.home: {
                    if (dataChanged) {
                        promptSaveCompleteProfile();
                    } else
                        finish();
                }
                break;
                case R.id.action_save:
                    updateAccountData();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    // event from the UpdateAccountDataRequest, when the account data has been updated
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateAccountDataResponse updateAccountDataResponse) {

        // Removes the sticky copy so the same result is not handled again when a subscriber
        // registers later.
        EventBus.getDefault().removeStickyEvent(updateAccountDataResponse);

        Response<Void> response = updateAccountDataResponse.getResponse();

        // A null status does nothing and leaves the screen open; every non-null status finishes
        // the activity.
        if (response.getStatus() != null) {
            switch (response.getStatus()) {
                case SUCCESS: {

                    //Create request for get account data
                    GetAccountDataRequest getAccountRequest = new GetAccountDataRequest();
                    getAccountRequest.postRequest();

                    NWPreferences.setProfileComplete(this, true);

                    DrawerAdapter.updateSingleRef();
                    finish();
                }
                break;
                case SERVER_UNAVAILABLE:
                    DialogHelper
                            .showToast(
                                    this,
                                    getResources()
                                            .getString(
                                                    R.string.error_server_unavailable));
                    finish();
                    break;
                default:
                    DialogHelper.showToast(this, response.getMessage());
                    finish();
                    break;
            }
        }
    }

    /**
     * Reads the three fields as text; an empty email or name is sent as the empty string.
     */
    private void updateAccountData() {
        final String email = emailField.getText().toString();
        final String firstName = firstNameField.getText().toString();
        final String birthdayText = birthdayField.getText().toString();
        String birthday = null;
        // Picker text such as "03/14" has "/1004" appended to give "03/14/1004". This is parsed
        // with MM/dd/yy and reformatted by RequestURLBuilder for the server. An empty field sends
        // a null birthday.
        if (!TextUtils.isEmpty(birthdayText)) {
            String dummyYear = "/1004";
            String textToDate = birthdayText + dummyYear;
            Date date = RequestURLBuilder.getDate(this,textToDate,"MM/dd/yy");
            String serverDateFormat = RequestURLBuilder.getURLDateFormat(this,date);
            birthday = serverDateFormat;
        }


        // Only a non-empty email is validated; an invalid one shows a toast and sends nothing,
        // while an empty one is sent as is.
        if (email != null && email.length() > 0
                && !EmailValidator.validate(email)) {
            DialogHelper.showToast(CompleteProfileActivity.this,
                    getResources().getString(R.string.error_valid_email));
        } else {
            // The local account copy, with the stored user phone added, only feeds the analytics
            // user properties. The request carries the fields separately with an empty last name.
            account account = new account();
            account.f_name = firstName;
            account.birth_date = birthday;
            account.email = email;
            account.phones.add(UserStateDataStore.getInstance().getUserInformation().phone);
            FlurryHelper.userProperties(CompleteProfileActivity.this,account);
            UpdateAccountDataRequest request = new UpdateAccountDataRequest();
            request.setEmail(email);
            request.setF_name(firstName);
            request.setL_name("");
            request.setBirth_date(birthday);
            // Posted sticky; the UpdateAccountDataResponse handler removes the sticky result after
            // using it.
            request.postStickyRequest();
        }
    }

    private void updateBirthdayField() {
        // Only month and day are shown, so 14 March gives "03/14"; the year in mCalendar is never
        // displayed.
        String dateFormat = "MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);


        // Picking a date hides the birthday error badge and error divider, shows the normal
        // divider and enables continue with its active background.
        birthdayBadgeLayout.setVisibility(View.GONE);
        birthdayBageLayoutDividerError.setVisibility(View.GONE);
        birthdayBageLayoutDivider.setVisibility(View.VISIBLE);
        birthdayBadge.hide();
        birthdayField.setText(sdf.format(mCalendar.getTime()));
        continueButton.setEnabled(true);
        continueButton.setBackgroundResource(R.drawable.rounded_corners_blue_button);

    }

    /**
     * Gaining focus opens the picker if none is showing; losing focus dismisses any picker.
     */
    private class OnBirthdayFieldFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (dialog == null || !dialog.isShowing()) {
                    showDatePickerDialog();
                }
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }

    /*
     * Extending the DatePickerDialog to show spinners and make the title permanent
	 */
    private static final class FixedHoloDatePickerDialog extends DatePickerDialog {
        /**
         * Title reapplied after every date change so it stays fixed.
         */
        private CharSequence title;

        private FixedHoloDatePickerDialog(Context context, OnDateSetListener callBack,
                                          int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);

            // on API 24+ swap the picker's delegate for the spinner delegate via reflection
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                try {
                    // findField tries the expected private name and falls back to the first field
                    // of the right type, so a renamed field still resolves.
                    Field field = findField(DatePickerDialog.class, DatePicker.class, "mDatePicker");
                    DatePicker datePicker = (DatePicker) field.get(this);
                    Class<?> datePickerDelegateClass = Class.forName("android.widget.DatePicker$DatePickerDelegate");
                    Field delegateField = findField(DatePicker.class, datePickerDelegateClass, "mDelegate");
                    Object delegate = delegateField.get(datePicker);
                    Class<?> spinnerDelegateClass = Class.forName("android.widget.DatePickerSpinnerDelegate");
                    // If the delegate is already the spinner kind nothing changes. Otherwise the
                    // old delegate is cleared and its views removed, and a spinner delegate is
                    // built with the default picker style. The picker is then set to the starting
                    // date with this dialog as its change listener.
                    if (delegate.getClass() != spinnerDelegateClass) {
                        delegateField.set(datePicker, null);
                        datePicker.removeAllViews();
                        Constructor spinnerDelegateConstructor = spinnerDelegateClass.getDeclaredConstructor(DatePicker.class, Context.class, AttributeSet.class, int.class, int.class);
                        spinnerDelegateConstructor.setAccessible(true);
                        delegate = spinnerDelegateConstructor.newInstance(datePicker, context, null, android.R.attr.datePickerStyle, 0);
                        delegateField.set(datePicker, delegate);
                        datePicker.init(year, monthOfYear, dayOfMonth, this);
                        datePicker.setCalendarViewShown(false);
                        datePicker.setSpinnersShown(true);
                    }
                } catch (Exception e) {
                }
            }
        }

        /**
         * Returns null when neither the name nor the type matches; the following field.get then
         * throws, and the constructor's catch leaves the default picker in place.
         */
        private Field findField(Class objectClass, Class fieldClass, String expectedName) {
            try {
                Field field = objectClass.getDeclaredField(expectedName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
            } // ignore
            // search for it if it wasn't found under the expected ivar name
            for (Field searchField : objectClass.getDeclaredFields()) {
                if (searchField.getType() == fieldClass) {
                    searchField.setAccessible(true);
                    return searchField;
                }
            }
            return null;
        }

        /**
         * Stores the title so onDateChanged can put it back after each change.
         */
        public void setPermanentTitle(CharSequence title) {
            this.title = title;
            setTitle(title);
        }

        // @workaround
        // The title of the dialog resets when ever setDate() is called, or the user changes the date. Where on holo the dialog
        // doesn't have a title at all.
        //We simply set the title to 'this.title' to have a consistent title.
        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);

            setTitle(title);
        }
    }

    public void showDatePickerDialog() {
        // Wraps the activity in the Holo light dialog theme, which the spinner delegate and
        // transparent background rely on for their look.
        Context context = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);
        dialog =
                new FixedHoloDatePickerDialog(context,
                        dateSelectionListener, mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH));
        // transparent window background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setPermanentTitle(getString(R.string.activity_complete_profile_birthday_dialog_title));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        // Clear only empties the text; mCalendar keeps the last date, so the next picker opens on
        // it.
        dialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, "Clear", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // reset field
                birthdayField.setText("");
            }
        });
        dialog.show();

        // hide the year spinner in DatePicker
        DatePicker dp = dialog.getDatePicker();
        // The year view is looked up by name in the android package after show(), once the
        // picker's views exist; if no such view is found, the year stays visible.
        int years = getResources().getIdentifier("year", "id", "android");
        View yearsSpinner = dp.findViewById(years);
        if (yearsSpinner != null) {
            yearsSpinner.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetAccountDataResponse getAccountDataResonse) {
        // Removed after handling so the same response is not delivered again on a later
        // registration.
        EventBus.getDefault().removeStickyEvent(getAccountDataResonse);

        // Only SUCCESS is handled; any other status leaves the form as it is.
        if (getAccountDataResonse.getResponse().getStatus() != null) {
            switch (getAccountDataResonse.getResponse().getStatus()) {
                case SUCCESS: {

                    // The data is cast to a list of accounts; only the first one is used, and an
                    // empty list changes nothing.
                    List<account> accountList = (List<account>) getAccountDataResonse
                            .getResponse().getData();
                    DrawerAdapter.updateSingleRef();
                    if (!accountList.isEmpty()) {
                        accountInfo = accountList.get(0);
                        profileRequestCompleted = true;
                        FlurryHelper.userProperties(CompleteProfileActivity.this, accountInfo);
                        setUserInformation();
                    }
                }
                break;

            }

        }

    }

    /**
     * Fills the form from accountInfo; it does nothing until a successful response has set
     * profileRequestCompleted.
     */
    private void setUserInformation() {

        String firstName = "";
        String birthday = "";
        String email = "";
        String bDay = "";



        if (profileRequestCompleted) {

            if (accountInfo.f_name != null) {

                firstName = accountInfo.f_name;
            }
            // A non-empty last name is joined to the first with a space, so "Ann" and "Lee" give
            // "Ann Lee".
            if (accountInfo.l_name != null && accountInfo.l_name.length() > 0) {
                firstName = firstName + " " + accountInfo.l_name;
            }
            // The server birthday in yyyy-MM-dd is parsed once and formatted twice: as month-day
            // text for display and as a full date used below to rebuild mCalendar.
            if (accountInfo.birth_date != null && accountInfo.birth_date.length() > 0) {
                Date b_day =RequestURLBuilder.getDate(CompleteProfileActivity.this,accountInfo.birth_date,"yyyy-MM-dd");
                birthday = RequestURLBuilder.getDisplayDateFormatMMDD(CompleteProfileActivity.this,b_day);
                bDay=RequestURLBuilder.getDisplayDateFormat(CompleteProfileActivity.this,b_day);
            }
            // A stored email also hides the history-saved label.
            if (accountInfo.email != null && accountInfo.email.length() > 0) {
                email = accountInfo.email;
                historyLabel.setVisibility(View.GONE);
            }

            if (accountInfo.zip != null
                    && String.valueOf(accountInfo.zip).equals("0")) {
            }

            final String mFirstName = firstName;
            final String mBirthday = birthday;
            final String mEmail = email;
            final String mBday=bDay;

            // Name and email badges hide when a value exists; for empty values they reappear only
            // in the "settings" mode.
            if (mFirstName != null && mFirstName.length() > 0) {
                badge.hide();
                nameBadge.setVisibility(View.GONE);
            } else {
                if (badgeVisisble) {
                    nameBadge.setVisibility(View.VISIBLE);
                    badge.show();
                }
            }
            if (mEmail != null && mEmail.length() > 0) {
                emailBadge.setVisibility(View.GONE);
                badgeEmail.hide();
            } else {
                if (badgeVisisble) {
                    emailBadge.setVisibility(View.VISIBLE);
                    badgeEmail.show();
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    firstNameField.setText(mFirstName);
                    emailField.setText(mEmail);
                    // mCalendar is replaced only when the stored birthday converts back to a
                    // Calendar, so the picker then opens on it; otherwise the birthday field is
                    // left unchanged.
                    if (!mBirthday.equals("")) {
                        Date birthdayDate=RequestURLBuilder.getDate(CompleteProfileActivity.this,mBday,"MM/dd/yy");
                        Calendar tempDate = RequestURLBuilder.getCalendar(CompleteProfileActivity.this,birthdayDate);
                        if (tempDate != null) {
                            birthdayField.setText(mBirthday);
                            mCalendar = tempDate;
                        }
                    }

                    // when all the data is reset, reset changeTextWatcher
                    firstNameField.addTextChangedListener(new CustomTextWatcher(firstNameField, mFirstName));
                    emailField.addTextChangedListener(new CustomTextWatcher(emailField, mEmail));
                }
            });

        }
    }

    /**
     * Flags the form as edited. dataChanged is never cleared here, so typing the original value
     * back still counts as a change.
     */
    private class CustomTextWatcher implements TextWatcher {

        private final EditText mEditText;
        private final String initialData;

        public CustomTextWatcher(EditText editText, String initialData) {
            super();
            mEditText = editText;
            this.initialData = initialData;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing to do here
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // mark the form as changed once the text differs from the loaded value
            if (!s.toString().equals(initialData)) {
                dataChanged = true;
            }
        }

    }
}
