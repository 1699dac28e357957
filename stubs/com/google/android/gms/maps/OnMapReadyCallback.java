// Stand-in for the Google Maps SDK, which renders through Google Play services (not on this machine).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
