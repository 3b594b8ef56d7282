package com.lanridex.consumer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanridex.consumer.R;

/**
 * Last tutorial page; inflates the static fragment_tutorial_three layout and keeps no state or
 * listeners.
 */
public class TutorialPILFragment3 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.fragment_tutorial_three, container, false);

		return v;
	}

}
