package com.lanridex.consumer.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.models.TwitterInformation;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.models.suggested_restaurant;
import com.lanridex.consumer.views.AsynchronousImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * A singleton class that manages twitter communication and authentication
 * checks.
 */
public class TwitterIntegrationHelper {

	/**
	 * Query parameter read from the callback URI to complete the token exchange.
	 */
	private static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier",
			URL_TWITTER_AUTH = "auth_url";

	// Keep a private instance of the helper.
	private static TwitterIntegrationHelper helper = null;

	/**
	 * Both values are read once, when the class is first loaded, so the application context must
	 * already exist by then. trim() removes stray whitespace from the resource values.
	 */
	private static final String TWITTER_CONSUMER_KEY = NWApplication
			.getAppContext().getString(R.string.twitter_consumer_key).trim();
	private static final String TWITTER_CONSUMER_SECRET = NWApplication
			.getAppContext().getString(R.string.twitter_consumer_secret).trim();

	/** Callback handlers for twitter related activity. */
	private List<TwitterAuthenticationHandler> callbackHandlers = new CopyOnWriteArrayList<TwitterAuthenticationHandler>();

	// Access to oAuth and Twitter4j
	private RequestToken requestToken;
	private Twitter twitter;
	private AccessToken accessToken;
	private Twitter oAuthTwitterInstance;
	private User twitterUser;

	private boolean twitterExists = false;

	private TwitterIntegrationHelper() {

	}

	/**
	 * Singleton Accessor.
	 * 
	 * @return
	 */
	public static TwitterIntegrationHelper getInstance() {
		// Get instance for the helper.
		if (helper == null) {
			// Created on first use. logout() later replaces it, which drops handlers, tokens and
			// the loaded user.
			helper = new TwitterIntegrationHelper();
		}

		return helper;
	}

	/**
	 * Register the Twitter authentication handler.
	 * 
	 * @param handler
	 */
	public void registerTwitterAuthenticationHandler(
			TwitterAuthenticationHandler handler) {
		// Add the listener.
		if (!callbackHandlers.contains(handler)) {
			// Duplicate registrations are ignored, so each handler is called once per event.
			callbackHandlers.add(handler);
		}
	}

	/**
	 * Unregister the Twitter authentication handler.
	 * 
	 * @param handler
	 */
	public void unregisterTwitterAuthenticationHandler(
			TwitterAuthenticationHandler handler) {
		// Remove the listener.
		callbackHandlers.remove(handler);
	}

	/**
	 * Initialize Twitter.
	 */
	public void init() {
		// Do an internal check to see if Twitter is authenticated.
		createAuthenticatedTwitterReference();
	}

	/**
	 * Call the authentication method directly; this will either start the
	 * authentication process or, if authenticated, create a new Twitter
	 * reference that can be manipulated. An optional data is passed in if this
	 * authentication method has failed to go through; it is the data from the
	 * URL.
	 * 
	 * @param authenticationUri
	 */
	public void authenticate(Activity authActivity, Uri authenticationUri,
			String dataHost) {
		// Check to see if the data exists.
		if (authenticationUri != null
				&& authenticationUri.toString().startsWith(
						getTwitterCallbackURL(dataHost))) {
			// Build the request token again.
			postTwitter4jAuthCallback(authenticationUri);
		} else {
			// Check to see if Twitter is authenticated.
			TwitterInformation userInfo = UserStateDataStore.getInstance()
					.getTwitterInformation();

			// Both token and secret must be stored to skip the browser flow. If either is null,
			// authorization starts over.
			if (userInfo.twitterOAuthSecret != null
					&& userInfo.twitterOAuthToken != null) {
				// Create a authenticated Twitter instance.
				createAuthenticatedTwitterReference();
			} else {
				// Get a Twitter authenticate URL and go to prompt the user for
				// twitter
				// authentication.
				startTwitterAuthorization(authActivity, dataHost);
			}
		}
	}

	/**
	 * Get the callback url.
	 * 
	 * @param dataHost
	 * @return
	 */
	public static String getTwitterCallbackURL(String dataHost) {
		StringBuilder builder = new StringBuilder();
		builder.append(NWApplication.getAppContext().getString(
				R.string.twitter_data_scheme));
		builder.append("://");
		builder.append(dataHost);

		return builder.toString();
	}

