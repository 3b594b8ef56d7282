package com.lanridex.consumer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanridex.consumer.R;

/**
 * Third intro page. It only inflates the static fragment_intro_two layout and has no state or
 * listeners.
 */
public class IntroFragment2 extends Fragment
{
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_intro_two, container, false);
		
		return v;
	}

}
