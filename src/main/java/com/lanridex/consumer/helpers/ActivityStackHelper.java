/*
 * Decides which screen to open on launch and then opens it. onExcecute folds intent data, stored
 * preferences and one-shot flags in UserStateDataStore into the shared NWApplication.FRAGMENTID,
 * and each later check overrides the earlier ones. It then requests location permission when
 * needed and dispatches on the result: it switches the fragment, starts an activity or restarts
 * RootActivity. Most one-shot flags are cleared as they are read, so they act once. The class also
 * holds a fragment-swap helper for RootActivity and a network check.
 */
package com.lanridex.consumer.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.activities.FeedbackActivity;
import com.lanridex.consumer.activities.LoginIntroActivity;
import com.lanridex.consumer.activities.LoginPhoneActivity;
import com.lanridex.consumer.activities.LoginVerifyCodeActivity;
import com.lanridex.consumer.activities.LoginVerifyEmailCodeActivity;
import com.lanridex.consumer.activities.PayWebviewActivity;
import com.lanridex.consumer.activities.RestaurantDetailsActivity;
import com.lanridex.consumer.activities.RootActivity;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.fragments.PILFragment;
import com.lanridex.consumer.models.Payments;
import com.lanridex.consumer.util.DeviceDetails;
import com.lanridex.consumer.util.FragmentIdList;
import com.lanridex.consumer.util.NWPreferences;

public class ActivityStackHelper {
	
