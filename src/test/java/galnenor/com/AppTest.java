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
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import forecastserver.ForecastServer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;

import galnenor.com.network.CapitalesApiClient;

/**
 * The app's start on a device with a position near Toledo, location permission and an ANDROID_ID,
 * against the forecast server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final double LATITUDE = 39.86;
    static final double LONGITUDE = -4.02;

    Application app;
    ForecastServer server;

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ForecastServer();
        MapsActivity.host = server.url();
        MapsActivity.my_favorites.clear();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LATITUDE);
        location.setLongitude(LONGITUDE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main thread until it is idle and no HTTP request is under way, for 10 s at most. A
     * JsonHttpResponseHandler parses each answer on a new unnamed thread ("Thread-N"), which then
     * posts it to the main thread. The looper is checked last, so that what those threads posted
     * before they ended is seen.
     */
    static void settle() {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) CapitalesApiClient.getInstance().client.getThreadPool();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        do {
            looper.idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while ((requests.getCompletedTaskCount() < requests.getTaskCount()
                || Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().matches("Thread-\\d+"))
                || !looper.isIdle())
                && System.currentTimeMillis() < end);
    }

    /** Turns the device's location off: neither the GPS nor the network provider is on. */
    void locationOff() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    /** A request of the test's own to the server, e.g. to add a favourite. */
    String get(String path) throws Exception {
        try (InputStream in = new URL(server.url() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static MapsActivity start() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Taps the main screen's first row, as a user does to open its forecast. */
    static void tapFirstRow(MapsActivity maps) {
        ListView list = maps.findViewById(R.id.listview);
        list.getAdapter().getView(0, null, list).performClick();
    }

    /** Opens the forecast of the main screen's first row, Zarautz, as a user's tap does. */
    static ForecastActivity openZarautz(MapsActivity maps) {
        tapFirstRow(maps);
        return follow(maps, ForecastActivity.class);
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

    /** Picks the item in the screen's drawer. */
    static void pick(Activity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
    }

    /** Picks each drawer item in turn; a null screen means that the item starts nothing. */
    static void assertDrawer(Activity activity, Class<?> inicio, Class<?> favoritos, Class<?> notificaciones, Class<?> help) {
        int[] items = {R.id.inicio, R.id.favoritos, R.id.notificaciones, R.id.help};
        Class<?>[] screens = {inicio, favoritos, notificaciones, help};
        for (int i = 0; i < items.length; i++) {
            pick(activity, items[i]);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (screens[i] == null) {
                assertNull(next);
            } else {
                assertEquals(screens[i].getName(), next.getComponent().getClassName());
            }
        }
    }
}
