/*
 * Declares a Mixpanel boolean tweak, registered under its own field name and defaulting to false.
 */
package com.lanridex.consumer.helpers;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;

public class MixpanelABTestingHelper {
	public final static Tweak<Boolean> newWalkINShowNowaitTogether = MixpanelAPI.booleanTweak("newWalkINShowNowaitTogether", false);
}
