/*
 * Sends each settings button to its target: the two profile buttons open CompleteProfileActivity
 * with a mode string, server settings swaps a fragment into this screen, and logout marks the user
 * logged out locally, posts the logout request and closes. No @Subscribe method exists here, so
 * DataActivity never registers this screen on the event bus and the logout reply is not handled
 * here.
 */
package com.lanridex.consumer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.lanridex.consumer.R;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.fragments.AppSettingsFragment;
import com.lanridex.consumer.requestmodels.nonapi.AppLogoutRequest;

/**
 * Account settings, opened from the account screen's menu: edit the profile, add an e-mail, the
 * server settings and log out.
 */
public class SettingsActivity extends DataActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.label_settings);
        setupTintManager();

        findViewById(R.id.settings_edit_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target as the e-mail button; only the mode string under the "activity"
                // extra differs.
                openProfile("settings");
            }
        });
        findViewById(R.id.settings_add_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile("email");
            }
        });
        findViewById(R.id.settings_server_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is not added to the back stack, so Back closes the whole screen,
                // and another tap replaces the fragment with a new one.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.settings_fragment_container, new AppSettingsFragment()).commit();
            }
        });
        findViewById(R.id.settings_button_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged out before the session is dropped, so no request logs in again meanwhile
                UserStateDataStore.getInstance().userLoggedOut();
                // Posted without waiting; the screen closes at once.
                new AppLogoutRequest().postRequest();
                finish();
            }
        });
    }

    private void openProfile(String mode) {
        Intent intent = new Intent(this, CompleteProfileActivity.class);
        intent.putExtra("activity", mode);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, like Back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
