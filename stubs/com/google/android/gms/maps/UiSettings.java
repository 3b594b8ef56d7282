// Stand-in for Google Play services maps: com.google.android.gms.maps.UiSettings (nothing drawn, so the settings are ignored)
package com.google.android.gms.maps;

public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
