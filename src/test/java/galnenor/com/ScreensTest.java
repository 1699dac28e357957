package galnenor.com;

import android.content.Intent;


import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends AppTest {

    @Test
    public void mainScreenDrawerOpensTheOtherScreens() {
        MapsActivity maps = start();
        assertDrawer(maps, null, FavoritesActivity.class, NotificationsActivity.class, HelpActivity.class);
    }

    @Test
    public void favoritesScreenDrawer() {
        MapsActivity maps = start();
        pick(maps, R.id.favoritos);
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
        pick(maps, R.id.help);
        HelpActivity help = follow(maps, HelpActivity.class);
        assertDrawer(help, MapsActivity.class, FavoritesActivity.class, NotificationsActivity.class, null);
    }

    @Test
    public void notificationsScreenDrawer() {
        MapsActivity maps = start();
        pick(maps, R.id.notificaciones);
        NotificationsActivity notifications = follow(maps, NotificationsActivity.class);
        assertDrawer(notifications, MapsActivity.class, FavoritesActivity.class, null, HelpActivity.class);
    }
}
