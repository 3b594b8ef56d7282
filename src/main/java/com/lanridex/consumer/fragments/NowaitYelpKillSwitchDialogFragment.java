/*
 * Shows a modal laid out from its own kill-switch layout, whose main button opens
 * R.string.kill_switch_url. Close, open and learn more each log an analytics event first. They use
 * the same event names as NowaitYelpDialogFragment, so these events alone do not tell the two
 * dialogs apart. The window is made transparent and title-less in onCreateView. It is sized and
 * wired in onResume, where the raw GIF resource is also loaded with Glide.
 */
package com.lanridex.consumer.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanridex.consumer.R;
import com.lanridex.consumer.helpers.FlurryHelper;

public class NowaitYelpKillSwitchDialogFragment extends DialogFragment {

    private ImageView gifImageView;

    /**
     * Takes no arguments and sets no Bundle.
     */
    public static NowaitYelpKillSwitchDialogFragment newInstance() {
        NowaitYelpKillSwitchDialogFragment fragment = new NowaitYelpKillSwitchDialogFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.nowait_yelp_kill_switch_modal, container, false);

        // getDialog() is null when the fragment is embedded rather than shown as a dialog; the
        // title feature must be requested before DialogFragment sets the window content, which
        // happens after this method.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        gifImageView = (ImageView) view.findViewById(R.id.gif_image_view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps 90% of the width and 80% of the height: a 720 x 1280 screen gives 648 x 1024.
        // Recomputed on every resume.
        getDialog().getWindow().setLayout(this.getResources().getDisplayMetrics().widthPixels -
                        (int) (this.getResources().getDisplayMetrics().widthPixels * .1),
                this.getResources().getDisplayMetrics().heightPixels -
                        (int) (this.getResources().getDisplayMetrics().heightPixels * .2));

        // Re-set on each resume; a new listener replaces the old one.
        getView().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryHelper.trackEvent(getActivity(), getResources().getString(R.string.mixpanel_event_yelp_modal_closed), null);
                NowaitYelpKillSwitchDialogFragment.this.dismiss();
            }
        });

        getView().findViewById(R.id.open_yelp_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryHelper.trackEvent(getActivity(), getResources().getString(R.string.mixpanel_event_yelp_modal_tapped), null);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.kill_switch_url)));
                startActivity(browserIntent);
                // The dialog closes only after the browser intent has been started.
                NowaitYelpKillSwitchDialogFragment.this.dismiss();
            }
        });

        // Learn more opens its link but keeps the dialog on screen.
        getView().findViewById(R.id.learn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                learnMore();
            }
        });


        // Integer.MIN_VALUE tells Glide to keep the GIF's original size before fitCenter scales it
        // into the view; dontAnimate skips the transition.
        Glide.with(this)
                .asGif()
                .load(Integer.valueOf(R.raw.combineanimation))
                .apply(new RequestOptions().fitCenter().dontAnimate().override(Integer.MIN_VALUE, Integer.MIN_VALUE))
                .into(gifImageView);
    }

    public void learnMore() {
        FlurryHelper.trackEvent(getActivity(), getResources().getString(R.string.mixpanel_event_yelp_modal_learn_more_tapped), null);

        String url = getResources().getString(R.string.learn_more_url);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
}
