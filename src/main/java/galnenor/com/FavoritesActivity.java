/*
 * Shows the device's favorite beaches both as markers on a Google map and as rows in a list, each
 * graded by an integer nota. onCreate builds the layout, list adapter and drawer, asks for
 * location permission, and starts two asynchronous requests: one for the map and one for in-app
 * review info. When the map is ready, onMapReady stores it, sets up the info window and its tap
 * handling, picks the user position (falling back to 40.41, -3.70), and calls requestFavorites.
 * That call sends the device's ANDROID_ID to the favorites endpoint. favoritesResponse then
 * rebuilds the markers and playasList, fits the camera and refills the adapter. One Playa object
 * per beach is shared by its marker tag and its list row, and tapping either opens
 * ForecastActivity with the same string extras.
 */
package galnenor.com;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galnenor.com.network.CapitalesApiClient;

/**
 * The activity is its own map-ready callback, registered through getMapAsync(this), and its own
 * drawer item listener, registered through setNavigationItemSelectedListener(this).
 */
public class FavoritesActivity extends AppCompatActivity implements OnMapReadyCallback, NavigationView.OnNavigationItemSelectedListener {
    private ListView listView;
    /**
     * Holds its own list, created empty in onCreate, so changes to playasList appear on screen
     * only after the clear and addAll at the end of the response handler.
     */
    private PlayaAdapter adapter;
    /**
     * Rebuilt from scratch on every successful favorites response; it holds either the distinct
     * beaches or a single placeholder.
     */
    private List<Playa> playasList;
    /**
     * Compared in onRequestPermissionsResult; the value only needs to tell this activity's
     * permission requests apart.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Null until onMapReady runs; the response handler and createCustomMarker both dereference it.
     */
    private GoogleMap mMap;
    /**
     * Created only in onMapReady, so it is null before the map is ready.
     */
    LocationTrack locationTrack;
    /**
     * Longitude and latitude are set in onMapReady, either from locationTrack or from the 40.41,
     * -3.70 default, and the handler reuses them for the "Mi posición" marker.
     */
    double longitude;
    double latitude;
    BitmapDescriptor iconBlue;
    BitmapDescriptor iconRed;
    BitmapDescriptor iconGreen;
    /**
     * manager is set in onCreate, while reviewInfo is filled later only when requestReviewFlow
     * succeeds. A response that arrives before that, or after a failure, finds reviewInfo null and
     * launches no review.
     */
    ReviewManager manager;
    ReviewInfo reviewInfo;

    /**
     * Receives the JSON array requested by requestFavorites, one object per favorite record, and
     * redraws both map and list from it.
     */
    JsonHttpResponseHandler favoritesResponse = new JsonHttpResponseHandler() {

        // An empty body means a failed request leaves the map and list as they were; on first load
        // the list stays empty and the map keeps only the marker from onMapReady.
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            // Names already drawn in this response. A record whose exact nombre was seen earlier
            // is skipped, so records named A, B, A give two markers and two rows.
            ArrayList<String> nombresAgregados = new ArrayList<String>();

            // Removes every marker, including the one added in onMapReady, which is why the user's
            // position is added again just below.
            mMap.clear();

            playasList.clear();

            // Only beach positions go into these bounds; the user's marker is added to the map but
            // never to the builder.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // This marker gets no tag. render falls into its catch branch and shows "Mi
            // ubicación", and the info window click listener ignores it because the tag is null.
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .title("Mi posición"));

