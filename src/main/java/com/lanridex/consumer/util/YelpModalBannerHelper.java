/*
 * Shows a banner view and wires its button. setBanner logs a shown event through FlurryHelper and
 * makes the banner visible. On tap, the button logs a tapped event and opens R.string.banner_url
 * in an ACTION_VIEW activity.
 */
package com.lanridex.consumer.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lanridex.consumer.R;
import com.lanridex.consumer.helpers.FlurryHelper;

public class YelpModalBannerHelper {

    public void setBanner(View yelpBanner, final Context context) {
        FlurryHelper.trackEvent(context, context.getResources().getString(R.string.mixpanel_event_yelp_banner_shown), null);

        yelpBanner.setVisibility(View.VISIBLE);

        // The banner must contain a view with id open_yelp_button; otherwise findViewById returns
        // null and this call throws.
        yelpBanner.findViewById(R.id.open_yelp_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryHelper.trackEvent(context, context.getResources().getString(R.string.mixpanel_event_yelp_banner_tapped), null);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.banner_url)));
                context.startActivity(i);
            }
        });
    }
}
