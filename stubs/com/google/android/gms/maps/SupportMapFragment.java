// Stand-in for Google Play services maps: com.google.android.gms.maps.SupportMapFragment (a view-less fragment that hands its GoogleMap to getMapAsync callbacks at once)
package com.google.android.gms.maps;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
