/*
 * Shows a four-page swipeable tutorial in a dialog and reports its use to the analytics helper.
 * onResume starts a timed "tutorial shown" event and onStop ends it, both with the same restaurant
 * and type fields plus the caller-set source, so each foreground period is measured once. The
 * pager's page-change listener moves the filled dot to the selected page's indicator and logs a
 * separate step event for each page. The got-it button dismisses the dialog.
 */
package com.lanridex.consumer.fragments;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.adapters.IntroAdapter;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.views.LazyLoadingViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class TutorialPILDialogFragment extends DialogFragment {

    /**
     * Sent under the source parameter of the timed event. It lives only in this field, so a
     * fragment that the system re-creates starts with it null.
     */
    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public static TutorialPILDialogFragment newInstance(int styleResource) {
        final TutorialPILDialogFragment tutorialPILDialogFragment = new TutorialPILDialogFragment();
        return tutorialPILDialogFragment;
    }

    /**
     * Builds the dialog with the app's Dialog style and no title. DialogFragment later sets the
     * view returned by onCreateView as the dialog content, and that is the view getView() returns
     * in onResume.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //Uses the custom dialog theme instead
        Dialog m_dialog = new Dialog(getActivity(), R.style.Dialog);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.tutorial_pil_intro, null, false);
        m_dialog.setTitle(null);
        m_dialog.setContentView(view);

        return m_dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.tutorial_pil_intro, container, false);

        return v;
    }

    /**
     * Ends the timed event opened in onResume. The parameters are rebuilt here, so the restaurant
     * fields reflect the in-line restaurant at stop time.
     */
    @Override
    public void onStop() {
        super.onStop();
        final HashMap<String, String> params = tutorialTrackingDetails();
        params.put(getResources().getString(R.string.mixpanel_param_source), source);
        FlurryHelper.stopTimedEvent(getActivity(), getResources().getString(R.string.mixpanel_event_tutorial_shown), params);
    }

    /**
     * Gathers the fields shared by every event. These are the restaurant fields that
     * FlurryHelper.addRestaurantParams adds for the user's in-line restaurant, and the type key
     * set to the find-out-how value. Callers add their own keys to the returned map.
     */
    private HashMap<String, String> tutorialTrackingDetails() {
        HashMap<String, String> params = new HashMap<>();
        final restaurant res = UserStateDataStore.getInstance().getInLineRes();
        params = FlurryHelper.addRestaurantParams(getActivity(), res, params);
        params.put(getResources().getString(R.string.mixpanel_param_type), getResources().getString(R.string.mixpanel_value_find_out_how));
        return params;
    }

    /**
     * Runs on every resume, so the timed event, the page fragments, both listeners and the adapter
     * are created again each time the dialog returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        final HashMap<String, String> params = tutorialTrackingDetails();
        params.put(getResources().getString(R.string.mixpanel_param_source), source);

        FlurryHelper.startTimedEvent(getActivity(), getResources().getString(R.string.mixpanel_event_tutorial_shown), params);

        // The list order is the pager index that onPageSelected switches on. Index 0 is
        // TutorialPILFragment0, up to index 3 for TutorialPILFragment3.
        final List<Fragment> fragments = new Vector<>();
        fragments.add(Fragment.instantiate(getActivity(), TutorialPILFragment0.class.getName()));
        fragments.add(Fragment.instantiate(getActivity(), TutorialPILFragment1.class.getName()));
        fragments.add(Fragment.instantiate(getActivity(), TutorialPILFragment2.class.getName()));
        fragments.add(Fragment.instantiate(getActivity(), TutorialPILFragment3.class.getName()));

        final View got_it = getView().findViewById(R.id.got_it);

        got_it.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dismiss();

            }

        });

        final LazyLoadingViewPager pager = (LazyLoadingViewPager) getView().findViewById(R.id.viewpager);

        final ImageView page0Indicator = (ImageView) getView().findViewById(R.id.page_zero_indicator);
        final ImageView page1Indicator = (ImageView) getView().findViewById(R.id.page_one_indicator);
        final ImageView page2Indicator = (ImageView) getView().findViewById(R.id.page_two_indicator);
        final ImageView page3Indicator = (ImageView) getView().findViewById(R.id.page_three_indicator);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Fills exactly one dot and sends a step event naming the page. Indexes outside 0 to 3
            // fall to default and change nothing. Example: swiping from page 0 to page 1 tracks
            // the get-in-line value, fills page1Indicator and outlines the other three.
            @Override
            public void onPageSelected(int currentPage) {

                final Drawable page_off = getActivity().getResources().getDrawable(R.drawable.ic_page_outline);
                final Drawable page_on = getActivity().getResources().getDrawable(R.drawable.ic_page_fill);

                switch (currentPage) {

                    case 0:
                        trackPage(getString(R.string.mixpanel_value_discovery));
                        page0Indicator.setImageDrawable(page_on);
                        page1Indicator.setImageDrawable(page_off);
                        page2Indicator.setImageDrawable(page_off);
                        page3Indicator.setImageDrawable(page_off);
                        break;
                    case 1:
                        trackPage(getString(R.string.mixpanel_value_get_in_line));
                        page0Indicator.setImageDrawable(page_off);
                        page1Indicator.setImageDrawable(page_on);
                        page2Indicator.setImageDrawable(page_off);
                        page3Indicator.setImageDrawable(page_off);
                        break;
                    case 2:
                        trackPage(getString(R.string.mixpanel_value_table_is_ready));
                        page0Indicator.setImageDrawable(page_off);
                        page1Indicator.setImageDrawable(page_off);
                        page2Indicator.setImageDrawable(page_on);
                        page3Indicator.setImageDrawable(page_off);
                        break;
                    case 3:
                        trackPage(getString(R.string.mixpanel_value_local_restaurants));
                        page0Indicator.setImageDrawable(page_off);
                        page1Indicator.setImageDrawable(page_off);
                        page2Indicator.setImageDrawable(page_off);
                        page3Indicator.setImageDrawable(page_on);
                        break;
                    default:
                        break;

                }

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });

        // The child fragment manager makes the page fragments belong to this dialog fragment
        // rather than to the activity.
        pager.storeAdapter(new IntroAdapter(getChildFragmentManager(), fragments));

    }

    /**
     * Sends one untimed step event: the shared tracking fields plus the page name under the
     * payment-step key.
     */
    private void trackPage(String page) {
        final HashMap<String, String> params = tutorialTrackingDetails();
        params.putAll(tutorialTrackingDetails());
        params.put(getResources().getString(R.string.mixpanel_payment_step), page);
        FlurryHelper.trackEvent(getActivity(), getResources().getString(R.string.mixpanel_event_tutorial_step_shown), params);
    }
}
