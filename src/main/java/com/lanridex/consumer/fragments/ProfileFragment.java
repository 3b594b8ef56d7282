/*
 * Shows the signed-in user's profile, lets them edit it, and links it to Facebook and Twitter.
 * Each resume rebinds the views, sets the sync toggles from stored user state, starts the Facebook
 * and Twitter sessions when credentials exist, and requests account data. The account reply,
 * handled on the main thread, stores the first account and fills the views through
 * setUserInformation. Editing runs in a contextual action mode: saving shows a blocking progress
 * dialog and posts an update, and a successful update triggers a fresh account request whose reply
 * closes the dialog and returns to display mode. The savingDialog and editMode fields are the
 * shared state that tells a refresh after a save apart from a plain load.
 */
package com.lanridex.consumer.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.activities.RootActivity;
import com.lanridex.consumer.adapters.DrawerAdapter;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.FacebookIntegrationHelper;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.ImageLoader;
import com.lanridex.consumer.helpers.PhoneHelper;
import com.lanridex.consumer.helpers.RequestURLBuilder;
import com.lanridex.consumer.helpers.TwitterAuthenticationHandler;
import com.lanridex.consumer.helpers.TwitterIntegrationHelper;
import com.lanridex.consumer.interfaces.FacebookCallbackHandler;
import com.lanridex.consumer.models.ParcelableGraphUser;
import com.lanridex.consumer.models.TwitterInformation;
import com.lanridex.consumer.models.UserInformation;
import com.lanridex.consumer.models.account;
import com.lanridex.consumer.requestmodels.account.GetAccountDataRequest;
import com.lanridex.consumer.requestmodels.account.GetAccountDataResponse;
import com.lanridex.consumer.requestmodels.account.UpdateAccountDataRequest;
import com.lanridex.consumer.requestmodels.account.UpdateAccountDataResponse;
import com.lanridex.consumer.requestmodels.nonapi.AppLogoutRequest;
import com.lanridex.consumer.util.UserState;
import com.lanridex.consumer.views.AsynchronousImageView;
import com.lanridex.consumer.views.CompoundToggle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import twitter4j.User;

public class ProfileFragment extends NWFragment implements FacebookCallbackHandler{
	
	/**
	 * First account from the latest successful account reply; null until then. setUserInformation
	 * and the Twitter handler read it.
	 */
	private account accountInfo;
	private ParcelableGraphUser facebookInfo;
	private User twitterUser;
	/**
	 * True while the profile is being edited. It picks the options menu and decides whether a sync
	 * tap saves first.
	 */
	private boolean editMode;
	/**
	 * Set once an account reply with at least one account arrives; setUserInformation does nothing
	 * until then.
	 */
	private boolean profileRequestCompleted;
	private boolean facebookRequestCompleted;
	private boolean twitterRequestCompleted;
	private ActionMode actionMode;
	/**
	 * Non-null and showing only while a save is in flight; the response handlers check it to tell
	 * a refresh after a save from an ordinary load.
	 */
	private ProgressDialog savingDialog;
	
	// View references
	private EditText firstNameField;
	private EditText lastNameField;
	private EditText zipcodeField;
	private EditText birthdayField;
	private TextView birthdayDisplay;
	private EditText emailField;
	private CompoundToggle syncWithFacebookView;
	private CompoundToggle syncWithTwitterView;
	private View loggedInView;
	private TextView phoneField;
	private TextView displayName;
	private View viewNameDisplay;
	private RelativeLayout viewNameEdit;
	private TextView emailDisplay;
	private TextView zipDisplay;
	private AsynchronousImageView profileImageView;
	private Button logoutButton;
	
	/** The calendar for birthday select. */
	private Calendar mCalendar = Calendar.getInstance();
	
	/** The facebook helper. */
    private FacebookIntegrationHelper helper;

