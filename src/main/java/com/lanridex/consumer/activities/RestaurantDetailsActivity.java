/*
 * Fills one restaurant screen from the restaurant in the intent, or, when none came, from a
 * RestaurantDetailsRequest posted in onResume whose reply reaches onEvent through the event bus.
 * The restaurant field is null until then and is the loading flag shared by onResume, onEvent and
 * the Twitter callbacks. showRestaurant sets every view and wires every button once the restaurant
 * is known. Tweeting is done in two steps: tweetItem starts the Twitter login when the profile is
 * not ready, and the handler's profile callback calls tweetItem again.
 */
package com.lanridex.consumer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.FavoritesHelper;
import com.lanridex.consumer.helpers.LocationHelper;
import com.lanridex.consumer.helpers.RestaurantHoursHelper;
import com.lanridex.consumer.helpers.TwitterAuthenticationHandler;
import com.lanridex.consumer.helpers.TwitterIntegrationHelper;
import com.lanridex.consumer.interfaces.DirectoryTweetingHandler;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.requestmodels.account.RestaurantDetailsRequest;
import com.lanridex.consumer.requestmodels.account.RestaurantDetailsResponse;
import com.lanridex.consumer.util.ServerResponseCode;
import com.lanridex.consumer.util.UserState;
import com.lanridex.consumer.views.AsynchronousImageView;
import com.lanridex.consumer.views.ImageToggle;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import twitter4j.Status;
import twitter4j.User;

/**
 * One restaurant: wait times per party size, hours, favorite, call, directions, tweet, pay and
 * get in line. The restaurant comes in the "Data field name" extra; without it, it is loaded by
 * the business id in UserStateDataStore (links, payments screens).
 */
public class RestaurantDetailsActivity extends DataActivity implements DirectoryTweetingHandler {

    /**
     * Null while loading; set once from the intent or from the first reply whose first item
     * matches bizId, and never cleared.
     */
    private restaurant restaurant;
    /** The business id asked for when the screen came without a restaurant. */
    private String bizId;