	/**
	 * Get the Twitter profile of the authenticated user.
	 * 
	 * @throws Exception
	 */
	public void getTwitterProfile() throws Exception {
		if (twitterExists) {
			// Create thread for the profile.
			Thread thread = new Thread(new Runnable() {

				public void run() {
					try {
						// Create a Twitter4j user based off the id.
						User user = twitter.showUser(twitter.getId());
						// twitterUser is set before handlers are notified, so checkAvailability()
						// already returns true inside onProfileAvailable.
						twitterUser = user;

						// Set the URL in the data store.
						UserStateDataStore.getInstance()
								.setTwitterProfileImageURL(
										user.getProfileImageURL());

						// Callbacks run on this worker thread, not the main thread. Handlers that
						// touch views must post to the UI thread themselves.
						for (TwitterAuthenticationHandler handler : callbackHandlers) {
							handler.onProfileAvailable(user);
						}
					} catch (final TwitterException e) {
						LogHelper.logError("twitter", "error getting user status", e);

						showErrorToast("Twitter error: " + e.getMessage());
					}
				}
			});

			thread.start();
		} else {
			throw new Exception(
					"Twitter client does not exist, please authorize the instance.");
		}
	}

	/**
	 * Post a tweet.
	 * 
	 * @param status
	 */
	public void postTweet(final String status) throws Exception {
		if (twitterExists) {
			// Create a thread to perform this operation.
			Thread thread = new Thread(new Runnable() {

				public void run() {
					// Post the tweet.
					Status response;
					try {
						response = twitter.updateStatus(status);

						LogHelper.logInfo(new Object(), response.toString());

						for (TwitterAuthenticationHandler handler : callbackHandlers) {
							handler.onTweetRespond(response);
						}
					} catch (TwitterException e) {
						// On failure the error is printed and shown as a toast; no handler is notified.
						e.printStackTrace();
						showErrorToast("Twitter error: " + e.getMessage());
					}
				}
			});

			thread.start();
		} else {
			throw new Exception(
					"Twitter client does not exist, please authorize the instance.");
		}
	}

	/**
	 * Handle callback for Twitter.
	 * 
	 * @param uri
	 */
	private void postTwitter4jAuthCallback(Uri uri) {
		// Get the saved token.
		final String verifier = uri
				.getQueryParameter(URL_TWITTER_OAUTH_VERIFIER);

		// The token exchange is a network call, so it runs off the calling thread. It needs
		// requestToken and oAuthTwitterInstance set earlier by startTwitterAuthorization on this
		// same instance. A helper created by logout() has neither.
		Thread thread = new Thread(new Runnable() {
			public void run() {

				try {
					// Exchange the request token for an access token.
					accessToken = oAuthTwitterInstance.getOAuthAccessToken(
							requestToken, verifier);

					// Argument order here is secret, then token, then user id.
					UserStateDataStore.getInstance().connectTwitter(
							accessToken.getTokenSecret(),
							accessToken.getToken(),
							String.valueOf(oAuthTwitterInstance.getId()));

					// Create new instance of authenticated Twitter.
					createAuthenticatedTwitterReference();
				} catch (Exception e) {
					e.printStackTrace();
					showErrorToast("Twitter error: " + e.getMessage());
				}

			}
		});

		thread.start();
	}

	/**
	 * Authenticates with Twitter so we can access it.
	 */
	private void createAuthenticatedTwitterReference() {
		ConfigurationBuilder builder = new ConfigurationBuilder();

		builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
		builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);

		TwitterInformation userInfo = UserStateDataStore.getInstance().getTwitterInformation();
		
		// The access token is built from whatever the data store holds. init() calls this without
		// checking those values, and twitterExists becomes true either way.
		accessToken = new AccessToken(userInfo.twitterOAuthToken, userInfo.twitterOAuthSecret);
		
		twitter = new TwitterFactory(builder.build()).getInstance(accessToken);
		// postTweet and getTwitterProfile check only this flag before using twitter.
		twitterExists = true;
		
		LogHelper.logInfo(this, "created twitter instance");

