// Stand-in for the Google Maps SDK (a renderer): the map's control switches, kept, not drawn.
package com.google.android.gms.maps;

public class UiSettings {

    private boolean myLocationButtonEnabled;
    private boolean compassEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
