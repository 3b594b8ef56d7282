/*
 * Shows a modal with an animated GIF and three actions: close, open the link from
 * R.string.modal_url, or open the learn-more link. Every action logs an analytics event through
 * FlurryHelper before it acts. onCreateView makes the window transparent and title-less. onResume
 * sizes the window to about 90% of screen width and 80% of height, wires the buttons and loads the
 * GIF with Glide.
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

public class NowaitYelpDialogFragment extends DialogFragment {
    private ImageView gifImageView;

    /**
     * Passes no arguments, so the fragment needs no Bundle.
     */
    public static NowaitYelpDialogFragment newInstance() {
        NowaitYelpDialogFragment fragment = new NowaitYelpDialogFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.nowait_yelp_modal, container, false);

        // Guarded because getDialog() is null when the fragment is not shown as a dialog;
        // requestFeature has to run before the window content is set, which DialogFragment does
        // after onCreateView.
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
        // Width loses 10% and height loses 20%: on a 1080 x 1920 screen the window is 972 x 1536.
        // It is applied on each resume, so it follows rotation.
        getDialog().getWindow().setLayout(this.getResources().getDisplayMetrics().widthPixels -
                        (int) (this.getResources().getDisplayMetrics().widthPixels * .1),
                this.getResources().getDisplayMetrics().heightPixels -
                        (int) (this.getResources().getDisplayMetrics().heightPixels * .2));

        // Listeners are set again on each resume, replacing the earlier ones rather than adding to
        // them.
        getView().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryHelper.trackEvent(getActivity(), getResources().getString(R.string.mixpanel_event_yelp_modal_closed), null);
                NowaitYelpDialogFragment.this.dismiss();
            }
        });

        getView().findViewById(R.id.open_yelp_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryHelper.trackEvent(getActivity(), getResources().getString(R.string.mixpanel_event_yelp_modal_tapped), null);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.modal_url)));
                startActivity(browserIntent);
                // The dialog is dismissed only after the browser intent has been started.
                NowaitYelpDialogFragment.this.dismiss();
            }
        });

        // Unlike the other two actions, learn more leaves the dialog open.
        getView().findViewById(R.id.learn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                learnMore();
            }
        });


        // Integer.MIN_VALUE is Glide's original-size marker, so the GIF is decoded at its native
        // size and fitted by fitCenter; dontAnimate drops the fade-in, and Glide.with(this) ties
        // the load to this fragment's lifecycle.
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