		// Call back to the Twitter authentication.
		for (TwitterAuthenticationHandler handler : callbackHandlers) {
			// Handlers run on the caller's thread. After the OAuth callback, that is the
			// background thread started in postTwitter4jAuthCallback.
			handler.onAuthenticated();
		}
	}

	/**
	 * Fetch oAuth request token
	 */
	private void startTwitterAuthorization(Activity authActivity, String dataHost) {
		ConfigurationBuilder builder = new ConfigurationBuilder();

		builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
		builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);

		Configuration configuration = builder.build();
		TwitterFactory factory = new TwitterFactory(configuration);
		// This instance has no access token. It is used only to fetch the request token and
		// exchange it for an access token.
		oAuthTwitterInstance = factory.getInstance();

		// Use a background thread to fetch the token and open the browser intent.
		new Thread(new TwitterAuthorizationRunnable(authActivity, dataHost)).start();
	}

	/**
	 * Logout by replacing the singleton instance.
	 */
	public void logout() {
		// Create new helper.
		helper = new TwitterIntegrationHelper();
	}

	/**
	 * Show an error toast from any thread by posting it to the main looper.
	 */
	private static void showErrorToast(final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				DialogHelper.showToast(NWApplication.getAppContext(), message);
			}
		});
	}

	/**
	 * Runnable that opens the browser intent to the consent page.
	 * 
	 */
	private class TwitterAuthorizationRunnable implements Runnable {

		Activity authActivity;
		String dataHost;
		
		/**
		 * Constructor.
		 */
		public TwitterAuthorizationRunnable(Activity authActivity, String dataHost) {
			this.authActivity = authActivity;
			this.dataHost = dataHost;
		}

		public void run() {
			try {
				// Get a request token from the web.
				requestToken = oAuthTwitterInstance
						.getOAuthRequestToken(getTwitterCallbackURL(dataHost));

				// Open the intent and return.
				Intent twitterVerificationIntent = new Intent(
						Intent.ACTION_VIEW, Uri.parse(requestToken
								.getAuthenticationURL()));

				authActivity.startActivity(twitterVerificationIntent);
			} catch (Exception e) {
				e.printStackTrace();
				showErrorToast("Twitter error: " + e.getMessage());
			}
		}
	}

	/**
	 * @return true if the user profile is loaded, false otherwise
	 */
	public boolean checkAvailability() {
		// True only after getTwitterProfile() has finished successfully on this instance.
		if (twitterUser != null) {
			return true;
		}
		return false;
	}

	/**
	 * gets the coming soon restaurant tweet message to post on twitter
	 * 
	 * @param context
	 * @param twitterHandle
	 * @param restaurantName
	 * @return
	 */
	public static String getComingSoonTweet(Context context,
			String twitterHandle, String restaurantName) {
		String restaurantDisplay;
		// A non-empty handle is shown as a mention, otherwise the plain name is used. For example,
		// handle "cafe" gives "<part 1> @cafe <part 2>".
		if (twitterHandle != null && !twitterHandle.equals("")) {
			restaurantDisplay = " @" + twitterHandle;
		} else {
			restaurantDisplay = " " + restaurantName;
		}

		return context
				.getString(R.string.dialog_post_tweet_share_excitement_1)
				+ restaurantDisplay
				+ " "
				+ context
						.getString(R.string.dialog_post_tweet_share_excitement_2);
	}

	/**
	 * create a tweet string suggesting a restaurant to join
	 * 
	 * @param context
	 * @param twitterHandle
	 * @param restaurantName
	 * @return
	 */
	public static String getSuggestionTweet(Context context,
			String twitterHandle, String restaurantName) {
		String restaurantDisplay;
		if (twitterHandle != null && !twitterHandle.equals("")) {
			restaurantDisplay = " @" + twitterHandle;
		} else {
			restaurantDisplay = " " + restaurantName;
		}

		return context.getString(R.string.dialog_post_tweet_join_nowait_1)
				+ restaurantDisplay
				+ " "
				+ context.getString(R.string.dialog_post_tweet_join_nowait_2);
	}

	/**
	 * if the consumer is logged in with twitter this method will return the
	 * twitter user, otherwise null
	 * 
	 * @return
	 */
	public User getTwitterUser() {
		return twitterUser;
	}

	/**
	 * shows tha share in twitter dialog with the info of the restaurat and the
	 * message to share opens the twitter client of the app
	 * 
	 * @param context
	 * @param restaurant
	 * @param twitterMessage
	 * @param onCancelListener
	 * @param onDismissListener
	 */
	public void showTweetingDialog(Context context,
			final restaurant restaurant, String twitterMessage,
			DialogInterface.OnCancelListener onCancelListener,
			DialogInterface.OnDismissListener onDismissListener) {
		// The restaurant's screen name becomes displayName, which is what gets recorded as a
		// tweeted restaurant.
		showTweetingDialog(context,
				restaurant.getTwitter_screen_name(), twitterMessage,
				onCancelListener, onDismissListener);

	}

	/**
	 * shows tha share in twitter dialog with the info of the restaurat and the
	 * message to share opens the twitter client of the app
	 * 
	 * @param context
	 * @param restaurant
	 * @param twitterMessage
	 * @param onCancelListener
	 * @param onDismissListener
	 */
	public void showTweetingDialog(Context context,
			final suggested_restaurant restaurant, String twitterMessage,
			DialogInterface.OnCancelListener onCancelListener,
			DialogInterface.OnDismissListener onDismissListener) {
		showTweetingDialog(context,
				restaurant.getTwitter_screen_name(), twitterMessage,
				onCancelListener, onDismissListener);
	}

	/**
	 * Create an alert dialog with the simple customization mechanism decided
	 * when calling it.
	 * 
	 * @param context
	 * @param displayName
	 * @param message
	 */
	public void showTweetingDialog(final Context context,
			final String displayName, String message,
			DialogInterface.OnCancelListener onCancelListener,
			DialogInterface.OnDismissListener onDismissListener) {

		// Every branch below reads twitterUser, so the profile must already be loaded
		// (checkAvailability() true) before this is called. The dialog is shown before its views
		// are looked up and filled.
		final Dialog dialog = new Dialog(context, R.style.NWFullscreenDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_share_on_twitter);
		dialog.show();

		// Resize the view when the keyboard is shown.
		dialog.getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Get the post button.
		Button postTweetButton = (Button) dialog
				.findViewById(R.id.dialog_post_tweet_button_post);

		// Get the twitter information up near the top of the screen.
		// This will get the user's Twitter image.
		AsynchronousImageView profileImageView = (AsynchronousImageView) dialog
				.findViewById(R.id.dialog_post_tweet_profile_image);

		TextView name = (TextView) dialog.findViewById(R.id.dialog_post_tweet_name);
		TextView handle = (TextView) dialog
				.findViewById(R.id.dialog_post_tweet_twitter_handle);

		// Set the image.
		String imageURL = twitterUser.getProfileImageURL();
		
		// A null or empty URL leaves the image view unloaded.
		if (imageURL != null && !imageURL.equals("")) {

			// Load the image and set the listener.
			ImageLoader.loadImage(profileImageView, imageURL, null);
		}

		// Set the user name.
		name.setText(twitterUser.getName());

		// Set the twitter handle.
		handle.setText("@" + twitterUser.getScreenName());

		// Set the cancel and dismiss listeners.
		dialog.setOnCancelListener(onCancelListener);
		dialog.setOnDismissListener(onDismissListener);

		// Post the tweet when the button is pressed.
		postTweetButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				EditText tweetEditText = (EditText) dialog
						.findViewById(R.id.dialog_post_tweet_tweet_text);
				String tweetText = tweetEditText.getText().toString();

				// Add to the tweeted restaurants.
				UserStateDataStore.getInstance().addTweetedRestaurant(
						displayName);
				// Use it in an Asynchronous manner.
				try {
					// The restaurant was recorded as tweeted above, before posting. If postTweet
					// throws because no client exists, the exception is dropped and the dialog
					// still closes, so that record stays even though nothing was posted.
					TwitterIntegrationHelper.this.postTweet(tweetText);

				} catch (Exception e) {

				}
				// Dismiss dialog.
				dialog.dismiss();
			}
		});

		// Set the tweet body.
		final EditText tweetEditText = (EditText) dialog
				.findViewById(R.id.dialog_post_tweet_tweet_text);
		tweetEditText.setText(message);

		// Request focus and show the keyboard.
		tweetEditText.requestFocus();
		// The keyboard request is delayed by 200 ms so the dialog's window can take focus first. A
		// request made before that may have no effect.
		tweetEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(tweetEditText, 0);
			}
		}, 200);
	}
}
