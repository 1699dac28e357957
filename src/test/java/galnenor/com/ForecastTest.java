/*
 * Checks the forecast screen opened from the main screen's first row, Zarautz. It covers the
 * header, the map and the rows built from the server's slots, the unfolding and folding of hourly
 * rows, and the favourite heart. It also covers the interstitial attempt on pause and the skipping
 * of a slot that lacks a key. The helpers read the adapter's items and freshly built row views.
 */
package galnenor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class ForecastTest extends AppTest {

    /**
     * Items of the forecast list's adapter, in order, so tests can compare counts and object
     * identity before and after taps.
     */
    static List<Object> rows(ForecastActivity forecast) {
        ListAdapter adapter = ((ListView) forecast.findViewById(R.id.listView)).getAdapter();
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getItem(i));
        }
        return rows;
    }

    /**
     * Builds a new view for the position through the adapter, so its texts reflect the current
     * data.
     */
    static View row(ForecastActivity forecast, int position) {
        ListView list = forecast.findViewById(R.id.listView);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The shadow records which drawable resource a Drawable was loaded from, so backgrounds and
     * icons can be compared by resource id.
     */
    static int resourceOf(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** The size of the arrow bitmap turned by the degrees before the first "-", plus 180. */
    int turnedArrowWidth(ForecastActivity forecast, String direction) {
        Bitmap arrow = BitmapFactory.decodeResource(forecast.getResources(), R.drawable.arrow_36);
        Matrix matrix = new Matrix();
        // A direction such as "90-x" gives a rotation of 270 degrees. The rotated bitmap's
        // bounding-box width depends on the angle, and that width is what the test compares.
        matrix.postRotate(Float.parseFloat(direction.split("-")[0]) + 180);
        return Bitmap.createBitmap(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), matrix, true).getWidth();
    }

    @Test
    public void showsTheHeaderTheBeachAndItsForecastRows() throws Exception {
        ForecastActivity forecast = openZarautz(start());

        assertEquals("Zarautz", text(forecast.findViewById(R.id.drawerLayout), R.id.nombreTextView));
        assertEquals("ID: 1", text(forecast.findViewById(R.id.drawerLayout), R.id.idTextView));
        assertEquals("9", text(forecast.findViewById(R.id.drawerLayout), R.id.bestNotaTextView));
        assertEquals(R.drawable.circle_nueve, resourceOf(forecast.findViewById(R.id.bestNotaBackgroundView).getBackground()));

        GoogleMap map = map(forecast, R.id.mapFragment);
        Marker beach = map.getMarkers().get(0);
        assertEquals("Zarautz", beach.getTitle());
        assertEquals(43.2847, map.getCameraPosition().target.latitude, 1e-4);
        assertEquals(15, map.getCameraPosition().zoom, 0);

        // Fetches the day-1 slots for beach 1 directly; these are the data the rows are expected
        // to match.
        JSONArray slots = new JSONArray(get("/forecast/get_forecast?beach_id=1&j=1"));
        assertEquals(slots.length(), rows(forecast).size());
        JSONObject slot = slots.getJSONObject(1);
        View row = row(forecast, 1);
        assertEquals(slot.getString("grupo_hora"), text(row, R.id.horaTextView));
        assertEquals(slot.getString("Energia (Kj)") + "kJ", text(row, R.id.energiaTextView));
        // Wind speed is shown as its integer part, so 12.7 shows "12". The next line requires a
        // fractional value, so that this truncation is really exercised.
        assertEquals(String.valueOf((int) slot.getDouble("velocidad_viento")), text(row, R.id.velocidadVientoTextView));
        assertTrue(slot.getDouble("velocidad_viento") % 1 != 0);
        assertEquals(turnedArrowWidth(forecast, slot.getString("direccion_viento")),
                ((BitmapDrawable) ((ImageView) row.findViewById(R.id.direccionViento)).getDrawable()).getBitmap().getWidth());
        assertEquals(turnedArrowWidth(forecast, slot.getString("direccion_marea")),
                ((BitmapDrawable) ((ImageView) row.findViewById(R.id.direccionMarea)).getDrawable()).getBitmap().getWidth());
        // Row 1's rating circle is circle_ocho, while the header uses circle_nueve.
        assertEquals(R.drawable.circle_ocho, resourceOf(row.findViewById(R.id.notaBackgroundView).getBackground()));
    }

    @Test
    public void tappingARowUnfoldsItsHoursAndTappingAgainFoldsThemBack() {
        ForecastActivity forecast = openZarautz(start());
        List<Object> folded = rows(forecast);

        // Tapping row 1 inserts three hourly rows after it, from 09:00 to 11:00, each with "-> "
        // as its date. The old row 2 moves to index 5, and assertSame shows it is the same object,
        // not a copy.
        row(forecast, 1).performClick();
        settle();
        assertEquals(folded.size() + 3, rows(forecast).size());
        assertEquals("-> ", text(row(forecast, 2), R.id.fechaTextView));
        assertEquals("09:00", text(row(forecast, 2), R.id.horaTextView));
        assertEquals("11:00", text(row(forecast, 4), R.id.horaTextView));
        assertSame(folded.get(2), rows(forecast).get(5));

        // Row 5 is the original row 2. After its hours are opened and row 1 is tapped, exactly
        // three extra rows remain and the original row 2 is back at index 2.
        row(forecast, 5).performClick();
        settle();
        row(forecast, 1).performClick();
        settle();
        assertSame(folded.get(2), rows(forecast).get(2));
        assertEquals(folded.size() + 3, rows(forecast).size());
        // Tapping row 2 folds its hours, which leaves the list equal to the first one.
        row(forecast, 2).performClick();
        settle();
        assertEquals(folded, rows(forecast));
    }

    @Test
    public void forecastArrivingBeforeTheMapIsShown() throws Exception {
        MapsActivity maps = start();
        tapFirstRow(maps);
        // The activity is only created, not started or resumed, when the forecast handler is
        // called.
        ForecastActivity forecast = Robolectric.buildActivity(ForecastActivity.class, shadowOf(maps).getNextStartedActivity()).create().get();
        JSONArray slots = new JSONArray(get("/forecast/get_forecast?beach_id=1&j=1"));
        // The rows appear at once, and after settle the map still gets the beach marker.
        forecast.forecastResponse.onSuccess(200, null, slots);
        assertEquals(slots.length(), rows(forecast).size());
        settle();
        assertEquals("Zarautz", map(forecast, R.id.mapFragment).getMarkers().get(0).getTitle());
    }

    @Test
    public void heartAddsTheBeachAndRemovesItAgain() throws Exception {
        MapsActivity maps = start();
        ForecastActivity forecast = openZarautz(maps);
        ImageView heart = forecast.findViewById(R.id.favoriteButton);
        assertEquals(R.drawable.heart_regular, resourceOf(heart.getDrawable()));

        // The first tap stores beach 1 as device-1's favourite, switches to the solid heart and
        // shows a "Favorito - Zarautz" dialog.
        heart.performClick();
        settle();
        assertEquals("[1]", get("/forecast/get_favorites?device_id=device-1"));
        assertEquals(R.drawable.heart_solid, resourceOf(heart.getDrawable()));
        AlertDialog added = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(added.isShowing());
        assertEquals("Favorito - Zarautz", shadowOf(added).getTitle());
        added.dismiss();

        // The second tap removes the beach on the server and from MapsActivity.my_favorites.
        // assertSame shows that no new dialog was created.
        heart.performClick();
        settle();
        assertEquals("[]", get("/forecast/get_favorites?device_id=device-1"));
        assertEquals(R.drawable.heart_regular, resourceOf(heart.getDrawable()));
        assertSame(added, ShadowAlertDialog.getLatestDialog());
        assertFalse(MapsActivity.my_favorites.contains(1));

        // Reopening the forecast from the same main screen shows the regular heart again.
        ImageView reopened = openZarautz(maps).findViewById(R.id.favoriteButton);
        assertEquals(R.drawable.heart_regular, resourceOf(reopened.getDrawable()));
    }

    @Test
    public void aboutOnePauseInThreeTriesTheInterstitial() {
        MapsActivity maps = start();
        tapFirstRow(maps);
        ActivityController<ForecastActivity> forecast =
                Robolectric.buildActivity(ForecastActivity.class, shadowOf(maps).getNextStartedActivity()).setup();
        settle();
        // Logs from start-up are cleared, so only the 60 pause and resume cycles are counted.
        ShadowLog.clear();
        for (int i = 0; i < 60; i++) {
            forecast.pause().resume();
        }
        int tries = 0;
        int notReady = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DEBUG")) {
            tries += item.msg.equals("SHOWING AD") ? 1 : 0;
            notReady += item.msg.equals("The interstitial ad wasn't ready yet.") ? 1 : 0;
        }
        // The bounds only rule out trying on none or on all of the pauses. Each try also logs the
        // not-ready message, so the two counts match.
        assertTrue(tries > 0 && tries < 60);
        assertEquals(tries, notReady);
    }

    @Test
    public void forecastEntryWithAMissingKeyIsSkipped() throws Exception {
        ForecastActivity forecast = openZarautz(start());
        JSONArray slots = new JSONArray(get("/forecast/get_forecast?beach_id=1&j=1"));
        // Slot 1 loses direccion_marea and the handler drops that slot alone. Row 1 then shows
        // slot 2's hour, and the count is one less.
        slots.getJSONObject(1).remove("direccion_marea");
        forecast.forecastResponse.onSuccess(200, null, slots);
        assertEquals(slots.length() - 1, rows(forecast).size());
        assertEquals(slots.getJSONObject(2).getString("grupo_hora"), text(row(forecast, 1), R.id.horaTextView));
    }
}
