/*
 * Shows a fullscreen intro dialog with four swipeable pages and a set of action buttons. The view
 * from onCreateView is what getView returns, and onResume looks up every widget in it. Each time
 * the dialog resumes, onResume builds the four page fragments and wires the create-account, login,
 * close and browse buttons. It then attaches a page listener that lights one of four indicator
 * images and shows the browse row only on the last page. Finally it passes an IntroAdapter over
 * the child fragment manager to the pager through storeAdapter.
 */
package com.lanridex.consumer.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanridex.consumer.R;
import com.lanridex.consumer.activities.LoginActivity;
import com.lanridex.consumer.adapters.IntroAdapter;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.views.LazyLoadingViewPager;

import java.util.List;
import java.util.Vector;

public class IntroDialogFragment extends DialogFragment
{
	public static IntroDialogFragment newInstance(int num) 
	{
		IntroDialogFragment dialog = new IntroDialogFragment();
		return dialog;
	}

	/**
	 * Builds the dialog with the NWFullscreenDialog style and no title, using its own inflated
	 * copy of dialog_intro as content.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		//use the dialog style as the base for our dialog
		Dialog m_dialog = new Dialog(getActivity(),
				R.style.NWFullscreenDialog);
		final View v = LayoutInflater.from(getActivity()).inflate(
								R.layout.dialog_intro, null, false);

		m_dialog.setTitle(null);
		m_dialog.setContentView(v);

		return m_dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.dialog_intro, container, false);
		return v;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// List order is page order: index 0 holds IntroFragment0 and index 3 holds IntroFragment3,
		// which is the position onPageSelected treats as the last page.
		List<Fragment> fragments = new Vector<Fragment>();
		Fragment f;
		
		// set fragments
		f = Fragment.instantiate(getActivity(), IntroFragment0.class.getName());
		fragments.add(f);
		f = Fragment.instantiate(getActivity(), IntroFragment1.class.getName());
		fragments.add(f);
		f = Fragment.instantiate(getActivity(), IntroFragment2.class.getName());
		fragments.add(f);
		f = Fragment.instantiate(getActivity(), IntroFragment3.class.getName());
		fragments.add(f);
		
		// initialize viewpager
		LazyLoadingViewPager pager = (LazyLoadingViewPager)getView().findViewById(R.id.viewpager);
		
		// Both account buttons dismiss the dialog and open LoginActivity; this one differs only by
		// adding a boolean extra set to true under "Data field name".
		Button createAccountButton = (Button) getView()
				.findViewById(R.id.dialog_intro_button_create_account);
		createAccountButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dismiss();
				
				Intent loginIntent = new Intent(
						getActivity(),
						LoginActivity.class);
				loginIntent.putExtra("Data field name", true);
				startActivity(loginIntent);
			}
		});
		
		Button loginButton = (Button) getView()
				.findViewById(R.id.dialog_intro_button_login);
		loginButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dismiss();

				Intent loginIntent = new Intent(
						getActivity(),
						LoginActivity.class);
				startActivity(loginIntent);
			}
		});
		
		// The close and browse buttons each report through FlurryHelper before dismissing, and
		// neither starts another activity.
		Button closeButton = (Button)getView().findViewById(R.id.welcome_close);
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				FlurryHelper.welcomePageClosed(getActivity());
				dismiss();
			}
		});
		
		Button browseRestaurantsButton = (Button)getView().findViewById(R.id.browseRestaurentsButton);
		browseRestaurantsButton.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						FlurryHelper.browseRestaurentButtonPressed(getActivity());
						dismiss();
					}
				});
		
		// set the pager indicator buttons
		final ImageView pageZeroIndicator = (ImageView)getView().findViewById(R.id.page_zero_indicator);
		final ImageView pageOneIndicator = (ImageView)getView().findViewById(R.id.page_one_indicator);
		final ImageView pageTwoIndicator = (ImageView)getView().findViewById(R.id.page_two_indicator);
		final ImageView pageThreeIndicator = (ImageView)getView().findViewById(R.id.page_three_indicator);
		final LinearLayout browseRestaurants = (LinearLayout)getView().findViewById(R.id.browseRestaurants);
		// The listener is registered before the adapter is stored, so page selections reported
		// once the adapter is in place already reach it.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels)
			{
			}

			public void onPageSelected(int position)
			{
				// The browse row is hidden first in every call, so leaving the last page hides it
				// again. For example, position 3 sets the fourth indicator to page_on and shows
				// the row, while position 2 lights the third indicator and leaves the row hidden.
				// A position outside 0 to 3 changes no indicator and leaves the row hidden.
				Drawable pageOff = getActivity().getResources().getDrawable(R.drawable.page_off);
				Drawable pageOn = getActivity().getResources().getDrawable(R.drawable.page_on);
				browseRestaurants.setVisibility(View.GONE);
				switch(position)
				{
				case 0:
					pageZeroIndicator.setImageDrawable(pageOn);
					pageOneIndicator.setImageDrawable(pageOff);
					pageTwoIndicator.setImageDrawable(pageOff);
					pageThreeIndicator.setImageDrawable(pageOff);
					break;
				case 1:
					pageZeroIndicator.setImageDrawable(pageOff);
					pageOneIndicator.setImageDrawable(pageOn);
					pageTwoIndicator.setImageDrawable(pageOff);
					pageThreeIndicator.setImageDrawable(pageOff);
					break;
				case 2:
					pageZeroIndicator.setImageDrawable(pageOff);
					pageOneIndicator.setImageDrawable(pageOff);
					pageTwoIndicator.setImageDrawable(pageOn);
					pageThreeIndicator.setImageDrawable(pageOff);
					break;
				case 3:
					pageZeroIndicator.setImageDrawable(pageOff);
					pageOneIndicator.setImageDrawable(pageOff);
					pageTwoIndicator.setImageDrawable(pageOff);
					pageThreeIndicator.setImageDrawable(pageOn);
					browseRestaurants.setVisibility(View.VISIBLE);
					break;
				}
			}

			public void onPageScrollStateChanged(int state)
			{
			}
		
		});
		
		
		
		// create my adapter from the fragments vector and give to pager
		IntroAdapter newAdapter = new IntroAdapter(getChildFragmentManager(), fragments);
		pager.storeAdapter(newAdapter);
	}
}
