/*
 * Checks the navigation drawer on five screens. Each test starts the main screen with start() and
 * then reaches its screen by picking a drawer item and following it to the new activity, or
 * through openZarautz. It then passes assertDrawer four screen classes in a fixed order (Maps,
 * Favorites, Notifications, Help), with null in the slot of the screen under test.
 */
package galnenor.com;

import org.junit.Test;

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
        // The forecast screen has no slot of its own among the four, so none of the arguments is
        // null here.
        ForecastActivity forecast = openZarautz(start());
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
