/*
 * Shows one beach's surf forecast. onCreate fills the header from the launching intent's string
 * extras, asks for the map and requests the forecast list, which forecastResponse turns into
 * Forecast rows for ForecastAdapter. Tapping a row requests finer entries for that row's date and
 * hour and inserts them below it as rows whose fecha is "-> ", and a second tap removes them
 * again. The heart button sends the beach id and the device's ANDROID_ID to the favorite endpoints
 * and updates the shared MapsActivity.my_favorites collection when the server answers with
 * success. A drawer menu opens other screens, and an interstitial ad loaded in onCreate may be
 * shown when the activity pauses.
 */
package galnenor.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galnenor.com.network.CapitalesApiClient;

public class ForecastActivity extends AppCompatActivity implements OnMapReadyCallback, NavigationView.OnNavigationItemSelectedListener {

    private TextView idTextView, nombreTextView, distanciaTextView, fecha, altura, periodo, energia, bestNotaTextView;
    /**
     * Stays null until onMapReady runs, so forecastResponse checks it, because the forecast
     * response can arrive before the map is ready.
     */
    private GoogleMap mMap;
    private JSONArray hourlySpots;
    /**
     * beach_id comes from the "id" extra and is sent as-is in every request, but it is also parsed
     * with Integer.parseInt for the favorites checks, so it must hold a decimal integer.
     */
    private String beach_id, nombre;
    private double latitud, longitud;
    private ListView listView;
    private ForecastAdapter adapter;
    private ImageView favoriteButton, bestNotaBackgroundView;
    /**
     * Follows the heart icon, which flips on every tap, not the server's answer.
     */
    private boolean isFavorite = false;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Set only by a successful load callback and reset to null on a failed load; showAd checks for
     * null before showing.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forecast);

        // Initialize views
        idTextView = findViewById(R.id.idTextView);
        nombreTextView = findViewById(R.id.nombreTextView);
        distanciaTextView = findViewById(R.id.distanciaTextView);

        bestNotaBackgroundView = findViewById(R.id.bestNotaBackgroundView);
        bestNotaTextView = findViewById(R.id.bestNotaTextView);
        fecha = findViewById(R.id.mejorTextView);
        altura = findViewById(R.id.altura);
        periodo = findViewById(R.id.periodo);
        energia = findViewById(R.id.energia);
        listView = findViewById(R.id.listView);
        favoriteButton = findViewById(R.id.favoriteButton);
        // Initialize the drawer layout and navigation view
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navigationView);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        // Set the toolbar as the app bar
        setSupportActionBar(toolbar);

        // Initialize and set up the ActionBarDrawerToggle
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // The load runs asynchronously, so the ad is not ready during the rest of onCreate and is
        // only used later from onPause.
        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i("DEBUG", "onAdLoaded");
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("DEBUG", loadAdError.toString());
                mInterstitialAd = null;
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapFragment);
        // onMapReady runs later and places its marker from latitud, longitud and nombre, which are
        // read from the intent below.
        mapFragment.getMapAsync(this);

        // Retrieve intent extras and set data if the activity was started from another activity
        Intent intent = getIntent();
        if (intent != null) {
            String id = intent.getStringExtra("id");
            beach_id = id;
            nombre = intent.getStringExtra("nombre");
            String distancia = intent.getStringExtra("distancia");
            String altura_inicial = intent.getStringExtra("altura");
            String periodo_inicial = intent.getStringExtra("periodo");
            String energia_inicial = intent.getStringExtra("energia");
            String nota_inicial = intent.getStringExtra("nota");

            bestNotaTextView.setText(nota_inicial);

            // The "nota" extra must parse as an integer, or parseInt throws NumberFormatException
            // and onCreate stops. Scores 0 to 10 each pick their own circle drawable, and any
            // other value uses circle_background. For example, 7 gives circle_siete and 12 gives
            // the default.
            Integer nota_int = Integer.parseInt(nota_inicial);
            if(nota_int == 0){
                bestNotaBackgroundView.setBackgroundResource(R.drawable.circle_bad_background);
            } else if(nota_int == 1){
                bestNotaBackgroundView.setBackgroundResource(R.drawable.circle_uno);
            } else if(nota_int == 2){
                bestNotaBackgroundView.setBackgroundResource(R.drawable.circle_dos);
            } else if(nota_int == 3){
                bestNotaBackgroundView.setBackgroundResource(R.drawable.circle_tres);
            } else if(nota_int == 4){
                bestNotaBackgroundView.setBackgroundResource(R.drawable.circle_cuatro);
            } else if(nota_int == 5){
                bestNotaBackgroundView.setBackgroundResource(R.drawable.circle_cinco);
            } else if(nota_int == 6){
                bestNotaBackgroundView.setBackgroundResource(R.drawable.circle_seis);
            } else if(nota_int == 7){
                bestNotaBackgroundView.setBackgroundResource(R.drawable.circle_siete);
            } else if(nota_int == 8){
                bestNotaBackgroundView.setBackgroundResource(R.drawable.circle_ocho);
            } else if(nota_int == 9){
                bestNotaBackgroundView.setBackgroundResource(R.drawable.circle_nueve);
            } else if(nota_int == 10){
                bestNotaBackgroundView.setBackgroundResource(R.drawable.circle_diez);
            } else { //Default
                bestNotaBackgroundView.setBackgroundResource(R.drawable.circle_background);
            }

            altura.setText(altura_inicial);
            periodo.setText(periodo_inicial);
            energia.setText(energia_inicial);
            // Both coordinates must be present and numeric. The map marker and camera in
            // onMapReady and forecastResponse use them.
            latitud = Double.parseDouble(intent.getStringExtra("latitud"));
            longitud = Double.parseDouble(intent.getStringExtra("longitud"));
            String fecha_mejor = intent.getStringExtra("fecha");
            fecha.setText("Mejor momento: " + fecha_mejor);
            idTextView.setText("ID: " + id);
            nombreTextView.setText(nombre);
            distanciaTextView.setText("Distancia: " + distancia);
        }

        // The adapter starts empty. forecastResponse replaces its contents once the server
        // replies.
        adapter = new ForecastAdapter(ForecastActivity.this, new ArrayList<Forecast>());
        listView.setAdapter(adapter);

        requestForecastInfo();

        // Reads the initial heart state from the shared collection. The collection holds Integer
        // ids, so beach_id is parsed the same way addFavoriteResponse adds it.
        if(MapsActivity.my_favorites.contains(Integer.parseInt(beach_id))){
            favoriteButton.setImageResource(R.drawable.heart_solid);
            isFavorite = true;
        }

        // Set up the favorite button click listener
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavoriteStatus();
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each known item closes the drawer before it starts the target activity and returns true
        // to mark the click as handled. Unknown ids return false.
        switch (item.getItemId()) {
            case R.id.inicio:
                // Handle the "Inicio" item click
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent inicio_intent = new Intent(ForecastActivity.this, MapsActivity.class);
                startActivity(inicio_intent);
                return true;

            case R.id.notificaciones:
                // Handle the "Notificaciones" item click
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent notificaciones_intent = new Intent(ForecastActivity.this, NotificationsActivity.class);
                startActivity(notificaciones_intent);
                return true;

            case R.id.favoritos:
                // Handle the "Favoritos" item click
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent favoritos_intent = new Intent(ForecastActivity.this, FavoritesActivity.class);
                startActivity(favoritos_intent);
                return true;

            case R.id.help:
                // Handle the "Ayuda" item click
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent help_intent = new Intent(ForecastActivity.this, HelpActivity.class);
                startActivity(help_intent);
                return true;

            default:
                return false;
        }
    }

    /**
     * The icon and flag change at once. The requests in addToFavorites and removeFromFavorites are
     * asynchronous, and only their success handlers change MapsActivity.my_favorites.
     */
    private void toggleFavoriteStatus() {
        if (isFavorite) {
            // Remove from favorites
            removeFromFavorites();
            favoriteButton.setImageResource(R.drawable.heart_regular);
        } else {
            // Add to favorites
            addToFavorites();
            favoriteButton.setImageResource(R.drawable.heart_solid);
        }
        isFavorite = !isFavorite;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Drops a marker titled with the beach name at the intent's coordinates and centres the
        // camera there at zoom level 15.
        mMap = googleMap;

        mMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitud, longitud))
                .title(nombre));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitud, longitud), 15));
    }

    private void addToFavorites() {
        RequestParams requestParams = new RequestParams();
        // ANDROID_ID identifies this device to the server. The same pair of beach_id and device_id
        // is sent by removeFromFavorites.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        requestParams.put("beach_id", beach_id);
        requestParams.put("device_id", android_id);

        // Sent as a GET with query parameters. The shared addFavoriteResponse handler receives the
        // reply.
        CapitalesApiClient.getInstance().get("/forecast/add_favorite", requestParams, addFavoriteResponse);

    }

    /**
     * This handler is for the add favorite request. A failure does nothing, so the icon and
     * isFavorite keep the value set when the button was tapped.
     */
    JsonHttpResponseHandler addFavoriteResponse = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.d("DEBUG", "EXITO AL AGREGAR FAVORITO");
            // Stores the id as an Integer so that the contains check in onCreate finds it the next
            // time this screen opens.
            MapsActivity.my_favorites.add(Integer.valueOf(beach_id));
            showHelp(ForecastActivity.this, "Se ha añadido este spot a tu lista de favoritos. Consulta las previsiones para tus playas preferidas en la sección favoritos", "Favorito - " + nombre);
        }
    };


    private void removeFromFavorites() {
        RequestParams requestParams = new RequestParams();
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        requestParams.put("beach_id", beach_id);
        requestParams.put("device_id", android_id);

        // No onFailure is overridden here, so a failed removal leaves the shared collection as it
        // was.
        CapitalesApiClient.getInstance().get("/forecast/delete_favorite", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // removeAll with a singleton drops every element equal to this id, not only the
                // first one.
                MapsActivity.my_favorites.removeAll(Collections.singleton(Integer.valueOf(beach_id)));
            }
        });

    }

    /**
     * Sends the beach id and j=1 with no date. The row-expansion request sends the same two values
     * plus a date.
     */
    public void requestForecastInfo() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("beach_id", beach_id);
        requestParams.put("j", 1);
        // Results arrive in forecastResponse, which replaces the adapter contents.
        CapitalesApiClient.getInstance().get("/forecast/get_forecast", requestParams, forecastResponse);
    }


    JsonHttpResponseHandler forecastResponse = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
            // clear() removes every marker, so the beach marker is added back straight after. If
            // the map is not ready yet, onMapReady adds the marker itself.
            if (mMap != null) {
                mMap.clear();
                mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(latitud, longitud))
                        .title(nombre));
            }
            ArrayList<Forecast> forecastList = new ArrayList<>();

            Log.d("DEBUG", "SPOTS" + String.valueOf(jsonArray.length()));
            // Each element is parsed on its own. A JSONException prints the trace and skips only
            // that element. For example, 24 elements with one missing "nota" give 23 rows.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject forecastObject = (JSONObject) jsonArray.get(i);

                    String altura = forecastObject.getString("altura");
                    String periodo = forecastObject.getString("periodo");
                    String fecha = forecastObject.getString("fecha");
                    String hora = forecastObject.getString("grupo_hora");
                    // The key is matched literally, spaces and parentheses included.
                    String energia = forecastObject.getString("Energia (Kj)");
                    String direccion_viento = forecastObject.getString("direccion_viento");
                    String direccion_marea = forecastObject.getString("direccion_marea");
                    double velocidad_viento = forecastObject.getDouble("velocidad_viento");
                    Integer nota = forecastObject.getInt("nota");

                    forecastList.add(new Forecast(altura, periodo,
                            fecha, hora, energia,
                            direccion_viento, direccion_marea, velocidad_viento, nota));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Replaces every row, so sub-rows inserted by earlier expansions disappear as well.
            adapter.clear(); // Clear the adapter before adding new data
            adapter.addAll(forecastList);
            adapter.notifyDataSetChanged(); // Notify the adapter of changes

        }
    };

    /**
     * Plain value holder for one list row. It has no equals or hashCode, so two Forecast objects
     * are equal only when they are the same instance. expandedRows depends on that. Sub-rows are
     * marked by a fecha of "-> ".
     */
    public class Forecast {
        private String altura;
        private String periodo;
        private String fecha;
        private String hora;
        private String energia;
        private String direccionViento;
        private String direccionMarea;
        private double velocidadViento;
        private Integer nota;

        public Forecast(String altura, String periodo, String fecha, String hora, String energia,
                        String direccionViento, String direccionMarea, double velocidadViento, Integer nota) {
            this.altura = altura;
            this.periodo = periodo;
            this.fecha = fecha;
            this.hora = hora;
            this.energia = energia;
            this.direccionViento = direccionViento;
            this.direccionMarea = direccionMarea;
            this.velocidadViento = velocidadViento;
            this.nota = nota;
        }

        public String getAltura() {
            return altura;
        }

        public String getPeriodo() {
            return periodo;
        }

        public String getFecha() {
            return fecha;
        }

        public String getHora() {
            return hora;
        }

        public String getEnergia() {
            return energia;
        }

        public String getDireccionViento() {
            return direccionViento;
        }

        public String getDireccionMarea() {
            return direccionMarea;
        }

        public double getVelocidadViento() {
            return velocidadViento;
        }

        public Integer getNota() {
            return nota;
        }
    }

    /**
     * Binds Forecast rows to item_forecast and lets a row expand or collapse its sub-rows by
     * rebuilding the whole adapter contents from a copied list.
     */
    public class ForecastAdapter extends ArrayAdapter<Forecast> {
        /**
         * These are the rows whose sub-rows are shown. The rows themselves are kept, not their
         * indexes, which shift when sub-rows are inserted or removed above them.
         */
        private Set<Forecast> expandedRows = new HashSet<>();

        public ForecastAdapter(ForecastActivity context, List<Forecast> forecastList) {
            // Resource id 0 is passed because getView inflates item_forecast itself and never uses
            // ArrayAdapter's default binding.
            super(context, 0, forecastList);
        }


        @Override
        public View getView(final int position, View convertedView, ViewGroup parent) {
            Forecast forecast = getItem(position);
            // A recycled row view is reused as is. Every field and the click listener are set
            // again below, so nothing from its previous item is left behind.
            if (convertedView == null) {
                convertedView = LayoutInflater.from(getContext()).inflate(R.layout.item_forecast, parent, false);
            }

            TextView alturaTextView = convertedView.findViewById(R.id.alturaTextView);
            TextView periodoTextView = convertedView.findViewById(R.id.periodoTextView);
            TextView fechaTextView = convertedView.findViewById(R.id.fechaTextView);
            TextView horaTextView = convertedView.findViewById(R.id.horaTextView);
            TextView energiaTextView = convertedView.findViewById(R.id.energiaTextView);

            ImageView direccionViento = convertedView.findViewById(R.id.direccionViento);
            ImageView direccionMarea = convertedView.findViewById(R.id.direccionMarea);

            TextView velocidadVientoTextView = convertedView.findViewById(R.id.velocidadVientoTextView);
            TextView notaTextView = convertedView.findViewById(R.id.notaTextView);

            ImageView notaBackgroundView = convertedView.findViewById(R.id.notaBackgroundView);

            // Load the arrow bitmap
            Bitmap arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_36);
            // Rotate the bitmap to the desired angle for the wind arrow
            Matrix matrixWind = new Matrix();

            // Takes the part of the direction string before the first "-" as degrees and adds 180.
            // For example, "90-120" gives 270. A string without "-" is parsed whole, so "90" also
            // gives 270.
            matrixWind.postRotate(Float.parseFloat(forecast.getDireccionViento().split("-")[0]) + 180);
            // Creates a new rotated bitmap each time a row is bound, with filtering on to smooth
            // the rotated edges.
            Bitmap rotatedWindArrowBitmap = Bitmap.createBitmap(arrowBitmap, 0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight(), matrixWind, true);

            // Uses the same score-to-drawable mapping as the header in onCreate: 0 to 10 each have
            // a drawable, and any other value gets circle_background.
            if (forecast.getNota() == 0) {
                notaBackgroundView.setBackgroundResource(R.drawable.circle_bad_background);
            } else if (forecast.getNota() == 1) {
                notaBackgroundView.setBackgroundResource(R.drawable.circle_uno);
            } else if (forecast.getNota() == 2) {
                notaBackgroundView.setBackgroundResource(R.drawable.circle_dos);
            } else if (forecast.getNota() == 3) {
                notaBackgroundView.setBackgroundResource(R.drawable.circle_tres);
            } else if (forecast.getNota() == 4) {
                notaBackgroundView.setBackgroundResource(R.drawable.circle_cuatro);
            } else if (forecast.getNota() == 5) {
                notaBackgroundView.setBackgroundResource(R.drawable.circle_cinco);
            } else if (forecast.getNota() == 6) {
                notaBackgroundView.setBackgroundResource(R.drawable.circle_seis);
            } else if (forecast.getNota() == 7) {
                notaBackgroundView.setBackgroundResource(R.drawable.circle_siete);
            } else if (forecast.getNota() == 8) {
                notaBackgroundView.setBackgroundResource(R.drawable.circle_ocho);
            } else if (forecast.getNota() == 9) {
                notaBackgroundView.setBackgroundResource(R.drawable.circle_nueve);
            } else if (forecast.getNota() == 10) {
                notaBackgroundView.setBackgroundResource(R.drawable.circle_diez);
            } else { //Default
                notaBackgroundView.setBackgroundResource(R.drawable.circle_background);
            }

            alturaTextView.setText(forecast.getAltura());
            periodoTextView.setText(forecast.getPeriodo());
            fechaTextView.setText(forecast.getFecha());
            horaTextView.setText(forecast.getHora());
            energiaTextView.setText(forecast.getEnergia() + "kJ");
            notaTextView.setText(String.valueOf(forecast.getNota()));
            direccionViento.setImageBitmap(rotatedWindArrowBitmap);

            Matrix matrixMarea = new Matrix();
            // The tide arrow follows the same rule as the wind arrow, using the text before "-"
            // plus 180 degrees, from its own decoded copy of arrow_36.
            matrixMarea.postRotate(Float.parseFloat(forecast.getDireccionMarea().split("-")[0]) + 180);
            Bitmap arrowBitmapMarea = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_36);
            Bitmap rotatedTideArrowBitmap = Bitmap.createBitmap(arrowBitmapMarea, 0, 0, arrowBitmapMarea.getWidth(), arrowBitmapMarea.getHeight(), matrixMarea, true);
            // intValue truncates toward zero, so 12.9 is shown as 12.
            velocidadVientoTextView.setText(String.valueOf(Double.valueOf(forecast.getVelocidadViento()).intValue()));
            direccionMarea.setImageBitmap(rotatedTideArrowBitmap);

            // The listener captures this binding's forecast and position. When the view is reused
            // for another row, a new listener replaces it.
            convertedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Membership is checked by instance. clear and addAll put the same Forecast
                    // objects back, so a row stays marked after the list is rebuilt.
                    if (expandedRows.contains(forecast)) {
                        // If the item is already expanded, collapse it
                        expandedRows.remove(forecast);
                        ArrayList<Forecast> forecastList = adapter.getForecastList(); // Create a copy of the ArrayList
                        // Sub-rows always sit directly below their parent. For example, parent A
                        // at 0 with three sub-rows gives [A, s1, s2, s3, B]. Removal starts at 1,
                        // deletes s1 to s3 as each in turn slides to index 1, and stops at B
                        // because B's fecha is not "-> ".
                        int positionToRemove = position + 1;
                        while (positionToRemove < forecastList.size() && forecastList.get(positionToRemove).fecha.equals("-> ")) {
                            Log.d("DEBUG", String.valueOf(positionToRemove));
                            forecastList.remove(positionToRemove);
                            Log.d("DEBUG", String.valueOf(forecastList.size()));
                            if (positionToRemove >= forecastList.size()) {
                                break;
                            }
                        }
                        // The edited copy is written back to the adapter. Changes to it stay
                        // invisible until this point.
                        adapter.clear();
                        adapter.addAll(forecastList);
                        adapter.notifyDataSetChanged(); // Notify the adapter of changes if needed
                    } else {
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("beach_id", beach_id);
                        requestParams.put("j", 1);
                        // Joins the row's fecha and hora with "H". For example, fecha "F" and hora
                        // "06" give "FH06".
                        requestParams.put("date", forecast.getFecha() + "H" + forecast.getHora());
                        CapitalesApiClient.getInstance().get("/forecast/get_forecast", requestParams, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                                super.onSuccess(statusCode, headers, jsonArray);
                                // The copy is taken when the reply arrives, not when the row was
                                // tapped, so it includes any rows that changed in between.
                                ArrayList<Forecast> forecastList = adapter.getForecastList();

                                Log.d("DEBUG", "SPOTS" + String.valueOf(jsonArray.length()));
                                // Raising the insert index after each add keeps the reply's order.
                                // For example, three elements land at position+1, position+2 and
                                // position+3.
                                int newPosition = position + 1;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject forecastObject = (JSONObject) jsonArray.get(i);

                                        String altura = forecastObject.getString("altura");
                                        String periodo = forecastObject.getString("periodo");
                                        // This marker is what the collapse branch looks for when
                                        // it deletes the sub-rows under a parent.
                                        String fecha = "-> ";
                                        // Appends minutes to the hour, so "14" is shown as
                                        // "14:00".
                                        String hora = forecastObject.getString("hora") + ":00";
                                        String energia = forecastObject.getString("Energia (Kj)");
                                        String direccion_viento = forecastObject.getString("direccion_viento");
                                        String direccion_marea = forecastObject.getString("direccion_marea");
                                        double velocidad_viento = forecastObject.getDouble("velocidad_viento");
                                        Integer nota = forecastObject.getInt("nota");

                                        forecastList.add(newPosition, new Forecast(altura, periodo,
                                                fecha, hora, energia,
                                                direccion_viento, direccion_marea, velocidad_viento, nota));
                                        newPosition++;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                adapter.clear();
                                adapter.addAll(forecastList);
                                adapter.notifyDataSetChanged(); // Notify the adapter of changes if needed
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                            }
                        });
                        // The row counts as expanded as soon as the request is sent, before
                        // any sub-rows arrive. A second tap runs the collapse branch even if the
                        // response has not come back yet.
                        expandedRows.add(forecast);
                    }
                    // Refreshes the list right after the tap. In the expand branch the rows
                    // themselves arrive later, through the request callback.
                    notifyDataSetChanged(); // Notify the adapter of changes
                }
            });

            return convertedView;
        }

        /**
         * Builds a new list holding the adapter's current items in order. The callers edit this
         * list and then load it back with clear and addAll.
         */
        public ArrayList<Forecast> getForecastList() {
            ArrayList<Forecast> list = new ArrayList<>(super.getCount());
            for (int i = 0; i < super.getCount(); i++) {
                list.add(super.getItem(i));
            }
            return list;
        }
    }

    /**
     * Static, so any Context can show it. setCancelable(false) blocks dismissal by back press or
     * an outside touch, which leaves the OK button, whose empty handler relies on AlertDialog
     * closing itself after a button click.
     */
    public static void showHelp(final Context context, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setMessage(message)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows the interstitial only when a load has succeeded. Otherwise it just logs.
     */
    private void showAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(ForecastActivity.this);
        } else {
            Log.d("DEBUG", "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // nextInt(3) returns 0 to 2, so rand ranges from 1 to 3. An ad is tried on about one pause
        // in three, and only if one has loaded.
        Integer rand = new Random().nextInt(3) + 1;
        if(rand == 1){
            Log.d("DEBUG", "SHOWING AD");
            this.showAd();
        }
    }
}
