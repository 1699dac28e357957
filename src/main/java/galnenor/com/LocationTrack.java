/*
 * Reads the device position when it is built and keeps it current afterwards. The constructor
 * walks the GPS provider and then the network provider. For each one that is enabled it marks a
 * location as obtainable, and only with fine-location permission does it register this object for
 * updates and seed the coordinates from that provider's last fix. Later updates from either
 * provider overwrite both coordinates, so the newest callback wins. Callers check canGetLocation
 * and can call showSettingsAlert when it is false.
 */
package galnenor.com;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * The device's position from Android's LocationManager. A location can be had when the GPS or the
 * network provider is on; the position is the last known one of those providers, kept current by
 * their updates, and stays 0 while the location permission is not granted.
 */
public class LocationTrack implements LocationListener {

    /**
     * Updates come at most every 60000 ms and only after a move of at least 10 metres, the units
     * requestLocationUpdates takes.
     */
    private static final long MIN_TIME_BW_UPDATES = 60000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private final Context mContext;
    /**
     * Set from whether a provider is enabled, not from permission or a fix, so it can be true
     * while both coordinates are still 0.
     */
    private boolean canGetLocation = false;
    private double latitude;
    private double longitude;

    public LocationTrack(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean permitted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        // GPS is checked first, so if it has a last fix, the network provider's last fix is not
        // applied because the coordinates are no longer both 0.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                // requestLocationUpdates and getLastKnownLocation throw SecurityException without
                // the permission, so both sit behind this check.
                if (permitted) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Location lastKnown = locationManager.getLastKnownLocation(provider);
                    if (lastKnown != null && latitude == 0 && longitude == 0) {
                        onLocationChanged(lastKnown);
                    }
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    /**
     * Tells the user that location is off and offers to open the location settings.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Ubicación desactivada");
        alertDialog.setMessage("Activa la ubicación para buscar las playas cerca de ti. ¿Quieres abrir los ajustes?");
        alertDialog.setPositiveButton("Ajustes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // AlertDialog buttons close the dialog after their click handler, so the settings
                // screen opens with the alert already dismissed.
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
