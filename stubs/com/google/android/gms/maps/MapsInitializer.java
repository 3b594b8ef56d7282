// Stand-in for Google Play services maps: com.google.android.gms.maps.MapsInitializer (nothing to initialise)
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }
}