	/**
	 * Checks run top to bottom and each match overwrites FRAGMENTID, so the last match wins.
	 * Example: with the launch-restaurant-details flag set and a payment stored an hour ago, the
	 * id becomes RESTAURANTDETAILS and then PAYMENTSWEBVIEW, and the payment web view opens. A set
	 * login-phone preference would beat both.
	 */
	public static void onExcecute(Activity activity){
		if (NWPreferences.getFromSelectContacts(activity)) {
			NWApplication.FRAGMENTID = FragmentIdList.SELECTCONTACT;
			NWPreferences.setFromSelectContacts(activity, false);
		}
		// The verification screens and the restaurant list carry over unchanged from an earlier
		// run. Any other state is reset to DEFAULT and derived again from the launching intent,
		// and a pending contact selection becomes LINUSFRAGMENT.
		if (NWApplication.FRAGMENTID != FragmentIdList.SELECTCONTACT) {
			if (NWApplication.FRAGMENTID == FragmentIdList.VERIFYACCOUNTACTIVITY || NWApplication.FRAGMENTID == FragmentIdList.VERIFYEMAILACCOUNTACTIVITY || NWApplication.FRAGMENTID == FragmentIdList.RESTAURANTLISTFRAGMENT) {
			} else {
				NWApplication.FRAGMENTID = FragmentIdList.DEFAULT;
				setFragmentId(activity);
			}
		} else {
			NWApplication.FRAGMENTID = FragmentIdList.LINUSFRAGMENT;
		}

		if (NWPreferences.showPlaceInLine(activity)) {
			NWApplication.FRAGMENTID = FragmentIdList.LINUSFRAGMENT;
			NWPreferences.setShowPlaceInLine(activity, false);
		}
		if (UserStateDataStore.getInstance().isLaunchResDetails()) {
			NWApplication.FRAGMENTID = FragmentIdList.RESTAURANTDETAILS;
			UserStateDataStore.getInstance().setLaunchResDetails(false);
		}
		if (UserStateDataStore.getInstance().isLaunchYourSpotPage()) {
			NWApplication.FRAGMENTID = FragmentIdList.LINUSFRAGMENT;
			UserStateDataStore.getInstance().setLaunchYourSpotPage(false);
		}
		// A fragment id stored in UserStateDataStore is used as-is and then cleared, so it takes
		// effect for one run only.
		if (UserStateDataStore.getInstance().getFragmentIdList() != null) {
			NWApplication.FRAGMENTID = UserStateDataStore.getInstance().getFragmentIdList();
			UserStateDataStore.getInstance().setFragmentIdList(null);
		}
		
		final Payments payments = NWPreferences.getPayments(activity);
		// 86400000 ms is 24 x 60 x 60 x 1000, one day. A payment saved 23 hours ago routes to the
		// web view; one saved 25 hours ago does not. The stored payment is not cleared here, so it
		// applies on every run within that day.
		if (payments != null && payments.paymentId > 0 && payments.timeStamp >= System.currentTimeMillis()- 86400000) {
			NWApplication.FRAGMENTID = FragmentIdList.PAYMENTSWEBVIEW;
		}
		
		if (UserStateDataStore.getInstance().isStartPaymentsFlow()) {
			NWApplication.FRAGMENTID = FragmentIdList.PAYMENTSWEBVIEW;
			UserStateDataStore.getInstance().setStartPaymentsFlow(false);
		}

        // Checked after the payment checks, so it overrides them. This preference is not reset
        // here.
        if (NWPreferences.getLoginPhone(activity)){
            NWApplication.FRAGMENTID = FragmentIdList.LOGIN_PHONE_ACTIVITY;
        }

		// No permission prompt when the route is the login intro. 0 is
		// PackageManager.PERMISSION_GRANTED, so any other result triggers the request.
		if (NWApplication.FRAGMENTID != FragmentIdList.LOGIN_INTRO) {

			Log.i("test", NWApplication.FRAGMENTID.name());

			// Only RootActivity can ask; LoginActivity also runs this router.
			if (DeviceDetails.isMArshMallow() && activity instanceof RootActivity) {
				if (ActivityCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != 0) {
					((RootActivity)activity).requestLocationPermission();
				}
			}
		}

		// Only the LINUSFRAGMENT and RESTAURANTLISTFRAGMENT branches reset FRAGMENTID. Values with
		// no case, such as DEFAULT, open nothing.
		switch (NWApplication.FRAGMENTID) {
        case LINUSFRAGMENT:
                if (activity instanceof RootActivity) {
                ((RootActivity)activity).lockFilterAdapter();
        		((RootActivity)activity).switchToFragment(new PILFragment(), false);
                }
        		NWApplication.FRAGMENTID = FragmentIdList.DEFAULT;
        break;


		case PAYMENTSWEBVIEW:

			Intent i = new Intent(activity ,PayWebviewActivity.class);

			// The business id must be null, empty or a decimal integer string, because
			// Integer.valueOf throws NumberFormatException otherwise. It is cleared after reading,
			// so the next payment launch does not reuse it.
			String bid = UserStateDataStore.getInstance().getBiz_id();
			
			if (bid != null && bid.length()>0) {
				i.putExtra("bid",Integer.valueOf(bid));
			}
			
			UserStateDataStore.getInstance().setBiz_id(null);
			
			activity.startActivity(i);
			break;
            case FEEDBACKACTIVITY:
                Intent I = new Intent(activity, FeedbackActivity.class);
                activity.startActivity(I);
                break;

            case LOGIN_INTRO:
                Intent intent = new Intent(activity, LoginIntroActivity.class);
                activity.startActivity(intent);
                break;
            case LOGIN_PHONE_ACTIVITY:
                Intent loginPhoneIntent = new Intent(activity, LoginPhoneActivity.class);
                activity.startActivity(loginPhoneIntent);
                break;

        case RESTAURANTDETAILS:
               Intent intento = new Intent(activity, RestaurantDetailsActivity.class);
               activity.startActivity(intento);
                break;
            case RESTAURANTLISTFRAGMENT:
                // Reset first so a later run of this router does not take this branch again.
                // finish() only schedules the close, so startActivity still runs.
                NWApplication.FRAGMENTID = FragmentIdList.DEFAULT;
                activity.finish();
                Intent switchToMain = new Intent(activity, RootActivity.class);
                activity.startActivity(switchToMain);
                break;
            


case VERIFYACCOUNTACTIVITY:
                Intent validationActivity = new Intent(activity, LoginVerifyCodeActivity.class );
                activity.startActivity(validationActivity);
               break;
               case VERIFYEMAILACCOUNTACTIVITY:
                Intent validationEmailActivity = new Intent(activity, LoginVerifyEmailCodeActivity.class);
                activity.startActivity(validationEmailActivity);
                break;


        }
	}

