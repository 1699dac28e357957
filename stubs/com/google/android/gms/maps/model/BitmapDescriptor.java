// Stand-in for the Google Maps SDK: a marker's image, kept as the drawable or the default pin's hue.
package com.google.android.gms.maps.model;

import java.util.Objects;

public final class BitmapDescriptor {
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BitmapDescriptor && ((BitmapDescriptor) other).resourceId == resourceId
                && ((BitmapDescriptor) other).hue == hue;
    }

    @Override
    public int hashCode() {
        return Objects.hash(resourceId, hue);
    }
}
