/*
 * Lets the user edit the two server addresses and the payments flag kept in NWPreferences.
 * onResume binds the views and fills each field from its stored value, or from a string-resource
 * default when none is stored. It saves the payments switch on every toggle. Submit resets the
 * login state and filters in UserStateDataStore before it saves both addresses.
 */
package com.lanridex.consumer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.lanridex.consumer.R;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.models.Response;
import com.lanridex.consumer.util.NWPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AppSettingsFragment extends NWFragment {

    Button btnSubmit;
    EditText nowaitServer;
    EditText paymentsServer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.app_settings, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        btnSubmit = (Button) getView().findViewById(R.id.submit);
        nowaitServer = (EditText) getView().findViewById(R.id.nowait_server);
        paymentsServer = (EditText) getView().findViewById(R.id.payments_server);

        String nowaitServerURL = NWPreferences.getNoWaitServer(getActivity());
        // A null or empty stored address shows the default from R.string.request_url instead of a
        // blank field; the payments field below follows the same rule with its own resource.
        if(nowaitServerURL == null || nowaitServerURL.length() <= 0) {
            nowaitServerURL = getResources().getString(R.string.request_url);
        }
        this.nowaitServer.setText(nowaitServerURL);

        String paymentServerURL = NWPreferences.getPaymentsServer(getActivity());
        if(paymentServerURL == null || paymentServerURL.length() <= 0) {
            paymentServerURL = getResources().getString(R.string.payments_request_url);
        }
        this.paymentsServer.setText(paymentServerURL);
        
        Switch paymentSwitch = (Switch) getView().findViewById(R.id.paymentSwitch);
        // The stored state is set before the listener is attached, so loading it does not write it
        // back.
        paymentSwitch.setChecked(NWPreferences.getPaymentsEnabled(getActivity()));
        paymentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                NWPreferences.setPaymentsEnabled(getActivity(), isChecked);
            }
        });
        
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the login state, the authorization flag, the session and the filters
                // before the new addresses are saved.
                UserStateDataStore.getInstance().loginRequestDenied();
                UserStateDataStore.getInstance().setUnAuthorized(false);
                UserStateDataStore.getInstance().userLoggedOut();
                UserStateDataStore.getInstance().clearAllFilters();
                
                // Text is saved as typed, with no checking; a blank field is stored blank, and the
                // next resume then shows the default again.
                NWPreferences.setNoWaitServer(getActivity(), String.valueOf(nowaitServer.getText()));
                NWPreferences.setPaymentsServer(getActivity(), String.valueOf(paymentsServer.getText()));

                Toast.makeText(getActivity(),"Settings Saved", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Subscribe
    public void onEvent(Response response) {
        // Response events are only removed from the sticky store; nothing else reacts to them
        // here.
        EventBus.getDefault().removeStickyEvent(response);
    }

}
