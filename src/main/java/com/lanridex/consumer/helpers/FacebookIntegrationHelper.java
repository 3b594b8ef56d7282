/*
 * Wraps a Facebook SDK Session in a shared instance that tracks which permissions were asked for
 * and which were granted. The authenticate method merges new permission names and then takes one
 * of two routes. If a session is already open, it checks permissions on it directly. Otherwise it
 * opens a session with fbOpenActiveSessionCallback, which runs the same permission check once the
 * session is opened. checkAndRequestPermissions asks for read permissions first and publish
 * permissions next. Only when nothing is outstanding does it fetch the user, store the id and
 * token in UserStateDataStore and notify the handler. The host activity must forward
 * onActivityResult so the session receives login results.
 */
package com.lanridex.consumer.helpers;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.interfaces.FacebookCallbackHandler;
import com.lanridex.consumer.models.ParcelableGraphUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookIntegrationHelper
{
	public final static String EMAIL_PERMISSION = "email";
	public final static String BIRTHDAY_PERMISSION = "user_birthday";
	public final static String PUBLISH_PERMISSION = "publish_actions";
	
	/**
	 * Read permissions are always requested as a pair: if either email or birthday is outstanding,
	 * both are asked for in one request.
	 */
	private final static List<String> readPermissions = Arrays.asList(
			EMAIL_PERMISSION, BIRTHDAY_PERMISSION);
	private final static List<String> publishPermissions = Arrays.asList(
			PUBLISH_PERMISSION);
	
	/**
	 * requestedPermissions holds names asked for but not yet granted; activePermissions is
	 * replaced on every check with the session's granted list.
	 */
	private List<String> requestedPermissions;
	private List<String> activePermissions;
	
	/**
	 * Shared instance; logout sets it to null so the next getInstance call starts with empty
	 * permission lists.
	 */
	private static FacebookIntegrationHelper helper;

	/**
	 * Set when authenticate starts; cleared on a session open error, after a non-null user
	 * response, or by logout.
	 */
	private static boolean isAuthenticationPending = false;

	public Session session;
	private Activity activity;
	private FacebookCallbackHandler handler;

	private static final String NW_GRAPH_LINK_BASE_URL = "http://findnowait.com/restaurant/";

	// my custom graph api calls
	private static final String REQUEST_GRAPH_PATH = "me/nowait-app:get_in_line_at";
	private static final String GRAPH_POST_PARAMS_TAGS = "tags";
	private static final String GRAPH_POST_PARAMS_RESTAURANT = "restaurant";

	private static final String GRAPH_RESPONSE_POST_ID = "id";
	
	private static final String GRAPH_URL_PICTURE_BASE = "http://graph.facebook.com/";
	private static final String GRAPH_URL_PICTURE_PATH = "/picture?width=400&height=400";

	private FacebookIntegrationHelper(Activity activity, 
			FacebookCallbackHandler handler)
	{
		this.activity = activity;
		this.handler = handler; 
		requestedPermissions = new ArrayList<String>();
		activePermissions = new ArrayList<String>();
	}
	
	/**
	 * The first call creates the instance. Later calls keep its session and permission lists but
	 * rebind the activity and handler, so callbacks reach the most recent caller.
	 */
	public static FacebookIntegrationHelper getInstance(Activity activity, 
			FacebookCallbackHandler handler)
	{
		if(helper == null)
			helper = new FacebookIntegrationHelper(activity, handler);
		else
		{
			helper.activity = activity;
			helper.handler = handler;
		}
			
		return helper;
	}
	
	/**
	 * Opens an existing session without showing login UI; the callback stores the session and
	 * reports OPENED as connected and any other state as failed.
	 */
	public void startSession()
	{
		Session.openActiveSession(activity, false,
				new Session.StatusCallback()
				{
					public void call(Session session, SessionState state,
							Exception exception)
					{
						FacebookIntegrationHelper.this.session = session;
						if(handler != null)
						{
							if(state == SessionState.OPENED)
								handler.facebookConnectedSuccessfully();
							else
								handler.facebookFailedToConnect();
						}
					}
				});
	}

	/**
	 * A name is added only if it is neither granted nor already requested, so repeats are dropped.
	 * For example, with email granted, authenticate("email", "publish_actions") adds only
	 * publish_actions. Returns false only when an open session already holds everything and the
	 * user request has been sent.
	 */
	public boolean authenticate(
			String... permissions) 
	{
		//we have started the login process
		isAuthenticationPending = true;
		
		//we want to login with at least this many permissions
		if (permissions != null)
		{
			/** Merge the requested permissions with previously requested ones **/
			for (int i = 0; i < permissions.length; i++)
			{						
				if (!activePermissions.contains(permissions[i])
						&& !requestedPermissions.contains(permissions[i]))
				{
					requestedPermissions.add(permissions[i]);
				}
			}
		}
		
		Session s = Session.getActiveSession();

		boolean permRequesting = true;

		if (s != null && s.isOpened())
		{
			permRequesting = checkAndRequestPermissions();
			this.session = s;
		}
		else
		{
			// Login UI is allowed here; the rest of the flow continues in
			// fbOpenActiveSessionCallback.
			Session.openActiveSession(activity, true, fbOpenActiveSessionCallback);
		}

		return permRequesting;
	}

	public void logout()
	{
		Session currentSession = Session.getActiveSession();
		if (currentSession != null)
			currentSession.closeAndClearTokenInformation();
		
		helper = null;
		isAuthenticationPending = false;
	}

	/**
	 * Does nothing until an activity has been bound through getInstance.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (activity != null)
		{
			Session.getActiveSession().onActivityResult(activity, requestCode,
					resultCode, data);
		}
	}

	/**
	 * On error the session is closed and the pending flag cleared. On CLOSED_LOGIN_FAILED the
	 * stored connection and token are cleared. An opened state stores the session and rechecks
	 * permissions, and any other state is ignored.
	 */
	private Session.StatusCallback fbOpenActiveSessionCallback = new Session.StatusCallback()
	{
		public void call(Session session, SessionState state,
				Exception exception)
		{
			if (exception != null)
			{
				LogHelper.logError("facebook", "problem " + exception.getMessage());
				exception.printStackTrace();
				
				session.close();
				isAuthenticationPending = false;
				return;
			}
			if (session != null)
			{

				LogHelper.logError("facebook", state.toString());
				if (state == SessionState.CLOSED_LOGIN_FAILED)
				{
					LogHelper.logInfo(this, "login failed");
					
					UserStateDataStore.getInstance().disconnectFacebook();
					session.closeAndClearTokenInformation();
				}
				else if (state.isOpened())
				{
					FacebookIntegrationHelper.this.session = session;
					if (state.isOpened())
					{
						checkAndRequestPermissions();
					}
				}					
			}
		}
	};
	
	public List<String> getActivePermissions()
	{
		return activePermissions;
	}

	/**
	 * @return true if we are requesting permissions, false if we already have
	 *         them all
	 */
	private boolean checkAndRequestPermissions()
	{
		// Granted permissions are removed from requestedPermissions, so each name sits in at most
		// one of the two lists after this loop.
		List<String> currPerms = session.getPermissions();
		//we have our active permissions, don't request them again
		activePermissions = new ArrayList<String>();
		
		for (int i = 0; i < currPerms.size(); i++)
		{
			LogHelper.logInfo("facebook", "perm: " + currPerms.get(i).toString());
			String aPerm = currPerms.get(i);
			activePermissions.add(aPerm);
			requestedPermissions.remove(aPerm);
		}

		boolean result = true;

		//make sure we request ALL the permissions at this step, so that we don't
		//run this again later.
		if (requestedPermissions.contains(EMAIL_PERMISSION)
				|| requestedPermissions.contains(BIRTHDAY_PERMISSION))
		{			
			try
			{
				Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(
						activity, readPermissions);
				session.requestNewReadPermissions(request);
			}
			catch (Exception error)
			{}
		}
		else
		if (requestedPermissions.contains(PUBLISH_PERMISSION))
		{
			try
			{
				Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(
						activity, publishPermissions);
				session.requestNewPublishPermissions(request);
			}
			catch (Exception error)
			{
				// Dropping publish after a failed request lets the next pass reach the user
				// request instead of retrying publish.
				requestedPermissions.remove(PUBLISH_PERMISSION);
			}
		}
		else
		{
			// now we can set local data once we get our 2 perms.
			result = false;

			// Profile sync is turned on only when both email and birthday are granted, and the
			// pending flag clears whenever both the response and the user are non-null.
			Request.newMeRequest(session, new Request.GraphUserCallback()
			{
				public void onCompleted(GraphUser user, Response response)
				{
					if(response != null && user != null) {
						try {
							
							if (response != null && response.getError() != null)
							{
								LogHelper.logError("facebook", response.getError().getErrorMessage());
								if(handler != null)
									handler.facebookFailedToConnect();
							}
							else {	            			
								UserStateDataStore.getInstance().connectFacebook(user.getId(), 
										session.getAccessToken(),
										session.getExpirationDate());
								if(activePermissions.contains(EMAIL_PERMISSION) &&
										activePermissions.contains(BIRTHDAY_PERMISSION))
								{
									UserStateDataStore.getInstance().activateFacebookProfileSync();
								}

								isAuthenticationPending = false;
								if(handler != null)
									handler.facebookConnectedSuccessfully();
	            			}
	            		} catch(Exception e) {
	            			e.printStackTrace();
	            		}
						isAuthenticationPending = false;
					}
				}
			}).executeAsync();
		}

		return result;
	}
	
	/**
	 * Requires session to be set. The handler receives null when the response or user is missing
	 * or building the ParcelableGraphUser throws. An error response that still has a user builds
	 * the profile anyway.
	 */
	public void getProfile()
	{
		Request.newMeRequest(session, new Request.GraphUserCallback()
		{
			public void onCompleted(GraphUser user, Response response)
			{
				boolean success = false;
				if(response != null && user != null)
				{
					if (response != null && response.getError() != null)
					{
						LogHelper.logError("facebook", response.getError().getErrorMessage());
					}
					try {
						ParcelableGraphUser pUser =
							new ParcelableGraphUser(user, session.getAccessToken(),
								session.getExpirationDate());
						handler.profileRequestCompleted(pUser);
						success=true;
					}catch(Exception e) {e.printStackTrace(); }
				}
				if(!success) {
					handler.profileRequestCompleted(null);
				}
			}
		}).executeAsync();
	}
		
	/**
	 * For fid "123" this returns GRAPH_URL_PICTURE_BASE + "123" + GRAPH_URL_PICTURE_PATH; null or
	 * empty input returns an empty string.
	 */
	public static String getFacebookImageURL(String fid) {
		if(fid != null && !fid.equals(""))
				return GRAPH_URL_PICTURE_BASE+fid+GRAPH_URL_PICTURE_PATH;
		return "";
	}

	/**
	 * Without a session only the flag counts; otherwise a session in the OPENING state also counts
	 * as pending.
	 */
	public boolean isAuthenticationPending()
	{
		if (session == null)
			return isAuthenticationPending;
		return session.getState() == SessionState.OPENING || isAuthenticationPending;
	}
}
