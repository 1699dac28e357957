package galnenor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on a device with a position near Toledo, location permission and an ANDROID_ID.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final double LATITUDE = 39.86;
    static final double LONGITUDE = -4.02;

    Application app;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        MapsActivity.host = "http://127.0.0.1:9";
        MapsActivity.my_favorites.clear();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LATITUDE);
        location.setLongitude(LONGITUDE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Runs what the main thread has been handed until it is idle. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MapsActivity start() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Opens the screen that the activity started last, which must be of the given class. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        settle();
        return activity;
    }

    static GoogleMap map(FragmentActivity activity, int fragmentId) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId))
                .getMapAsync(googleMap -> map[0] = googleMap);
        settle();
        return map[0];
    }

    /** Picks each drawer item in turn; a null screen means that the item starts nothing. */
    static void assertDrawer(Activity activity, Class<?> inicio, Class<?> favoritos, Class<?> notificaciones, Class<?> help) {
        NavigationView navigationView = activity.findViewById(R.id.navigationView);
        int[] items = {R.id.inicio, R.id.favoritos, R.id.notificaciones, R.id.help};
        Class<?>[] screens = {inicio, favoritos, notificaciones, help};
        for (int i = 0; i < items.length; i++) {
            navigationView.getMenu().performIdentifierAction(items[i], 0);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (screens[i] == null) {
                assertNull(next);
            } else {
                assertEquals(screens[i].getName(), next.getComponent().getClassName());
            }
        }
    }
}
