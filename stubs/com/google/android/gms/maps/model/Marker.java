// Stand-in for the Google Maps SDK: a marker on the map stand-in.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private final MarkerOptions options;
    private final Consumer<Marker> infoWindow;
    private Object tag;

    /** Made by GoogleMap.addMarker, which renders the info window through its adapter. */
    public Marker(MarkerOptions options, Consumer<Marker> infoWindow) {
        this.options = options;
        this.infoWindow = infoWindow;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void showInfoWindow() {
        infoWindow.accept(this);
    }

    /** The marker's image; for tests and the start, as the real Marker hides it. */
    public BitmapDescriptor getIcon() {
        return options.icon;
    }
}
