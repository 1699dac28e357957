/*
 * Checks the main screen against the forecast server from the device position that AppTest sets
 * up. It covers which beaches are listed and pinned and in what order, and how the radius bar,
 * search button, today switch, surf-level spinner and map taps start new searches. It also covers
 * how rows and info windows open the forecast, how permission and location state change the map,
 * and how a malformed answer and a stopped server are handled.
 */
package galnenor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapsTest extends AppTest {
    /**
     * Pin drawables indexed by rating, 0 to 10: a beach with nota n must use PINS[n], so nota 9
     * uses nueve_pin.
     */
    static final int[] PINS = {R.drawable.bad_pin, R.drawable.uno_pin, R.drawable.dos_pin, R.drawable.tres_pin,
            R.drawable.cuatro_pin, R.drawable.cinco_pin, R.drawable.seis_pin, R.drawable.siete_pin,
            R.drawable.ocho_pin, R.drawable.nueve_pin, R.drawable.diez_pin};

    static List<MapsActivity.Playa> rows(MapsActivity maps) {
        ListView list = maps.findViewById(R.id.listview);
        List<MapsActivity.Playa> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((MapsActivity.Playa) list.getAdapter().getItem(i));
        }
        return rows;
    }

    static List<String> names(MapsActivity maps) {
        List<String> names = new ArrayList<>();
        for (MapsActivity.Playa row : rows(maps)) {
            names.add(row.getNombre());
        }
        return names;
    }

    /**
     * Finds a listed beach by name, or fails the test with an AssertionError that names it.
     */
    static MapsActivity.Playa row(MapsActivity maps, String nombre) {
        for (MapsActivity.Playa row : rows(maps)) {
            if (row.getNombre().equals(nombre)) {
                return row;
            }
        }
        throw new AssertionError(nombre + " is not listed");
    }

    @Test
    public void startShowsTheBestBeachesInRangeAsRowsAndRatedPins() throws Exception {
        get("/forecast/add_favorite?beach_id=2&device_id=device-1");
        // Beach 2 is stored as a favourite before start, so the start-up fetch fills my_favorites
        // with [2].
        MapsActivity maps = start();

        assertEquals(Arrays.asList("Zarautz", "Somo", "Razo", "El Palmar", "Patacona"), names(maps));
        MapsActivity.Playa zarautz = row(maps, "Zarautz");
        // The distance is measured from the simulated position and shown as "411 km". With the
        // today switch off, the date is tomorrow at 09:00.
        assertEquals("411 km", zarautz.getDistancia());
        assertEquals(LocalDate.now().plusDays(1) + " 09:00", zarautz.getFecha());
        assertEquals(9, (int) zarautz.getNota());

        List<Marker> markers = map(maps, R.id.map).getMarkers();
        // Six markers: the device position first, then one per listed beach, each tagged with its
        // Playa and pinned by its rating.
        assertEquals(6, markers.size());
        assertEquals("Mi posición", markers.get(0).getTitle());
        assertEquals(LATITUDE, markers.get(0).getPosition().latitude, 1e-9);
        for (Marker marker : markers.subList(1, 6)) {
            MapsActivity.Playa playa = (MapsActivity.Playa) marker.getTag();
            assertEquals(BitmapDescriptorFactory.fromResource(PINS[playa.getNota()]), marker.getIcon());
        }
        assertEquals(Arrays.asList(2), MapsActivity.my_favorites);
        // Ads are initialised once at start, and the push token logged by
        // NotificationsActivity.getToken appears under MapsActivity.TAG.
        assertEquals(1, ShadowLog.getLogsForTag("DEBUG Init ads").size());
        assertTrue(ShadowLog.getLogsForTag(MapsActivity.TAG).stream().anyMatch(log -> log.msg.startsWith("Token: ")));
    }

    @Test
    public void noBeachInRangeShowsTheMessageRow() {
        // A saved radius of 50 leaves no beach in range. The list then holds one message row with
        // an empty id and a hidden rating, and the map holds only the position marker.
        app.getSharedPreferences("galnenor", Context.MODE_PRIVATE).edit().putString("radio", "50").commit();
        MapsActivity maps = start();
        assertEquals(1, rows(maps).size());
        assertEquals("", rows(maps).get(0).getId());
        ListView list = maps.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.nombreTextView)).getText().toString().startsWith("No hay playas"));
        assertEquals(View.GONE, row.findViewById(R.id.notaTextView).getVisibility());
        assertEquals(1, map(maps, R.id.map).getMarkers().size());
    }

    @Test
    public void radiusBarButtonTodaySwitchAndLevelSearchAgain() {
        MapsActivity maps = start();
        SharedPreferences prefs = app.getSharedPreferences("galnenor", Context.MODE_PRIVATE);

        SeekBar radius = maps.findViewById(R.id.radioSeekBar);
        radius.setProgress(350);
        // setProgress does not call onStopTrackingTouch, so the test calls the listener itself, as
        // lifting a finger from the bar does. The search runs and the radius is saved as the
        // string "350".
        shadowOf(radius).getOnSeekBarChangeListener().onStopTrackingTouch(radius);
        settle();
        assertEquals(Arrays.asList("Patacona"), names(maps));
        assertEquals("350", prefs.getString("radio", null));

        radius.setProgress(600);
        ((ArrayAdapter<?>) ((ListView) maps.findViewById(R.id.listview)).getAdapter()).clear();
        // The adapter is emptied first, so the five rows counted after settle must come from the
        // button's new search.
        Button buscar = maps.findViewById(R.id.buscarButton);
        buscar.performClick();
        // The button stays disabled while the request is under way and is enabled again once the
        // answer is handled.
        assertFalse(buscar.isEnabled());
        settle();
        assertTrue(buscar.isEnabled());
        assertEquals(5, rows(maps).size());

        ((Switch) maps.findViewById(R.id.todaySwitch)).setChecked(true);
        settle();
        // Checking the switch searches today's slots: Zarautz now dates from today and rates 8.
        assertEquals(LocalDate.now() + " 09:00", row(maps, "Zarautz").getFecha());
        assertEquals(8, (int) row(maps, "Zarautz").getNota());

        ((Spinner) maps.findViewById(R.id.spinner_dropdown)).setSelection(0);
        // Spinner position 0 saves surf level "4". Every rating is then at most 4, and Zarautz
        // drops from 8 to 3.
        settle();
        assertEquals("4", prefs.getString("surf_level", null));
        for (MapsActivity.Playa row : rows(maps)) {
            assertTrue(row.getNota() <= 4);
        }
        assertEquals(3, (int) row(maps, "Zarautz").getNota());
    }

    @Test
    public void tapAndLongPressOnTheMapSearchAroundThatPoint() {
        MapsActivity maps = start();
        GoogleMap map = map(maps, R.id.map);

        // A tap searches around the tapped point. Distances are measured from it, Pals enters the
        // list where it was absent before, and the position marker moves there.
        map.click(new LatLng(43.3, -2.0));
        settle();
        assertEquals("14 km", row(maps, "Zarautz").getDistancia());
        assertTrue(names(maps).contains("Pals"));
        assertEquals(43.3, map.getMarkers().get(0).getPosition().latitude, 1e-9);

        // A long press does the same, and from this new point Razo falls out of range.
        map.longClick(new LatLng(41.5, 2.0));
        settle();
        assertEquals("113 km", row(maps, "Pals").getDistancia());
        assertFalse(names(maps).contains("Razo"));
    }

    @Test
    public void listRowAndInfoWindowOpenTheForecast() {
        MapsActivity maps = start();
        tapFirstRow(maps);
        Intent intent = shadowOf(maps).getNextStartedActivity();
        assertEquals(ForecastActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("id"));
        assertEquals("Zarautz", intent.getStringExtra("nombre"));
        // The forecast intent carries its values as strings, distance and rating included.
        assertEquals("411 km", intent.getStringExtra("distancia"));
        assertEquals("9", intent.getStringExtra("nota"));
        assertEquals(43.2847, Double.parseDouble(intent.getStringExtra("latitud")), 1e-4);

        GoogleMap map = map(maps, R.id.map);
        // Somo's marker is at index 2, after the position and Zarautz. Its info window shows name,
        // energy and rating, and clicking it starts Somo's forecast.
        Marker somo = map.getMarkers().get(2);
        map.clickInfoWindow(somo);
        assertEquals("Somo", ((TextView) map.getInfoWindow().findViewById(R.id.infoWindowName)).getText());
        assertEquals("Energía: 760", ((TextView) map.getInfoWindow().findViewById(R.id.infoWindowEnergy)).getText());
        assertEquals("7", ((TextView) map.getInfoWindow().findViewById(R.id.infoWindowNotaTextView)).getText());
        intent = shadowOf(maps).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("id"));
        assertEquals("Somo", intent.getStringExtra("nombre"));

        // The position marker's window reads "Mi ubicación" although its title is "Mi posición".
        // It hides the rating and starts nothing.
        map.clickInfoWindow(map.getMarkers().get(0));
        assertEquals("Mi ubicación", ((TextView) map.getInfoWindow().findViewById(R.id.infoWindowName)).getText());
        assertEquals(View.GONE, map.getInfoWindow().findViewById(R.id.infoWindowNotaTextView).getVisibility());
        assertNull(shadowOf(maps).getNextStartedActivity());
    }

    @Test
    public void grantingLocationEnablesMyLocationAndMovesTheCamera() {
        // Denied at start, so the map's my-location layer stays off.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapsActivity maps = start();
        GoogleMap map = map(maps, R.id.map);
        assertFalse(map.isMyLocationEnabled());

        // The permission is granted on the application as well as reported in the result. The
        // activity then turns on the layer and its button and centres the camera on the device at
        // zoom 7.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        maps.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(map.isMyLocationEnabled());
        assertTrue(map.getUiSettings().isMyLocationButtonEnabled());
        assertEquals(LATITUDE, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(LONGITUDE, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(7, map.getCameraPosition().zoom, 0);
        settle();
    }

    @Test
    public void locationOffShowsTheSettingsAlertAndSearchesAroundMadrid() {
        locationOff();
        MapsActivity maps = start();
        // With both providers off, the search runs from another point, so Zarautz is 344 km away
        // instead of 411. LocationTrack's settings alert is showing.
        assertEquals("344 km", row(maps, "Zarautz").getDistancia());

        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // Its positive button starts the system location settings action.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(maps).getNextStartedActivity().getAction());
    }

    @Test
    public void malformedEntryIsSkippedAndDuplicateNameShowsOnce() throws Exception {
        MapsActivity maps = start();
        JSONObject good = new JSONObject(rowJson(1, "Zarautz", 43.28));
        JSONObject missing = new JSONObject(rowJson(2, "Somo", 43.45));
        missing.remove("latitud");
        JSONObject duplicate = new JSONObject(rowJson(3, "Zarautz", 40.0));
        JSONObject other = new JSONObject(rowJson(4, "Razo", 43.29));
        // bestSpotsResponse is fed directly. The entry without latitud is skipped, and the second
        // Zarautz is dropped in favour of the first, id 1. The map gets the position plus two
        // beaches.
        maps.bestSpotsResponse.onSuccess(200, null, new JSONArray(Arrays.asList(good, missing, duplicate, other)));

        assertEquals(Arrays.asList("Zarautz", "Razo"), names(maps));
        assertEquals("1", row(maps, "Zarautz").getId());
        assertEquals(3, map(maps, R.id.map).getMarkers().size());
    }

    /**
     * One best-spots entry in which only the id, name and latitude vary; the other fields have
     * fixed values.
     */
    private static String rowJson(int id, String nombre, double latitud) {
        return "{\"beach_id\": " + id + ", \"nombre\": \"" + nombre + "\", \"latitud\": " + latitud
                + ", \"longitud\": -2.1, \"distancia\": \"10 km\", \"altura\": \"1.2\", \"periodo\": \"10\","
                + " \"Energia (Kj)\": \"500\", \"fecha\": \"2026-12-17\", \"grupo_hora\": \"09:00\", \"nota\": 5}";
    }

    @Test
    public void serverDownLeavesTheScreenAsItWas() {
        MapsActivity maps = start();
        List<String> before = names(maps);
        // With the server stopped the search fails. The list and markers keep their previous
        // content, the button is enabled again and the progress bar is hidden.
        server.stop();
        maps.findViewById(R.id.buscarButton).performClick();
        settle();
        assertEquals(before, names(maps));
        assertEquals(6, map(maps, R.id.map).getMarkers().size());
        assertTrue(maps.findViewById(R.id.buscarButton).isEnabled());
        assertEquals(View.GONE, maps.findViewById(R.id.progressBar).getVisibility());
    }
}
