/*
 * Shows a prompt that asks for coarse and fine location in one system dialog and then closes,
 * whatever the answer. No result is passed back, so the opening screen must check the permission
 * itself.
 */
package com.lanridex.consumer.activities;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lanridex.consumer.R;

/**
 * Explains why nearby restaurants need the location, asks for the location permission and goes
 * back to the screen that opened it.
 */
public class SelectLocationIntermediateActivity extends AppCompatActivity {

    /**
     * Only one request is made, so the result handler ignores the code.
     */
    private static final int REQUEST_LOCATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location_intermediate);

        findViewById(R.id.select_location_intermediate_button_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both permissions go in one request, so the user answers a single dialog.
                ActivityCompat.requestPermissions(SelectLocationIntermediateActivity.this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_LOCATION);
            }
        });

        findViewById(R.id.select_location_intermediate_not_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        // Finishes on grant and on denial alike.
        finish();
    }
}
