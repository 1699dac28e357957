package galnenor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScreensTest extends AppTest {

    @Test
    public void mainScreenDrawerOpensTheOtherScreens() {
        MapsActivity maps = start();
        assertDrawer(maps, null, FavoritesActivity.class, NotificationsActivity.class, HelpActivity.class);
    }

    @Test
    public void favoritesScreenDrawer() {
        MapsActivity maps = start();
        ((NavigationView) maps.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.favoritos, 0);
        FavoritesActivity favorites = follow(maps, FavoritesActivity.class);
        assertDrawer(favorites, MapsActivity.class, null, NotificationsActivity.class, HelpActivity.class);
    }

    @Test
    public void forecastScreenDrawer() {
        Intent intent = new Intent(start(), ForecastActivity.class)
                .putExtra("id", "1").putExtra("nombre", "Zarautz").putExtra("distancia", "411 km")
                .putExtra("latitud", "43.2847").putExtra("longitud", "-2.1703").putExtra("nota", "8");
        ForecastActivity forecast = Robolectric.buildActivity(ForecastActivity.class, intent).setup().get();
        assertDrawer(forecast, MapsActivity.class, FavoritesActivity.class, NotificationsActivity.class, HelpActivity.class);
    }

    @Test
    public void helpScreenDrawer() {
        MapsActivity maps = start();
        ((NavigationView) maps.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.help, 0);
        HelpActivity help = follow(maps, HelpActivity.class);
        assertDrawer(help, MapsActivity.class, FavoritesActivity.class, NotificationsActivity.class, null);
    }

    @Test
    public void notificationsScreenDrawer() {
        MapsActivity maps = start();
        ((NavigationView) maps.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.notificaciones, 0);
        NotificationsActivity notifications = follow(maps, NotificationsActivity.class);
        assertDrawer(notifications, MapsActivity.class, FavoritesActivity.class, null, HelpActivity.class);
    }

    @Test
    public void locationOffShowsTheSettingsAlert() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MapsActivity maps = start();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(maps).getNextStartedActivity().getAction());
    }
}