	/** The twitter authentication handler. */
	private TwitterAuthenticationHandler handler = new TwitterAuthenticationHandler() {

		@Override
		public void onAuthenticated() {
			try {
				// Once Twitter authentication succeeds, fetches the profile so that
				// onProfileAvailable can record the link.
				final TwitterIntegrationHelper helper = TwitterIntegrationHelper.getInstance();
				helper.getTwitterProfile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUnavailable() {
			// unable to sync profile
			twitterRequestCompleted = true;
			setUserInformation();
		}

		@Override
		public void onProfileAvailable(User profile) {
			// A missing profile or name returns early without marking the Twitter request
			// complete.
			if(profile == null)
				return;
			if(profile.getName() == null)
				return;

			FlurryHelper.syncWithTwitterSuccess(getActivity());
			twitterUser = profile;
			UserInformation userInfo = UserStateDataStore.getInstance().getUserInformation();
			// Only send the Twitter ID if it is not stored yet
			if(userInfo.twitterId == null || (accountInfo != null && (accountInfo.twitter_id == null || accountInfo.twitter_id.length() <= 0))) {	
				UpdateAccountDataRequest request = new UpdateAccountDataRequest();
				request.setTwitter_id(String.valueOf(twitterUser.getId()));
				request.postRequest();
			}
			twitterRequestCompleted = true;
			// The toggle changes are posted with runOnUiThread so they run on the main thread
			// whichever thread delivers this callback.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					syncWithTwitterView.toggle(true);
					syncWithTwitterView.setClickable(false);					
				}
			});
			setUserInformation();
		}

		@Override
		public void onTweetRespond(twitter4j.Status status) {
			// do nothing.
		}

