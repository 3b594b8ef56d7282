/*
 * Runs a one-step permission request: the allow button opens the system dialog and
 * onRequestPermissionsResult picks where to go next. A grant opens the contact picker; a denial
 * that may not be asked again opens this app's settings page; a denial that may still be asked
 * again only closes. The screen finishes after every answer and on "not now", so Back from the
 * next screen skips it.
 */
package com.lanridex.consumer.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lanridex.consumer.R;

/**
 * Explains why the party invite needs the contacts, asks for READ_CONTACTS and then goes on to
 * SelectContactsActivity. When the permission can no longer be asked for, opens the app settings.
 */
public class SelectContactsIntermediateActivity extends AppCompatActivity {

    /**
     * Only one request is made here, so the result handler does not compare the code.
     */
    private static final int REQUEST_CONTACTS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts_intermediate);

        findViewById(R.id.select_contacts_intermediate_button_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(SelectContactsIntermediateActivity.this,
                        new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
            }
        });

        findViewById(R.id.select_contacts_intermediate_not_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        // The result array is empty when the request is interrupted, which counts as a denial
        // here.
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, SelectContactsActivity.class));
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null)));
        }
        // Finishing after starting the next screen keeps this one out of the back stack.
        finish();
    }
}