            // Each record is parsed in its own try. Every key is read before the marker is
            // created, so a missing or mistyped key throws first and leaves that record with no
            // marker, no bounds entry and no row, and the loop moves on.
            for (int i = 0; i < response.length(); ++i) {
                try {
                    JSONObject record = (JSONObject)response.get(i);
                    if (nombresAgregados.contains(record.getString("nombre"))== false) {

                        // The coordinates are narrowed to float here and widened back to double in
                        // LatLng and Playa.
                        float latitud = (float)record.getDouble("latitud");
                        float longitud = (float)record.getDouble("longitud");
                        String id = record.getString("beach_id");
                        String nombre = record.getString("nombre");
                        String distancia = record.getString("distancia");
                        String altura = record.getString("altura");
                        String periodo = record.getString("periodo");
                        String energia = record.getString("Energia (Kj)");
                        // The date and the hour group are joined with one space into the single
                        // fecha string shown in the list and passed on as an extra.
                        String fecha = record.getString("fecha") + " " + record.getString("grupo_hora");
                        // Picks the marker icon. Values 0 to 10 each have their own pin drawable,
                        // and any other value, such as -1 or 11, gets green_pin.
                        Integer nota = record.getInt("nota");

                        Marker textMarker = null;

                        // Every branch builds the same title and snippet and differs only in the
                        // icon. For example, energy "350" and height "1.2" give the snippet
                        // "Energía:350kJ\nAltura Olas: 1.2 m". The custom info window draws from
                        // the Playa tag, not from this snippet.
                        if (nota == 0) {
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.bad_pin);
                            textMarker = createCustomMarker(latitud, longitud, icon, record.getString("nombre"), "Energía:" + record.getString("Energia (Kj)") + "kJ\nAltura Olas: " + record.getString("altura") + " m");
                        } else if (nota == 1) {
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.uno_pin);
                            textMarker = createCustomMarker(latitud, longitud, icon, record.getString("nombre"), "Energía:" + record.getString("Energia (Kj)") + "kJ\nAltura Olas: " + record.getString("altura") + " m");
                        } else if (nota == 2) {
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.dos_pin);
                            textMarker = createCustomMarker(latitud, longitud, icon, record.getString("nombre"), "Energía:" + record.getString("Energia (Kj)") + "kJ\nAltura Olas: " + record.getString("altura") + " m");
                        } else if (nota == 3) {
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.tres_pin);
                            textMarker = createCustomMarker(latitud, longitud, icon, record.getString("nombre"), "Energía:" + record.getString("Energia (Kj)") + "kJ\nAltura Olas: " + record.getString("altura") + " m");
                        } else if (nota == 4) {
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.cuatro_pin);
                            textMarker = createCustomMarker(latitud, longitud, icon, record.getString("nombre"), "Energía:" + record.getString("Energia (Kj)") + "kJ\nAltura Olas: " + record.getString("altura") + " m");
                        } else if (nota == 5) {
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.cinco_pin);
                            textMarker = createCustomMarker(latitud, longitud, icon, record.getString("nombre"), "Energía:" + record.getString("Energia (Kj)") + "kJ\nAltura Olas: " + record.getString("altura") + " m");
                        } else if (nota == 6) {
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.seis_pin);
                            textMarker = createCustomMarker(latitud, longitud, icon, record.getString("nombre"), "Energía:" + record.getString("Energia (Kj)") + "kJ\nAltura Olas: " + record.getString("altura") + " m");
                        } else if (nota == 7) {
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.siete_pin);
                            textMarker = createCustomMarker(latitud, longitud, icon, record.getString("nombre"), "Energía:" + record.getString("Energia (Kj)") + "kJ\nAltura Olas: " + record.getString("altura") + " m");
                        } else if (nota == 8) {
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ocho_pin);
                            textMarker = createCustomMarker(latitud, longitud, icon, record.getString("nombre"), "Energía:" + record.getString("Energia (Kj)") + "kJ\nAltura Olas: " + record.getString("altura") + " m");
                        } else if (nota == 9) {
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.nueve_pin);
                            textMarker = createCustomMarker(latitud, longitud, icon, record.getString("nombre"), "Energía:" + record.getString("Energia (Kj)") + "kJ\nAltura Olas: " + record.getString("altura") + " m");
                        } else if (nota == 10) {
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.diez_pin);
                            textMarker = createCustomMarker(latitud, longitud, icon, record.getString("nombre"), "Energía:" + record.getString("Energia (Kj)") + "kJ\nAltura Olas: " + record.getString("altura") + " m");
                        } else {
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.green_pin);
                            textMarker = createCustomMarker(latitud, longitud, icon, record.getString("nombre"), "Energía:" + record.getString("Energia (Kj)") + "kJ\nAltura Olas: " + record.getString("altura") + " m");
                        }

                        LatLng latLng = new LatLng(latitud, longitud);
                        // Each drawn beach extends the bounds that the camera is fitted to after
                        // the loop.
                        builder.include(latLng);
                        // The name is recorded only after its marker exists, so a record that
                        // failed to parse does not block a later record with the same name.
                        nombresAgregados.add(record.getString("nombre"));

                        Playa playa = new Playa(id, nombre, distancia, altura, periodo, energia, latitud, longitud, fecha, nota);
                        // The tag is what lets render and the info window click listener recover
                        // the beach from a marker.
                        textMarker.setTag(playa);

                        // The same Playa instance backs both the marker and the list row.
                        playasList.add(playa);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // An empty array shows a single explanatory row instead of beaches and leaves the
            // camera where onMapReady put it.
            if (response.length() < 1) {

                // The empty id is the marker PlayaAdapter checks to hide all detail fields. The
                // zero coordinates and nota are never drawn, because no map marker is made for
                // this entry.
                Playa playa = new Playa("", "No has marcado ninguna playa como favorita. Puedes agregar tus playas preferidas a Favoritos entrando en el detalle de la playa y pulsando sobre el icono corazón en la parte superior derecha", "", "", "", "", 0, 0, "", 0);
                playasList.add(playa);

            } else {

                // Fits all drawn beaches on screen with 100 pixels of padding at each edge.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
                mMap.animateCamera(cu);

                // Runs on every non-empty successful response once review info is available, so
                // the flow can be requested more than once per activity.
                if (manager != null) {
                    if (reviewInfo != null) {
                        Task<Void> flow = manager.launchReviewFlow(FavoritesActivity.this, reviewInfo);
                        flow.addOnCompleteListener(task -> {
                            // The flow has finished. The API does not indicate whether the user
                            // reviewed or not, or even whether the review dialog was shown. Thus, no
                            // matter the result, we continue our app flow.
                        });
                    }
                }

            }

            // Replaces the adapter's own contents with playasList; addAll copies the elements and
            // does not make playasList the backing list.
            adapter.clear();
            adapter.addAll(playasList);
            adapter.notifyDataSetChanged();


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // playasList must exist before any response can arrive, and here it is created before the
        // map request starts below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        listView = findViewById(R.id.listview);
        playasList = new ArrayList<>();
        // Starts empty; rows appear only after favoritesResponse fills it.
        adapter = new PlayaAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navigationView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navigationView);
        // Drawer item taps are routed to onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);


        setSupportActionBar(toolbar);

        // Links the toolbar's drawer icon to the drawer, using the two strings as accessibility
        // descriptions for the open and closed states.
        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );

        // syncState runs after the listener is attached so the toolbar icon matches the drawer's
        // current open or closed state.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Verificar si se otorgó el permiso de ubicación
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Si no se otorgó el permiso, solicitarlo al usuario
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
        }

        // Three default-hue marker descriptors are created here; the markers drawn for beaches use
        // the drawable pins instead.
        iconBlue = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE);// blue
        iconRed = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
        iconGreen = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later on the main thread once the map is available, and everything
        // that needs mMap starts from there.
        mapFragment.getMapAsync(this);

        // Asks for review info in the background. On success it is stored for the response handler
        // to launch; on failure reviewInfo stays null and no review is offered.
        manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                reviewInfo = task.getResult();
            } else {
                // There was some problem, read the error code.
                int reviewErrorCode = ((ReviewException) task.getException()).getErrorCode();
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Each known item closes the drawer and returns true. Items that open another screen leave
        // this activity on the back stack, favoritos only closes the drawer because this is that
        // screen, and any other id returns false.
        int itemId = menuItem.getItemId();

        if (itemId == R.id.inicio) {
            drawerLayout.closeDrawer(GravityCompat.START);
            Intent intent = new Intent(this, MapsActivity.class);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.favoritos) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        } else if (itemId == R.id.notificaciones) {
            drawerLayout.closeDrawer(GravityCompat.START);
            Intent intent = new Intent(this, NotificationsActivity.class);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.help) {
            drawerLayout.closeDrawer(GravityCompat.START);
            Intent intent = new Intent(this, HelpActivity.class);
            startActivity(intent);
            return true;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both outcomes are left empty, so granting permission does not reload the location; the
        // location is read only in onMapReady.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permiso concedido
            } else {
                // Permiso denegado
            }
        }
    }

    /**
     * mMap must be assigned first. createCustomMarker and the response handler both use it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;

        // initialize locationTrack
        locationTrack = new LocationTrack(this);

        // This local CustomInfoWindowAdapter shadows the PlayaAdapter field named adapter, but
        // only inside this method.
        CustomInfoWindowAdapter adapter = new CustomInfoWindowAdapter(this);
        mMap.setInfoWindowAdapter(adapter);
        // Tapping an info window opens the forecast for the beach in the marker's tag. The user's
        // own marker has a null tag, so nothing happens for it.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The extras match the ones the list rows send. Numbers go through String.valueOf,
                // so latitud 36.5 becomes "36.5" and nota 7 becomes "7".
                Intent intent = new Intent(FavoritesActivity.this, ForecastActivity.class);
                Playa playa = (Playa) marker.getTag();

                if (playa != null) {
                    intent.putExtra("id", playa.getId());
                    intent.putExtra("nombre", playa.getNombre());
                    intent.putExtra("distancia", playa.getDistancia());
                    intent.putExtra("latitud", String.valueOf(playa.getLatitud()));
                    intent.putExtra("longitud", String.valueOf(playa.getLongitud()));
                    intent.putExtra("energia", String.valueOf(playa.getEnergia()));
                    intent.putExtra("altura", String.valueOf(playa.getAltura()));
                    intent.putExtra("periodo", String.valueOf(playa.getPeriodo()));
                    intent.putExtra("fecha", String.valueOf(playa.getFecha()));
                    intent.putExtra("nota", String.valueOf(playa.getNota()));
                    startActivity(intent);
                }
            }
        });
        // check if GPS is enabled
        if (locationTrack.canGetLocation()) {
            // The coordinates come from locationTrack only when it reports that it can get a
            // location.
            longitude = locationTrack.getLongitude();
            latitude = locationTrack.getLatitude();

            Log.d("DEBUG", String.valueOf(latitude));

            // ubicación por defecto si no se obtuvieron coordenadas
            if (latitude == 0) {
                latitude = 40.41;
                longitude = -3.70;
            }
            LatLng latLng = new LatLng(latitude, longitude);
            // This marker is temporary: the first successful favorites response clears the map and
            // draws its own user marker.
            mMap.addMarker(new MarkerOptions().position(latLng).title("Marker in Sydney"));
            // Zoom level 7 centres on the user until the response handler animates to the bounds
            // of the favorites.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 7));


            // Favorites are requested in both branches, and only after mMap has been assigned.
            requestFavorites();
        } else {
            latitude = 40.41;
            longitude = -3.70;

            // Even without a location, favorites are requested with the default coordinates.
            locationTrack.showSettingsAlert();
            requestFavorites();
        }
    }

    /**
     * Requests this device's favorites. Results arrive in favoritesResponse, which redraws both
     * the map and the list.
     */
    public void requestFavorites() {

        // The server receives only device_id, so favorites are tied to this device's ANDROID_ID
        // and not to any account.
        RequestParams params = new RequestParams();

        // Sacamos un identificador unico del teléfono
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        params.put("device_id", androidId);

        // The call is asynchronous and returns at once; the result reaches favoritesResponse.
        CapitalesApiClient.getInstance().get("/forecast/get_favorites_json", params, favoritesResponse);
    }

    /**
     * Requires mMap to be set. It returns the added Marker so the caller can attach the Playa tag
     * to it.
     */
    private Marker createCustomMarker(double latitud, double longitud, BitmapDescriptor icon, String titulo, String mensaje) {

        MarkerOptions markerOptions = new MarkerOptions()
                // Colocamos la latitud y longitud
                .position(new LatLng(latitud, longitud))
                // Cambiamos la imagen en función de la nota
                .icon(icon)
                // Mostramos el título recibido
                .title(titulo)
                // Mostramos el mensaje personalizado
                .snippet(mensaje);

        // AGREGAMOS AL MAPA
        return mMap.addMarker(markerOptions);
    }

    /**
     * Binds Playa objects to item_playa rows. Placeholder entries with an empty id show only their
     * message text.
     */
    private class PlayaAdapter extends ArrayAdapter<Playa> {

        public PlayaAdapter(Context context, List<Playa> playas) {
            // The layout resource 0 is never inflated by the base class, because getView inflates
            // item_playa itself.
            super(context, 0, playas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. Each branch below therefore resets the visibility of every field
            // and the click listener, so a placeholder row cannot inherit visible fields or a tap
            // action from an earlier beach row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_playa, parent, false);
            }

            Playa playa = getItem(position);

            TextView nombreTextView = convertView.findViewById(R.id.nombreTextView);
            TextView distanciaTextView = convertView.findViewById(R.id.distanciaTextView);
            TextView alturaTextView = convertView.findViewById(R.id.alturaTextView);
            TextView periodoTextView = convertView.findViewById(R.id.periodoTextView);
            TextView energiaTextView = convertView.findViewById(R.id.energiaTextView);
            TextView notaTextView = convertView.findViewById(R.id.notaTextView);
            TextView fechaTextView = convertView.findViewById(R.id.fechaTextView);
            TextView labelNota = convertView.findViewById(R.id.labelNota);
            ImageView notaBackgroundView = convertView.findViewById(R.id.notaBackgroundView);

            // An empty id marks the placeholder built when the response array is empty.
            if (playa.getId().equals("")) {

                nombreTextView.setText(playa.getNombre());
                distanciaTextView.setVisibility(View.GONE);
                alturaTextView.setVisibility(View.GONE);
                periodoTextView.setVisibility(View.GONE);
                fechaTextView.setVisibility(View.GONE);
                notaTextView.setVisibility(View.GONE);
                notaBackgroundView.setVisibility(View.GONE);
                labelNota.setVisibility(View.GONE);
                energiaTextView.setVisibility(View.GONE);
                // Removes any listener left on a recycled beach row, so tapping the message does
                // nothing.
                convertView.setOnClickListener(null);

            } else {

                distanciaTextView.setVisibility(View.VISIBLE);
                alturaTextView.setVisibility(View.VISIBLE);
                periodoTextView.setVisibility(View.VISIBLE);
                fechaTextView.setVisibility(View.VISIBLE);
                notaTextView.setVisibility(View.VISIBLE);
                notaBackgroundView.setVisibility(View.VISIBLE);
                labelNota.setVisibility(View.VISIBLE);
                energiaTextView.setVisibility(View.VISIBLE);

                nombreTextView.setText(playa.getNombre());
                distanciaTextView.setText("Distancia: " + playa.getDistancia());
                alturaTextView.setText("Altura: " + playa.getAltura());
                periodoTextView.setText("Periodo: " + playa.getPeriodo());
                energiaTextView.setText("Energía: " + playa.getEnergia());
                fechaTextView.setText("Fecha: " + playa.getFecha());
                notaTextView.setText(playa.getNota() + "");

                // Same nota to drawable mapping as render: 0 to 10 each have their own circle, and
                // any other value uses circle_background.
                if (playa.getNota() == 0)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_bad_background);
                else if (playa.getNota() == 1)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_uno);
                else if (playa.getNota() == 2)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_dos);
                else if (playa.getNota() == 3)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_tres);
                else if (playa.getNota() == 4)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_cuatro);
                else if (playa.getNota() == 5)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_cinco);
                else if (playa.getNota() == 6)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_seis);
                else if (playa.getNota() == 7)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_siete);
                else if (playa.getNota() == 8)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_ocho);
                else if (playa.getNota() == 9)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_nueve);
                else if (playa.getNota() == 10)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_diez);
                else
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_background);

                // Agregar un OnClickListener para cada elemento de la lista
                convertView.setOnClickListener(new View.OnClickListener() {
                    // The listener captures the Playa bound at this position, and it is replaced
                    // each time the row view is rebound.
                    @Override
                    public void onClick(View v) {
                        // Abrimos el pronóstico de la playa pulsada
                        Intent intent = new Intent(getContext(), ForecastActivity.class);
                        intent.putExtra("id", playa.getId());
                        intent.putExtra("nombre", playa.getNombre());
                        intent.putExtra("distancia", playa.getDistancia());
                        intent.putExtra("latitud", String.valueOf(playa.getLatitud()));
                        intent.putExtra("longitud", String.valueOf(playa.getLongitud()));
                        intent.putExtra("energia", String.valueOf(playa.getEnergia()));
                        intent.putExtra("altura", String.valueOf(playa.getAltura()));
                        intent.putExtra("periodo", String.valueOf(playa.getPeriodo()));
                        intent.putExtra("fecha", String.valueOf(playa.getFecha()));
                        intent.putExtra("nota", String.valueOf(playa.getNota()));
                        getContext().startActivity(intent);
                    }
                });
                return convertView;
            }
            return convertView;
        }

    }

    /**
     * Draws the whole info window for every marker from one inflated view; render rewrites each
     * field on every call.
     */
    public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final Context mContext;
        private final View mWindow;

        public CustomInfoWindowAdapter(Context context) {
            mContext = context;
            // Inflated once with no parent and reused for every marker the map asks about.
            mWindow = LayoutInflater.from(context).inflate(R.layout.custom_info_window, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Because a non-null view is returned here, the map uses it as the complete window and
            // does not call getInfoContents.
            render(marker, mWindow);

            // Taps that open a forecast are handled by the OnInfoWindowClickListener set in
            // onMapReady, not by this view.
            mWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deshabilitamos el clic en la ventana de información
                    return;
                }
            });

            return mWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            View layout = LayoutInflater.from(mContext).inflate(R.layout.custom_info_window, null);
            return layout;
        }

        /**
         * A marker with no Playa tag, namely the user's own marker, makes playa.getNombre throw a
         * NullPointerException. The catch branch turns that into the "Mi ubicación" window, and
         * any other exception in the try also ends up there.
         */
        private void render(Marker marker, View view) {
            try {

                Playa playa = (Playa) marker.getTag();

                TextView infoWindowName = view.findViewById(R.id.infoWindowName);
                infoWindowName.setText(playa.getNombre());
                TextView infoWindowEnergy = view.findViewById(R.id.infoWindowEnergy);
                infoWindowEnergy.setText("Energía: " + playa.getEnergia());

                TextView notaTextView = view.findViewById(R.id.infoWindowNotaTextView);
                notaTextView.setText(playa.getNota() + "");
                // Visibility is set again because the shared view may have been hidden by an
                // earlier render of the user's marker.
                notaTextView.setVisibility(View.VISIBLE);
                ImageView notaBackgroundView = view.findViewById(R.id.infoWindowNotaBackgroundView);
                notaBackgroundView.setVisibility(View.VISIBLE);

                if (playa.getNota() == 0)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_bad_background);
                else if (playa.getNota() == 1)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_uno);
                else if (playa.getNota() == 2)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_dos);
                else if (playa.getNota() == 3)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_tres);
                else if (playa.getNota() == 4)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_cuatro);
                else if (playa.getNota() == 5)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_cinco);
                else if (playa.getNota() == 6)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_seis);
                else if (playa.getNota() == 7)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_siete);
                else if (playa.getNota() == 8)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_ocho);
                else if (playa.getNota() == 9)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_nueve);
                else if (playa.getNota() == 10)
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_diez);
                else
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_background);

            } catch (Exception e){

                // Marcador sin playa asociada (posición del usuario)
                TextView infoWindowName = view.findViewById(R.id.infoWindowName);
                infoWindowName.setText("Mi ubicación");
                TextView infoWindowEnergy = view.findViewById(R.id.infoWindowEnergy);
                // The energy text is blanked so the previous beach's value does not stay on the
                // shared view.
                infoWindowEnergy.setText("");

                TextView notaTextView = view.findViewById(R.id.infoWindowNotaTextView);
                ImageView notaBackgroundView = view.findViewById(R.id.infoWindowNotaBackgroundView);
                // The grade circle is hidden for the user's marker and made visible again by the
                // next beach render.
                notaTextView.setVisibility(View.GONE);
                notaBackgroundView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * An immutable holder for one favorite record. Distance, height, period, energy and date are
     * kept as the strings received from the JSON, and nota selects the pin and circle drawables.
     * As an inner class, each instance belongs to a FavoritesActivity.
     */
    public class Playa {
        private String id;
        private String nombre;
        private String distancia;
        private String altura;
        private String periodo;
        private String energia;
        private double latitud;
        private double longitud;
        private String fecha;
        private Integer nota;

        public Playa(String id, String nombre, String distancia, String altura, String periodo, String energia, double latitud, double longitud, String fecha, Integer nota) {
            this.id = id;
            this.nombre = nombre;
            this.distancia = distancia;
            this.altura = altura;
            this.periodo = periodo;
            this.energia = energia;
            this.latitud = latitud;
            this.longitud = longitud;
            this.fecha = fecha;
            this.nota = nota;
        }

        public String getId() {
            return id;
        }

        public String getNombre() {
            return nombre;
        }

        public String getDistancia() {
            return distancia;
        }

        public String getAltura() {
            return altura;
        }

        public String getPeriodo() {
            return periodo;
        }

        public String getEnergia() {
            return energia;
        }

        public double getLatitud() {
            return latitud;
        }

        public double getLongitud() {
            return longitud;
        }

        public String getFecha() {
            return fecha;
        }

        public Integer getNota() {
            return nota;
        }
    }
}
