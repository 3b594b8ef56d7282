/*
 * Static helpers that build and show the app's custom dialogs, plus one centred toast and one
 * analytics call. Each dialog is built the same way: a styled Dialog with no title bar, its window
 * attributes copied and then widened to full screen width with content height, buttons wired to
 * dismiss it and sometimes start an activity, and then shown by the helper itself. Methods that
 * return the Dialog let callers dismiss it later. The marketing opt-in dialog reports each yes or
 * no tap through trackMarkeingOptin_mixPanel.
 */
package com.lanridex.consumer.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridex.consumer.R;
import com.lanridex.consumer.activities.LoginIntroActivity;
import com.lanridex.consumer.activities.RootActivity;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.fragments.RestaurantListFragment;
import com.lanridex.consumer.models.restaurant;

import java.util.HashMap;

public class DialogHelper {


	/**
	 * Shows a dialog prompting the user to log in, for use when not logged in
	 * and trying to add a favorite.
	 */

	public static void showFavoritesLoginDialog(final Context context){

		// requestWindowFeature must come before setContentView, or Android throws when the content
		// is set.
		final Dialog loginForFavoritesDialog = new Dialog(context, R.style.Dialog);
		loginForFavoritesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loginForFavoritesDialog.setContentView(R.layout.dialog_login_to_add_favorites);

		// Copying the current attributes first keeps every value from the style except width and
		// height. The new size only takes effect when setAttributes is called below.
		LayoutParams lp = new LayoutParams();
		Window window = loginForFavoritesDialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		TextView title = (TextView) loginForFavoritesDialog.findViewById(R.id.dialog_login_favorites_title);
		title.setText("Favorites");

		window.setAttributes(lp);

		loginForFavoritesDialog.findViewById(R.id.dialog_login_favorites_button_log_in).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the login screen starts, so it is not left
				// showing behind that screen.
				loginForFavoritesDialog.dismiss();
				Intent intent = new Intent(context,LoginIntroActivity.class);

				context.startActivity(intent);
			}
		});

		loginForFavoritesDialog.findViewById(R.id.dialog_login_favorites_button_later).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loginForFavoritesDialog.dismiss();
			}
		});

		loginForFavoritesDialog.show();

	}

	public static void showToast(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated from the caller's context, but the Toast is created from the
		// application context.
		View layout = inflater.inflate(R.layout.custom_toast, null);
		TextView text = (TextView) layout.findViewById(R.id.textView1);
		text.setText(msg);
		Toast toast = new Toast(NWApplication.getAppContext());
		// This gravity is overwritten by the second setGravity call below, so only the top-centre
		// placement applies.
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		final float scale =context.getResources().getDisplayMetrics().density;
		// Converts 52 dp to pixels, rounding to nearest, then adds 30 raw pixels. At density 2.0
		// this is (int)(104.5) + 30 = 134 px from the top; at density 1.5 it is 78 + 30 = 108 px.
		int pixels = (int) (52*scale+0.5f)+30;
		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, pixels);
		toast.show();

	}

	/**
	 * The dialog is returned so the caller can dismiss it. The main button closes it and opens
	 * RootActivity with a new intent; the close button only dismisses it.
	 */
	public static Dialog showServerUnavilableDialog(final Context context, String text) {
		
		final Dialog serverNotAvailable = new Dialog(context, R.style.Dialog);
		serverNotAvailable.requestWindowFeature(Window.FEATURE_NO_TITLE);
		serverNotAvailable.setContentView(R.layout.dialog_server_unavailable);
		LayoutParams lp = new LayoutParams();
		Window window = serverNotAvailable.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		
		TextView server_unavailable_textview = (TextView) serverNotAvailable.findViewById(R.id.dialog_server_unavailable_textview);
		server_unavailable_textview.setText(text);

		serverNotAvailable.findViewById(R.id.dialog_server_unavailable_button).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				serverNotAvailable.dismiss();
				Intent intent = new Intent(context,RootActivity.class);
				context.startActivity(intent);
			}
		});
		
		serverNotAvailable.findViewById(R.id.dialog_login_favorites_button_close).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				serverNotAvailable.dismiss();
			}
		});
		

		serverNotAvailable.show();
		return serverNotAvailable;
		
	}
	/**
	 * Reuses the server-unavailable layout but sets both message and title, and hides the
	 * RootActivity button, so close is the only action.
	 */
	public static Dialog showerrorDialog(final Context context, String text , String title) {
		
		final Dialog serverNotAvailable = new Dialog(context, R.style.Dialog);
		serverNotAvailable.requestWindowFeature(Window.FEATURE_NO_TITLE);
		serverNotAvailable.setContentView(R.layout.dialog_server_unavailable);
		LayoutParams lp = new LayoutParams();
		Window window = serverNotAvailable.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		
		TextView server_unavailable_textview = (TextView) serverNotAvailable.findViewById(R.id.dialog_server_unavailable_textview);
		server_unavailable_textview.setText(text);

		TextView server_unavailable_textview_title = (TextView) serverNotAvailable.findViewById(R.id.dialog_server_unavailable_tilte);
		server_unavailable_textview_title.setText(title);

		serverNotAvailable.findViewById(R.id.dialog_server_unavailable_button).setVisibility(View.GONE);
		
		serverNotAvailable.findViewById(R.id.dialog_login_favorites_button_close).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				serverNotAvailable.dismiss();
				
			}
		});
		

		serverNotAvailable.show();
		return serverNotAvailable;
		
	}
	/**
	 * When finishActivity is true, context must be an Activity, or the cast in the close handler
	 * throws ClassCastException on tap.
	 */
	public static Dialog showerrorDialog(final Context context, String text , String title, boolean finishActivity) {
		
		final Dialog serverNotAvailable = new Dialog(context, R.style.Dialog);
		serverNotAvailable.requestWindowFeature(Window.FEATURE_NO_TITLE);
		serverNotAvailable.setContentView(R.layout.dialog_server_unavailable);
		LayoutParams lp = new LayoutParams();
		Window window = serverNotAvailable.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		
		TextView server_unavailable_textview = (TextView) serverNotAvailable.findViewById(R.id.dialog_server_unavailable_textview);
		server_unavailable_textview.setText(text);

		TextView server_unavailable_textview_title = (TextView) serverNotAvailable.findViewById(R.id.dialog_server_unavailable_tilte);
		server_unavailable_textview_title.setText(title);

		serverNotAvailable.findViewById(R.id.dialog_server_unavailable_button).setVisibility(View.GONE);
		
		serverNotAvailable.findViewById(R.id.dialog_login_favorites_button_close).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				serverNotAvailable.dismiss();
				if(finishActivity){

					((Activity)context).finish();
				}
				
			}
		});
		

		serverNotAvailable.show();
		return serverNotAvailable;
		
	}
	
	/**
	 * Logs the user out and shows a non-cancelable dialog telling them the
	 * account is already registered, offering only to log in.
	 *   @param context
	 */
	
	public static void showAccountAlreadyRegisteredDialog(final Context context){

		// Reuses the favorites login layout and replaces its message text with the
		// already-registered string.
		final Dialog loginForFavoritesDialog = new Dialog(context, R.style.Dialog);
		loginForFavoritesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loginForFavoritesDialog.setContentView(R.layout.dialog_login_to_add_favorites);

		LayoutParams lp = new LayoutParams();
		Window window = loginForFavoritesDialog.getWindow();

		lp.copyFrom(window.getAttributes());
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		// The user state is reset and filters are cleared as soon as the dialog is built, not when
		// a button is tapped.
		UserStateDataStore.getInstance().loginRequestDenied();
		UserStateDataStore.getInstance().setUnAuthorized(false);
		UserStateDataStore.getInstance().userLoggedOut();
		UserStateDataStore.getInstance().clearAllFilters();
		
		TextView title = (TextView) loginForFavoritesDialog.findViewById(R.id.dialog_login_favorites_text);
		title.setText(context.getResources().getString(R.string.account_already_registered));

		
		loginForFavoritesDialog.findViewById(R.id.dialog_login_favorites_button_log_in).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loginForFavoritesDialog.dismiss();
				Intent intent = new Intent(context,LoginIntroActivity.class);

				context.startActivity(intent);
			}
		});

		// With Later hidden and cancelling disabled below, neither back nor an outside tap closes
		// the dialog, so Log in is the only way out.
		loginForFavoritesDialog.findViewById(R.id.dialog_login_favorites_button_later).setVisibility(View.GONE);

		
		
		loginForFavoritesDialog.setCanceledOnTouchOutside(false);
		loginForFavoritesDialog.setCancelable(false);
		loginForFavoritesDialog.show();

	}
	
	
	/**
	 * Shows a dialog telling the user that their request has been cancelled.
	 */
	public static void showConciergeRequestCancelledDialog(final Context context, final String phone){


		final Dialog requestCancelledDialog = new Dialog(context, R.style.Dialog);
		requestCancelledDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestCancelledDialog.setContentView(R.layout.dialog_cancel_concierge_request);

		LayoutParams lp = new LayoutParams();
		Window window = requestCancelledDialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);


		requestCancelledDialog.findViewById(R.id.dialog_cancel_button_call_restaurant).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				requestCancelledDialog.dismiss();
				// The URI is the prefix string resource followed by the phone number. ACTION_DIAL
				// opens the dialer with that number filled in but does not place the call.
				String uri = context.getString(R.string.phone_intent_prefix) + phone;
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(uri));
				
				requestCancelledDialog.dismiss();
				
				// If no app can handle the dial intent, the exception is swallowed and the dialog
				// simply stays closed.
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
			}

		});

		requestCancelledDialog.findViewById(R.id.dialog_view_other_restaurants).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				requestCancelledDialog.dismiss();

				// The filter text is cleared before the list is shown so that it appears
				// unfiltered. The cast below requires that context is a RootActivity.
				UserStateDataStore.getInstance().setFilteredText("");
				((RootActivity)context).switchToFragment(new RestaurantListFragment(), false);


			}

		});


		requestCancelledDialog.show();
	}


	/**
	 * 
	 * @return Dialog object asking the user to opt in to marketing offers from the restaurant
	 */
	public static Dialog showMarketingOpt_in_Dialog(final Context mContext, final String resName, final String source, final restaurant restaurant){


		final Dialog marketingOpt_in = new Dialog(mContext, R.style.Dialog);
		marketingOpt_in.requestWindowFeature(Window.FEATURE_NO_TITLE);
		marketingOpt_in.setContentView(R.layout.dialog_favorite_opt_in);
		// Because the dialog cannot be cancelled, the user must tap yes or no, and both taps
		// record the choice before dismissing.
		marketingOpt_in.setCancelable(false);


		LayoutParams lp = new LayoutParams();
		Window window = marketingOpt_in.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		TextView title = (TextView) marketingOpt_in.findViewById(R.id.dialog_marketing_opt_in_tilte);
		// Every '*' in the title text from the layout is replaced with the restaurant name.
		title.setText(title.getText().toString().replace("*", resName));

		marketingOpt_in.findViewById(R.id.no_thanks).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				trackMarkeingOptin_mixPanel(mContext,"no",source,restaurant);
				marketingOpt_in.dismiss();
				
			}

		});

		marketingOpt_in.findViewById(R.id.yes).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				trackMarkeingOptin_mixPanel(mContext,"yes",source,restaurant);
				marketingOpt_in.dismiss();
			}

		});


		marketingOpt_in.show();

		return marketingOpt_in;
	}
	
	/**
	 * Builds a map of campaign, opt-in value ("yes" or "no") and source, with keys taken from
	 * string resources. It then merges in restaurant parameters and sends it all under the
	 * experiment-tapped event name.
	 */
	public static void trackMarkeingOptin_mixPanel(Context mContext, String optIn, String source, restaurant restaurant){
		
		HashMap<String, String> map = new  HashMap<String, String>();
		map.put(mContext.getResources().getString(R.string.mixpanel_param_campaign), mContext.getResources().getString(R.string.favorites_special_offers));
		map.put(mContext.getResources().getString(R.string.mixpanel_param_opt_in), optIn);
		map.put(mContext.getResources().getString(R.string.mixpanel_param_source), source);
		// map is reassigned to whatever addRestaurantParams returns, so that result is what gets
		// tracked.
		map = FlurryHelper.addRestaurantParams(mContext, restaurant, map);
		FlurryHelper.trackEvent(mContext, mContext.getResources().getString(R.string.mixpanel_experiment_tapped), map);
		
	}
}