		@Override
		public String getDataHost() {
			// Must match the host passed to authenticate in handleTwitterSync.
			return getString(R.string.twitter_data_host_sync);
		}

	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets this fragment add the edit, or done and cancel, items to the action bar.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_profile, container, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.view_title_profile);
		// References are looked up again on every resume, so they always point into the current
		// view hierarchy before any listener is attached.
		initLayoutReferences();
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Logging out posts the logout request, clears the activity and stored user state,
				// shows a toast, replaces this fragment with the restaurant list and refreshes the
				// drawer.
				AppLogoutRequest request = new AppLogoutRequest();
				request.postRequest();
				((RootActivity) getActivity()).logOut();
				UserStateDataStore.getInstance().userLoggedOut();
				DialogHelper.showToast(getActivity().getBaseContext(), getString(R.string.message_logged_out_successfully));
				RootActivity parent = (RootActivity) getActivity();
				FlurryHelper.nearbyRestaurentListShown(getActivity());
				parent.switchToFragment(new RestaurantListFragment(), false);
				((RootActivity) getActivity()).updateDrawer();
				
			}
		});
		birthdayField.setOnFocusChangeListener(new OnBirthdayFieldFocusListener());
		handler.onResume();

		// Pre-fill profile information in sync UI
		UserInformation userInfo = UserStateDataStore.getInstance().getUserInformation();
		TwitterInformation twitterInfo = UserStateDataStore.getInstance().getTwitterInformation();
		// A profile that is already linked shows its toggle switched on and locked. Otherwise the
		// toggle gets a click listener that starts the sync.
		if(userInfo.facebookProfileSynced) {
			syncWithFacebookView.toggle(true);
			syncWithFacebookView.setClickable(false);
		} else {
			syncWithFacebookView.setOnClickListener(new SyncFacebookClickListener());
		}
		if(userInfo.twitterId != null && userInfo.twitterId.length() > 0) {
			syncWithTwitterView.toggle(true);
			syncWithTwitterView.setClickable(false);
		} else {
			syncWithTwitterView.setOnClickListener(new SyncTwitterClickListener());
		}
		loggedInView.setVisibility(View.VISIBLE);
		phoneField.setText(PhoneHelper.formatPhoneNumber(userInfo.phone));
		
		// A Facebook session is started only for a synced profile, and the helper is handed to the
		// activity. In every other case the Facebook step is marked complete at once.
		if(userInfo.facebookProfileSynced) {
			helper = FacebookIntegrationHelper.getInstance(getActivity(), this);
			if(helper != null) {
				RootActivity parent = (RootActivity) getActivity();
				parent.provideFacebookHelper(helper);
				helper.startSession();
			} else {
				facebookRequestCompleted = true;
			}
		} else {
			facebookRequestCompleted = true;
		}
		
		// Twitter is initialised only when both OAuth token and secret are stored; a failure or
		// missing credentials marks the Twitter step complete.
		if(twitterInfo.twitterOAuthSecret != null && twitterInfo.twitterOAuthToken != null) {
			try {
				final TwitterIntegrationHelper helper = TwitterIntegrationHelper.getInstance();
				helper.init();
			} catch (Exception e) {
				e.printStackTrace();
				twitterRequestCompleted = true;
			}
		} else {
			twitterRequestCompleted = true;
		}
		
		// get the profile information
		GetAccountDataRequest request = new GetAccountDataRequest();
		// The reply is handled by the GetAccountDataResponse handler below, which fills the views.
		request.postStickyRequest();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		handler.onPause();
		// Leaving the screen drops edit mode, closes any save dialog and hides the keyboard, so a
		// later resume starts in display mode.
		editMode = false;
		if(savingDialog != null && savingDialog.isShowing()) {
			savingDialog.dismiss();
		}
		InputMethodManager imm = (InputMethodManager)
				getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(firstNameField.getWindowToken(), 0);
		RootActivity parent = (RootActivity) getActivity();
		// Hands the current Facebook helper to the activity again as the fragment pauses.
		parent.provideFacebookHelper(helper);
		
		// Profile data fetched from Facebook and Twitter is cleared, so the next resume fetches it
		// afresh.
		facebookInfo = null;
		twitterUser = null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if(editMode) {
			// in edit mode, show done / cancel options
			inflater.inflate(R.menu.profile_fragment_menu_edit, menu);
		} else {
			// in display mode, show edit button
			if(UserStateDataStore.getInstance().getUserState() == UserState.LOGGED_IN) {
				inflater.inflate(R.menu.profile_fragment_menu, menu);
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.action_edit:
			// enter edit mode
			if(!editMode) {
				editMode = true;
				FlurryHelper.beganEditingProfile(getActivity());
				FlurryHelper.editProfilePageShown(getActivity());
				setProfileEditMode();
				actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(editModeCallback);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fills the display and edit views from accountInfo, and does nothing before the first account
	 * reply. Null fields become empty strings, and every view change is posted to the UI thread.
	 */
	private void setUserInformation() {
		if(profileRequestCompleted) {
			final String mFirstName;
			final String mLastName;
			final String mBirthday;
			final String mEmail;
			final String mZipcode;
			String firstName = "";
			String lastName = "";
			String birthday = "";
			String email = "";
			String zipcode = "";
			if(accountInfo.f_name != null)
				firstName = accountInfo.f_name;
			if(accountInfo.l_name != null)
				lastName = accountInfo.l_name;
			if(accountInfo.birth_date != null) {
				// The account stores the birthday as yyyy-MM-dd, for example 1990-05-17, and it is
				// turned into the display format here.
				Date b_day = RequestURLBuilder.getDate(getActivity(), accountInfo.birth_date, "yyyy-MM-dd");
				birthday = RequestURLBuilder.getDisplayDateFormat(getActivity(), b_day);
			}
			if(accountInfo.email != null)
				email = accountInfo.email;
			if(accountInfo.zip != null) {
				zipcode = String.valueOf(accountInfo.zip);
				// A zip of 0 counts as no zip code, so 0 shows as an empty field rather than "0".
				if(zipcode.equals("0"))
					zipcode = "";
			}
			mFirstName = firstName;
			mLastName = lastName;
			mBirthday = birthday;
			mEmail = email;
			mZipcode = zipcode;
			
			if(accountInfo.facebook_id != null && accountInfo.facebook_id.length() > 0) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						syncWithFacebookView.toggle(true);
						syncWithFacebookView.setClickable(false);					
					}
				});
			}
			if(accountInfo.twitter_id != null && accountInfo.twitter_id.length() > 0) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						syncWithTwitterView.toggle(true);
						syncWithTwitterView.setClickable(false);					
					}
				});
			}
			
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					firstNameField.setText(mFirstName);
					displayName.setText(mFirstName + " " + mLastName);
					lastNameField.setText(mLastName);
					zipcodeField.setText(mZipcode);
					zipDisplay.setText(mZipcode);
					emailField.setText(mEmail);
					emailDisplay.setText(mEmail);
					// The display string is parsed back as MM/dd/yy. The field, the label and
					// mCalendar are set only if getCalendar returns a calendar, so a birthday that
					// does not parse leaves them unchanged.
					if(!mBirthday.equals("")) {
						Date birthdayDate = RequestURLBuilder.getDate(getActivity(), mBirthday, "MM/dd/yy");
						Calendar bdayCalendar = RequestURLBuilder.getCalendar(getActivity(), birthdayDate);
						if(bdayCalendar != null) {
							birthdayField.setText(mBirthday);
							birthdayDisplay.setText(mBirthday);
							mCalendar = bdayCalendar;
						} 
					}
					UserInformation userInfo = UserStateDataStore.getInstance().getUserInformation();
					if(userInfo.facebookId != null || accountInfo.facebook_id != null) {
						final String profileImageURL = FacebookIntegrationHelper.
								getFacebookImageURL(String.valueOf((userInfo.facebookId != null && userInfo.facebookId.length() > 0) ? userInfo.facebookId : accountInfo.facebook_id));
						if(!profileImageURL.equals("")) {
							// Resolve the redirect to the actual image before loading it
							new AsyncTask<Void, Void, Void>() {
								@Override
								protected Void doInBackground(Void... params) {
									try
									{
										URL url = new URL(profileImageURL);
										HttpURLConnection con = (HttpURLConnection)url.openConnection();
										final String header;
										try {
											header = con.getHeaderField("Location");
										} finally {
											con.disconnect();
										}
										getActivity().runOnUiThread(new Runnable() {
											public void run () {
												ImageLoader.loadImage(profileImageView, header, null);
											}
										});
									} catch(Exception e) {
										e.printStackTrace();
									}
									return null;
								}
							}.execute();
						}
					}
				}
			});
		}
	}
	
	/**
	 * Binds every view field from the inflated layout. It needs getView to be non-null, which is
	 * why it is called from onResume.
	 */
	private void initLayoutReferences() {
		firstNameField = (EditText) getView().findViewById(R.id.fragment_profile_edittext_first_name);
		lastNameField = (EditText) getView().findViewById(R.id.fragment_profile_edittext_last_name);
		zipcodeField = (EditText) getView().findViewById(R.id.fragment_profile_edittext_zipcode);
		birthdayField = (EditText) getView().findViewById(R.id.fragment_profile_edittext_birthday);
		birthdayDisplay = (TextView) getView().findViewById(R.id.fragment_profile_textview_birthday);
		emailField = (EditText) getView().findViewById(R.id.fragment_profile_edittext_email);
		syncWithFacebookView = (CompoundToggle) getView().findViewById(R.id.fragment_profile_logged_in_sync_facebook);
		syncWithTwitterView = (CompoundToggle) getView().findViewById(R.id.fragment_profile_logged_in_sync_twitter);
		profileImageView = (AsynchronousImageView) getView().findViewById(R.id.fragment_profile_imageview_profile_image);
		loggedInView = getView().findViewById(R.id.fragment_profile_view_logged_in);
		phoneField = (TextView) getView().findViewById(R.id.fragment_profile_textview_phone);
		displayName = (TextView) getView().findViewById(R.id.fragment_profile_textview_display_name);
		viewNameDisplay = getView().findViewById(R.id.fragment_profile_view_display_name);
		viewNameEdit = (RelativeLayout) getView().findViewById(R.id.fragment_profile_view_edit_name);
		emailDisplay = (TextView) getView().findViewById(R.id.fragment_profile_textview_email);
		zipDisplay = (TextView) getView().findViewById(R.id.fragment_profile_textview_zipcode);
		logoutButton = (Button) getView().findViewById(R.id.fragment_profile_button_logout);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetAccountDataResponse response) {
		// Removes the sticky copy of the reply so it is not delivered again later.
		EventBus.getDefault().removeStickyEvent(response);
		if(response.getResponse().getStatus() != null) {
			switch(response.getResponse().getStatus()) {
			case SUCCESS:
				List<account> accounts = (List<account>) response.getResponse().getData();
				// Runs on any successful reply, even one with an empty account list.
				DrawerAdapter.updateSingleRef();
				if(!accounts.isEmpty()) {
					accountInfo = accounts.get(0);
					profileRequestCompleted = true;
					FlurryHelper.userProperties(getActivity(), accountInfo);
					setUserInformation();
				}
				// A showing save dialog means this reply is the refresh that follows a successful
				// update, so the save is reported and the screen returns to display mode.
				if(savingDialog != null && savingDialog.isShowing()) {
					DialogHelper.showToast(getActivity().getBaseContext(), getString(R.string.message_profile_saved));
					setProfileDisplayMode();
					savingDialog.dismiss();
					savingDialog = null;
				}
				break;
			default:
				// A failed refresh during a save reports an error and leaves edit mode. Without a
				// save in progress the failure is ignored.
				if(savingDialog != null && savingDialog.isShowing()) {
					DialogHelper.showToast(getActivity().getBaseContext(), getString(R.string.error_saving_profile_information));
					setProfileDisplayMode();
					savingDialog.dismiss();
					savingDialog = null;
				}
				break;
			}
		} else {
			if(savingDialog != null && savingDialog.isShowing()) {
				DialogHelper.showToast(getActivity().getBaseContext(), getString(R.string.error_saving_profile_information));
				setProfileDisplayMode();
				savingDialog.dismiss();
				savingDialog = null;
			}
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UpdateAccountDataResponse response) {
		EventBus.getDefault().removeStickyEvent(response);
		if(response.getResponse().getStatus() != null) {
			switch(response.getResponse().getStatus()) {
			case SUCCESS:
				// After a successful update the account is requested again; the reply to that
				// request closes the save dialog.
				DialogHelper.showToast(getActivity().getBaseContext(), getString(R.string.message_profile_saved));
				GetAccountDataRequest request = new GetAccountDataRequest();
				request.postStickyRequest();
				break;
			default:
				// A failed update closes the dialog and returns to display mode, so the user must
				// enter edit mode again to retry.
				if(savingDialog != null && savingDialog.isShowing()) {
					DialogHelper.showToast(getActivity().getBaseContext(), getString(R.string.error_saving_profile_information));
					savingDialog.dismiss();
					savingDialog = null;
					setProfileDisplayMode();
				}
				break;
			}
		} else {
			if(savingDialog != null && savingDialog.isShowing()) {
				DialogHelper.showToast(getActivity().getBaseContext(), getString(R.string.error_saving_profile_information));
				savingDialog.dismiss();
				savingDialog = null;
				setProfileDisplayMode();
			}
		}
	}
	
	/**
	 * An on-focus listener for the birthday field that handles listening for when we should
	 * show the DatePickerDialog.
	 */
	private class OnBirthdayFieldFocusListener implements View.OnFocusChangeListener {

		/** The dialog that gets shown when appropriate. This object is retained so that it is 
		 * possible to dismiss when the field loses focus. */
		private DatePickerDialog dialog;
		
		/**
		 * Opens a date picker when the birthday field gains focus and dismisses it when the field
		 * loses focus, so at most one picker is tied to the field.
		 */
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus) {
				// The picker starts at mCalendar, which is the loaded birthday, the last picked
				// date or today.
				dialog = new DatePickerDialog(getActivity(), dateSelectionListener, mCalendar.get(Calendar.YEAR), 
						mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
				dialog.setTitle(getString(R.string.fragment_profile_birthday_dialog_title));
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						// Each close of the picker moves focus to the zip field and asks for the
						// keyboard. This also takes focus off the birthday field, so it can open
						// the picker again when focused.
						zipcodeField.requestFocus();
						InputMethodManager imm = (InputMethodManager)
								getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(zipcodeField, 1);
					}
				});

				// "Clear" empties the field but leaves mCalendar unchanged, so the next picker
				// still opens on the old date.
				dialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, "Clear", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface clickedDialog, int buttonSelect) {
						if(buttonSelect == DatePickerDialog.BUTTON_NEUTRAL) {
							clickedDialog.dismiss();
							birthdayField.setText("");
						}
					}
				});

				dialog.show();
			} else {
				if (dialog != null)
					dialog.dismiss();
			}
		}
		
		/** Listener for when the date select dialog returns. */
		private DatePickerDialog.OnDateSetListener dateSelectionListener = 
				new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// monthOfYear is zero-based, as Calendar expects, so it is stored without
				// adjustment.
				mCalendar.set(Calendar.YEAR, year);
				mCalendar.set(Calendar.MONTH, monthOfYear);
				mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateBirthdayField();
			}
		};

		/** Sets the day, month, year on the text field. */
		private void updateBirthdayField() {
			// US-locale MM/dd/yy, the same format saveProfileInfo parses. For example, year 1990,
			// month 4 and day 17 give "05/17/90".
			String myFormat = "MM/dd/yy";
			SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
			birthdayField.setText(sdf.format(mCalendar.getTime()));
		}
	}
	
	/**
	 * Saves the profile information entered by the user.
	 */
	private void saveProfileInfo() {
		// Reads the edit fields and either rejects the save or posts an update. The birthday is
		// converted from MM/dd/yy to the request format, and an empty field sends an empty
		// birthday.
		String zip = zipcodeField.getText().toString();
		String email = emailField.getText().toString();
		String firstName = firstNameField.getText().toString();
		String lastName = lastNameField.getText().toString();
		String birthday = "";
		if(birthdayField.getText().toString() != null && birthdayField.getText().toString().length() > 0) {
			Date birthdayDate = RequestURLBuilder.getDate(getActivity(), birthdayField.getText().toString(), "MM/dd/yy");
			birthday = RequestURLBuilder.getURLDateFormat(getActivity(), birthdayDate);
		}
		// An empty first name shows an error, closes the save dialog and sets savingDialog to
		// null, and puts editMode back to true so the user can keep editing. The action mode stays
		// open.
		if(firstName.equals("")) {
			DialogHelper.showToast(getActivity().getBaseContext(), getString(R.string.error_must_have_name_when_saving_profile));
			if(savingDialog != null && savingDialog.isShowing()) {
				savingDialog.dismiss();
				savingDialog = null;
			}
			editMode = true;
		} else {
			UpdateAccountDataRequest request = new UpdateAccountDataRequest();
			request.setZip(zip);
			request.setEmail(email);
			request.setF_name(firstName);
			request.setL_name(lastName);
			request.setBirth_date(birthday);
			request.postStickyRequest();
		}
	}
	
	/**
	 * Shows the edit fields and hides the display labels and the logout button. INVISIBLE keeps
	 * their space in the layout, so the screen does not shift when modes change.
	 */
	private void setProfileEditMode() {
		editMode = true;
		birthdayField.setVisibility(View.VISIBLE);
		birthdayDisplay.setVisibility(View.INVISIBLE);
		viewNameDisplay.setVisibility(View.INVISIBLE);
		viewNameEdit.setVisibility(View.VISIBLE);
		emailDisplay.setVisibility(View.INVISIBLE);
		emailField.setVisibility(View.VISIBLE);
		zipDisplay.setVisibility(View.INVISIBLE);
		zipcodeField.setVisibility(View.VISIBLE);
		logoutButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The reverse of setProfileEditMode; it also finishes any open action mode, whose destroy
	 * callback then sets actionMode to null.
	 */
	private void setProfileDisplayMode() {
		editMode = false;
		birthdayField.setVisibility(View.INVISIBLE);
		birthdayDisplay.setVisibility(View.VISIBLE);
		viewNameDisplay.setVisibility(View.VISIBLE);
		viewNameEdit.setVisibility(View.INVISIBLE);
		emailDisplay.setVisibility(View.VISIBLE);
		emailField.setVisibility(View.INVISIBLE);
		zipDisplay.setVisibility(View.VISIBLE);
		zipcodeField.setVisibility(View.INVISIBLE);
		logoutButton.setVisibility(View.VISIBLE);
		if(actionMode != null)
			actionMode.finish();
	}
	
	/**
	 * Listener for when the user taps the "Sync with Facebook" item.
	 */
	private class SyncFacebookClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// In edit mode a tap saves the edits first and runs the sync only when the save dialog
			// is dismissed, which happens after the account refresh or after a failure.
			if(editMode) {
				// sync with facebook and save
				editMode = false;
				FlurryHelper.savedProfileChanges(getActivity());
				savingDialog = new ProgressDialog(getActivity());
				savingDialog.setMessage(getString(R.string.message_saving_profile));
				savingDialog.setCancelable(false);
				savingDialog.show();
				saveProfileInfo();
				// If saveProfileInfo rejected an empty first name it has already set savingDialog
				// to null, so no listener is attached and the sync does not start.
				if(savingDialog != null) {
					savingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							handleFacebookSync();
						}
					});
				}
			} else {
				handleFacebookSync();
			}
		}
	}

	/**
	 * Listener for when the user taps the "Sync with Twitter" item.
	 */
	private class SyncTwitterClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Same save-then-sync order as the Facebook listener, with the Twitter sync running
			// when the dialog is dismissed.
			if(editMode) {
				editMode = false;
				FlurryHelper.savedProfileChanges(getActivity());
				savingDialog = new ProgressDialog(getActivity());
				savingDialog.setMessage(getString(R.string.message_saving_profile));
				savingDialog.setCancelable(false);
				savingDialog.show();
				saveProfileInfo();
				if(savingDialog != null) {
					savingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							handleTwitterSync();
						}
					});
				}
			} else {
				handleTwitterSync();
			}
		}
	}
	
	/**
	 * Set just before Facebook authentication starts and cleared once the profile has been sent.
	 * Profile loads that arrive without a tap therefore do not send an update.
	 */
	private boolean syncFacebook;
	
	private void handleFacebookSync() {
		FlurryHelper.syncWithFacebookInit(getActivity());
		RootActivity parent = (RootActivity) getActivity();
		helper = FacebookIntegrationHelper.getInstance(parent, this);
		parent.provideFacebookHelper(helper);
		syncFacebook = true;
		// Asks for the email and birthday permissions, because profileRequestCompleted copies both
		// into the account.
		helper.authenticate("email" , "user_birthday");
	}
	
	private void handleTwitterSync() {
		FlurryHelper.syncWithTwitterInit(getActivity());
		TwitterIntegrationHelper twitter = TwitterIntegrationHelper.getInstance();
		// The sync host string identifies this flow to the Twitter helper and matches the
		// handler's getDataHost.
		twitter.authenticate(getActivity(), null, getString(R.string.twitter_data_host_sync));
	}
	
	/**
	 * Contextual mode when editing the profile.
	 */
	private ActionMode.Callback editModeCallback = new ActionMode.Callback() {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Inflate a menu resource providing context menu items
			MenuInflater inflater = mode.getMenuInflater();
			// Uses the same done and cancel menu as onCreateOptionsMenu does in edit mode.
			inflater.inflate(R.menu.profile_fragment_menu_edit, menu);
			return true;
		}

		// Called each time the action mode is shown. Always called after onCreateActionMode, but
		// may be called multiple times if the mode is invalidated.
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false reports that the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Save leaves edit mode and starts the save flow. Any other item returns to display
			// mode without sending a request.
			if(item.getItemId() == R.id.action_save) {
				editMode = false;
				FlurryHelper.savedProfileChanges(getActivity());
				savingDialog = new ProgressDialog(getActivity());
				savingDialog.setMessage(getString(R.string.message_saving_profile));
				savingDialog.setCancelable(false);
				savingDialog.show();
				saveProfileInfo();
			} else {
				setProfileDisplayMode();
			}
			return true;
		}

		// Called when the action mode is about to be destroyed.
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Cleared so that setProfileDisplayMode does not finish an action mode that has
			// already ended.
			actionMode = null;
		}
	};

	@Override
	public void profileRequestCompleted(ParcelableGraphUser user) {
		// A null user keeps any earlier Facebook data but still marks the Facebook step complete
		// and locks the toggle.
		if(user != null)
			facebookInfo = user;
		// Only a sync the user tapped sends Facebook data. Name, birthday, email and id are
		// copied, and an empty birthday or email is left out.
		if(syncFacebook && user != null) {
			FlurryHelper.syncWithFacebookSuccess(getActivity());
			// handle the profile information
			UpdateAccountDataRequest request = new UpdateAccountDataRequest();
			request.setF_name(user.getFirstName());
			request.setL_name(user.getLastName());
			if(user.getBirthday() != null && !user.getBirthday().equals("")) {
				// Facebook birthdays use MM/dd/yyyy, for example 05/17/1990, and are converted to
				// the request format.
				Date b_day = RequestURLBuilder.getDate(getActivity(), user.getBirthday(), "MM/dd/yyyy");
				String birthday = RequestURLBuilder.getURLDateFormat(getActivity(), b_day);
				request.setBirth_date(birthday);
			}
			String email = user.getEmail();
			if(email != null && !email.equals(""))
				request.setEmail(email);
			request.setFacebook_id(facebookInfo.getFacebookId());
			request.postStickyRequest();
			syncFacebook = false;
		}
		facebookRequestCompleted = true;
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				syncWithFacebookView.toggle(true);
				syncWithFacebookView.setClickable(false);					
			}
		});
		setUserInformation();
	}

	@Override
	public void handlePostResponse() {
	}

	@Override
	public void facebookConnectedSuccessfully() {
		// Once Facebook is connected, the profile is requested from the helper.
		helper.getProfile();
	}

	@Override
	public void facebookFailedToConnect() {
		// On a failed connection the view is filled from account data alone, and the toggle stays
		// as it was.
		facebookRequestCompleted = true;
		setUserInformation();
	}
}