    /**
     * Replaces the root container's fragment and adds the swap to the back stack, so Back returns
     * to the earlier fragment. With closeDrawers, the commit waits until the shared drawer has
     * fully closed. setDrawerListener replaces any listener set earlier.
     */
    public static void switchToFragment(final Fragment fragment, boolean closeDrawers, final RootActivity activity) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        final FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(R.id.fragment_activity_root_container, fragment).addToBackStack("tag");

        //Create listener to be notified on drawer close

        if (closeDrawers==true) {

            RootActivity.drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerClosed(View v) {
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();


                }
            });  ActivityCompat.invalidateOptionsMenu(activity);  RootActivity.drawerLayout.closeDrawers();

        } else {

            transaction.commit();
        }


    }

    /**
     * Reads the intent in this order: a deep link whose host matches linus_host, a feedback extra,
     * and a notification int extra. The show-intro preference comes last and overrides them all.
     * Example: feedback better_lol with the intro still pending ends at LOGIN_INTRO.
     */
    public static void setFragmentId(Activity activity) {

        final Intent intent = activity.getIntent();

        if (intent != null) {
        	
        	final Uri data = intent.getData();

        	// Here is check for Linus URLs
            if (data!=null) {
	        	
            	 final String path = data.getPath();
            	 final String host = data.getHost();
            	 
            	 if (path!=null && host!=null) {
            		 if (host.equals(activity.getString(R.string.linus_host))) {            			 
            			 NWApplication.FRAGMENTID = FragmentIdList.LINUSFRAGMENT;
            		 }     
            	 }

            }
        	
            // Any non-null value routes to LINUSFRAGMENT. awwwwesome also shows the glad-to-hear
            // dialog, and better_lol changes the route to FEEDBACKACTIVITY. The extra is removed
            // so another pass over the same intent does not repeat this.
            final String feedback =  intent.getStringExtra("feedbackkk");

            if (feedback != null) {
                NWApplication.FRAGMENTID = FragmentIdList.LINUSFRAGMENT;
                
                if (feedback.equals("awwwwesome")){

                	buildFeedbackResponseDialog(activity);
                }else if (feedback.equals("better_lol")){
                	
                	NWApplication.FRAGMENTID = FragmentIdList.FEEDBACKACTIVITY;
                }

                intent.removeExtra("feedbackkk");
            }

            // -1 means the extra is absent and matches neither branch. 11 only sets a preference
            // and leaves the route unchanged.
            final int data2 = intent.getIntExtra("notification data field name", -1);

              if (data2 == 0) {
                NWApplication.FRAGMENTID = FragmentIdList.LINUSFRAGMENT;
                
            }
               
            if (data2 == 11) {
                				
				NWPreferences.setUseNewRestaurant(activity, true);
			}  		

        }

        if (NWPreferences.showIntro(activity)) {
            NWApplication.loinIntro = true;
            NWApplication.FRAGMENTID = FragmentIdList.LOGIN_INTRO;
        }

    }



    /**
     * Reuses the joined-queue dialog layout with its graphic hidden and its text replaced. The OK
     * button only dismisses it.
     */
    private static void buildFeedbackResponseDialog(final Activity activity) {

        final Dialog responseDialog = new Dialog(activity, R.style.Dialog);
        responseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        responseDialog.setContentView(R.layout.dialog_joined_queue);
        responseDialog.findViewById(R.id.dialog_joined_queue_graphic).setVisibility(View.GONE);
        final TextView text = ((TextView) responseDialog.findViewById(R.id.dialog_joined_queue_text));
        text.setText(R.string.notification_glad_to_hear);
        final Button dismissDialogButton = (Button) responseDialog.findViewById(R.id.dialog_joined_queue_button_ok_dismiss);

        dismissDialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                responseDialog.dismiss();

            }
        });

        responseDialog.show();

    }

    /**
     * True while the active network is connected or connecting. False when there is no active
     * network or it is in any other state.
     */
    public static boolean isNetworkConnectionAvailable(Context activity) {

        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null) {

            NetworkInfo.State network = info.getState();
            return (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING);
        }

        return connected;
    }
}
