// Stand-in for Google Mobile Ads: the outcome of MobileAds.initialize.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
    @Override
    public String toString() {
        return "InitializationStatus: no ad network adapters";
    }
}