    /**
     * Gets this screen's lifecycle calls forwarded from onCreate, onResume, onPause and
     * onNewIntent, and reports login and profile results back here.
     */
    private final TwitterAuthenticationHandler twitterHandler = new TwitterAuthenticationHandler() {

        @Override
        public void onAuthenticated() {
            try {
                // Asks for the logged-in profile; its result comes back in onProfileAvailable,
                // which then shows the tweet box.
                TwitterIntegrationHelper.getInstance().getTwitterProfile();
            } catch (Exception e) {
            }
        }

        @Override
        public void onUnavailable() {
        }

        @Override
        public void onTweetRespond(Status status) {
        }

        @Override
        public void onProfileAvailable(User user) {
            if (user != null && restaurant != null) {
                // The dialog is built on the UI thread, so this works whichever thread delivers
                // the profile.
                runOnUiThread(new Runnable() {
                    public void run() {
                        tweetItem(restaurant);
                    }
                });
            }
        }

        @Override
        public String getDataHost() {
            return getString(R.string.url_host_restaurants_detail);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setupTintManager();
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        twitterHandler.onCreate(this);

        // A null extra leaves every view empty and only the loading indicator visible until
        // onEvent takes a matching reply.
        restaurant = getIntent().getParcelableExtra("Data field name");
        if (restaurant != null) {
            showRestaurant();
        } else {
            findViewById(R.id.restaurant_details_loading).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        twitterHandler.onResume();
        // Registered on the event bus by now, so the reply cannot be missed.
        if (restaurant == null) {
            RestaurantDetailsRequest request = new RestaurantDetailsRequest();
            // Stored so onEvent can tell this screen's reply from replies to other screens'
            // requests; a new request is posted on each resume until one matches.
            bizId = UserStateDataStore.getInstance().getBiz_id();
            request.setBiz_id(bizId);
            request.postRequest();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        twitterHandler.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        twitterHandler.onNewIntent(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen and shows whichever screen is below it, not a fixed parent.
        finish();
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RestaurantDetailsResponse response) {
        // Other screens ask for details too; only the reply to this screen's own request is taken.
        if (restaurant != null) {
            return;
        }
        // biz_id is compared as a string, so 42 matches a stored "42". A successful reply with an
        // empty list or another id is left alone, sticky event included, for the screen that asked
        // for it.
        if (response.getResponse().getStatus() == ServerResponseCode.SUCCESS) {
            List<restaurant> responses = (List<restaurant>) response.getResponse().getData();
            if (!responses.isEmpty() && String.valueOf(responses.get(0).biz_id).equals(bizId)) {
                // Removed so the same reply is not delivered again when a screen registers later.
                EventBus.getDefault().removeStickyEvent(response);
                findViewById(R.id.restaurant_details_loading).setVisibility(View.GONE);
                restaurant = responses.get(0);
                showRestaurant();
            }
        } else {
            EventBus.getDefault().removeStickyEvent(response);
            // On failure the loading indicator stays visible behind the error dialog.
            DialogHelper.showerrorDialog(this, response.getResponse().getMessage(), getString(R.string.label_title), true);
        }
    }

    private void showRestaurant() {
        ((TextView) findViewById(R.id.myTitle)).setText(restaurant.biz_name);
        ((TextView) findViewById(R.id.restaurant_details_name)).setText(restaurant.biz_name);
        ((TextView) findViewById(R.id.restaurant_details_category)).setText(restaurant.category);
        ((TextView) findViewById(R.id.restaurant_details_address)).setText(restaurant.address_1);
        // Neighborhood first, then city, else an empty string; LocationHelper combines it with the
        // distance only when a distance is known.
        String neighborHood = "";
        if (restaurant.neighborhood != null && restaurant.neighborhood.length() > 0) {
            neighborHood = restaurant.neighborhood;
        } else if (restaurant.city != null && restaurant.city.length() > 0) {
            neighborHood = restaurant.city;
        }
        ((TextView) findViewById(R.id.restaurant_details_neighborhood_distance)).setText(restaurant.distance != null
                ? LocationHelper.getDistanceAndNeighborhoodDisplay(restaurant.distance, neighborHood) : neighborHood);

        TextView status = (TextView) findViewById(R.id.restaurant_details_status);
        // A null open_now counts as closed, the same as 0.
        boolean closed = restaurant.getOpen_now() == null || restaurant.getOpen_now().equals(0);
        // The coming-soon flag "1" overrides both the open and the closed text.
        if (restaurant.show_coming_soon_icon != null && restaurant.show_coming_soon_icon.equals("1")) {
            status.setText(R.string.restaurant_coming_soon);
        } else {
            status.setText(closed ? R.string.restaurant_closed : R.string.label_open_now);
        }

        // wait_times holds minutes for parties of 1-2, 3-4 and 5+; "0" means no wait.
        int[] waitIds = {R.id.restaurant_details_wait_time_1_2, R.id.restaurant_details_wait_time_3_4, R.id.restaurant_details_wait_time_5};
        for (int i = 0; i < waitIds.length; i++) {
            // Slots past the end of wait_times show "-". Example: an open restaurant with ["0",
            // "15"] shows the come-on-in text, then "15" plus the suffix, then "-".
            String wait = i < restaurant.wait_times.size() ? restaurant.wait_times.get(i) : null;
            TextView waitView = (TextView) findViewById(waitIds[i]);
            if (wait == null || closed) {
                waitView.setText("-");
            } else if (wait.equals("0")) {
                waitView.setText(R.string.fragment_restaurant_list_come_on_in);
            } else {
                waitView.setText(wait + getString(R.string.fragment_restaurant_list_wait_time_suffix));
            }
        }

        // The hours block is filled only when a schedule exists and the helper accepts it;
        // otherwise the layout's own text stays.
        if (restaurant.schedule != null && RestaurantHoursHelper.isScheduleAvailable(restaurant)) {
            RestaurantHoursHelper.populateHoursView(this, (TextView) findViewById(R.id.restaurant_details_todays_hours),
                    (LinearLayout) findViewById(R.id.restaurant_details_all_hours_container), restaurant);
        }

        AsynchronousImageView image = (AsynchronousImageView) findViewById(R.id.restaurant_details_image);
        // Uses the image fetcher that DataActivity creates on first call; without a valid URL the
        // image view is left as it is.
        if (restaurant.image_url != null && URLUtil.isValidUrl(restaurant.image_url)) {
            getmImageFetcher().loadImage(restaurant.image_url, image);
        }

        final ImageToggle favorite = (ImageToggle) findViewById(R.id.restaurant_details_button_favorite);
        // Starts from whether the favorites list contains this restaurant.
        favorite.toggle(FavoritesHelper.getInstance().getData().contains(restaurant));
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get the login dialog and the toggle does not change.
                if (UserStateDataStore.getInstance().getUserState() != UserState.LOGGED_IN) {
                    DialogHelper.showFavoritesLoginDialog(RestaurantDetailsActivity.this);
                    return;
                }
                // The toggle is flipped first, and its new state decides whether the restaurant is
                // added or removed.
                favorite.toggle();
                if (favorite.getState()) {
                    FavoritesHelper.getInstance().addFavorite(restaurant);
                } else {
                    FavoritesHelper.getInstance().removeFavorite(restaurant);
                }
            }
        });

        findViewById(R.id.restaurant_details_button_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the number in the dialer; the user still places the
                // call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + restaurant.phone)));
            }
        });
        findViewById(R.id.restaurant_details_button_directions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a directions link with the restaurant's lat and lon as the destination.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?f=d&daddr=" + restaurant.lat + "," + restaurant.lon)));
            }
        });
        findViewById(R.id.restaurant_details_button_tweet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tweetItem(restaurant);
            }
        });

        View pay = findViewById(R.id.restaurant_details_button_pay);
        // Only payments_enabled equal to 1 shows the button; null or any other value hides it.
        pay.setVisibility(restaurant.payments_enabled != null && restaurant.payments_enabled == 1 ? View.VISIBLE : View.GONE);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RestaurantDetailsActivity.this, PayWebviewActivity.class);
                intent.putExtra("Data field name", restaurant);
                startActivity(intent);
            }
        });

        findViewById(R.id.restaurant_details_button_get_in_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // A guest goes to LoginIntroActivity with "fromGIL", which stays under the login
                // screens and, once logged in, sends the user back; this screen stays open beneath
                // it.
                if (UserStateDataStore.getInstance().getUserState() == UserState.LOGGED_IN) {
                    intent = new Intent(RestaurantDetailsActivity.this, JoinQueueActivity.class);
                    intent.putExtra("Data field name", restaurant);
                } else {
                    intent = new Intent(RestaurantDetailsActivity.this, LoginIntroActivity.class);
                    intent.putExtra("fromGIL", true);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the tweet box once the Twitter profile is loaded; until then it starts the Twitter
     * login, and the profile callback comes back here.
     */
    @Override
    public void tweetItem(restaurant restaurantItem) {
        // When Twitter is ready the box opens with a coming-soon tweet built from the restaurant's
        // Twitter screen name and name; otherwise auth runs and the profile callback returns here.
        TwitterIntegrationHelper twitter = TwitterIntegrationHelper.getInstance();
        if (twitter.checkAvailability()) {
            twitter.showTweetingDialog(this, restaurantItem,
                    TwitterIntegrationHelper.getComingSoonTweet(this, restaurantItem.getTwitter_screen_name(), restaurantItem.getBiz_name()),
                    null, null);
        } else {
            twitterHandler.auth();
        }
    }
}
