/*
 * Checks the favourites screen. Only the device's own favourites are listed and pinned, and rows
 * and info windows open their forecast. The list still loads with location off, and it shows a
 * message row when there are no favourites.
 */
package galnenor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.util.List;

public class FavoritesTest extends AppTest {

    /**
     * Reached the way a user does it: the main screen, its drawer item, then the activity that the
     * pick started.
     */
    FavoritesActivity openFavorites() {
        MapsActivity maps = start();
        pick(maps, R.id.favoritos);
        return follow(maps, FavoritesActivity.class);
    }

    @Test
    public void showsTheDeviceFavouritesAndOpensTheirForecast() throws Exception {
        get("/forecast/add_favorite?beach_id=1&device_id=device-1");
        get("/forecast/add_favorite?beach_id=7&device_id=device-1");
        get("/forecast/add_favorite?beach_id=3&device_id=another-device");
        // Favourites are stored on the server before the screen opens. Beach 3 belongs to another
        // device and must not be listed, hence a count of 2.
        FavoritesActivity favorites = openFavorites();

        ListView list = favorites.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        FavoritesActivity.Playa famara = (FavoritesActivity.Playa) list.getAdapter().getItem(1);
        assertEquals("Famara", famara.getNombre());
        // Favourite rows carry "-" as their distance.
        assertEquals("-", famara.getDistancia());
        assertEquals(10, (int) famara.getNota());

        List<Marker> markers = map(favorites, R.id.map).getMarkers();
        // One marker for the device position and one per favourite. Each pin follows the beach's
        // rating: nota 9 for Zarautz and 10 for Famara.
        assertEquals(3, markers.size());
        assertEquals("Mi posición", markers.get(0).getTitle());
        assertEquals(BitmapDescriptorFactory.fromResource(R.drawable.nueve_pin), markers.get(1).getIcon());
        assertEquals(BitmapDescriptorFactory.fromResource(R.drawable.diez_pin), markers.get(2).getIcon());

        list.getAdapter().getView(0, null, list).performClick();
        Intent intent = shadowOf(favorites).getNextStartedActivity();
        assertEquals(ForecastActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("id"));
        assertEquals("Zarautz", intent.getStringExtra("nombre"));

        GoogleMap map = map(favorites, R.id.map);
        // Famara's marker is third, after the position and Zarautz. Its info window starts the
        // forecast with id 7 and nota 10.
        map.clickInfoWindow(markers.get(2));
        assertEquals("Famara", ((TextView) map.getInfoWindow().findViewById(R.id.infoWindowName)).getText());
        intent = shadowOf(favorites).getNextStartedActivity();
        assertEquals("7", intent.getStringExtra("id"));
        assertEquals("10", intent.getStringExtra("nota"));
    }

    @Test
    public void locationOffStillLoadsTheFavourites() throws Exception {
        locationOff();
        get("/forecast/add_favorite?beach_id=7&device_id=device-1");
        ListView list = openFavorites().findViewById(R.id.listview);
        assertEquals("Famara", ((FavoritesActivity.Playa) list.getAdapter().getItem(0)).getNombre());
    }

    @Test
    public void noFavouritesShowsTheMessageRow() {
        FavoritesActivity favorites = openFavorites();
        ListView list = favorites.findViewById(R.id.listview);
        // With no favourites the adapter holds one message row, and the map holds only the
        // position marker.
        assertEquals(1, list.getAdapter().getCount());
        TextView message = list.getAdapter().getView(0, null, list).findViewById(R.id.nombreTextView);
        assertTrue(message.getText().toString().startsWith("No has marcado ninguna playa"));
        assertEquals(1, map(favorites, R.id.map).getMarkers().size());
    }
}
