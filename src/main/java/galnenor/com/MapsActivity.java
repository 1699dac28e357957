/*
 * Finds surf spots around a chosen position, shows them as rated pins on a map and as a list, and
 * opens ForecastActivity for the one the user picks. onCreate sets up ad consent, the navigation
 * drawer, the surf-level spinner, the radius SeekBar, the today switch and the search button, then
 * asks for the map. onMapReady sets the map listeners, picks a start position (the device location
 * or fixed fallback coordinates), and then calls getFavorites and requestSpots. Every search goes
 * through requestSpots, which reads the shared fields latitude, longitude and surf_level plus the
 * widget states; bestSpotsResponse then redraws the map and rebuilds the list. Each spot marker
 * and each list row carries a Playa, and both open ForecastActivity with the same set of string
 * extras.
 */
package galnenor.com;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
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
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galnenor.com.network.CapitalesApiClient;

/**
 * Acts as its own map-ready callback and drawer item listener, so onMapReady and
 * onNavigationItemSelected are called by the framework, not by this class.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Stays null until onMapReady runs. bestSpotsResponse, createCustomMarker and the permission
     * callback all draw on it, so those must run after onMapReady.
     */
    private GoogleMap mMap;
    /**
     * Centre of the next search, sent as lat/lon by requestSpots. It is set from the device
     * location, from the fallback coordinates, or from a map tap or long-press.
     */
    double latitude;
    double longitude;
    /**
     * Log tag used for the consent messages; other logs in this class use their own literal tags.
     */
    static final String TAG = "Galnenor";
    TextView latText, lonText;
    LocationTrack locationTrack;
    /**
     * Tag for the location permission request; onRequestPermissionsResult only acts on results
     * that carry this value.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Application context stored in onCreate; being static, it is reachable from other classes
     * without a reference to this activity.
     */
    public static Context appContext;

    SeekBar radioSeekBar;
    TextView detalleTextView;
    Button buscarButton;

    public static String host = "http://surf-forecast.example:8070";
    /**
     * Public and static, so it outlives this activity. Here each answer to getFavorites replaces
     * its contents.
     */
    public static ArrayList<Integer> my_favorites = new ArrayList<>();
    // Variables para los datos de la lista
    private Switch todaySwitch;
    /**
     * Rebuilt from scratch on each successful spots response and then copied into the adapter, so
     * it always holds the rows of the latest response.
     */
    private List<Playa> playasList;
    private ListView listView;
    /**
     * Created with its own empty list; it gets rows only when bestSpotsResponse calls addAll.
     */
    private PlayaAdapter adapter;
    ProgressBar progressBar;

    //Variables para el nivel de surf
    private Spinner spinner;
    /**
     * Level code sent as the "level" parameter: "4", "7" or "10", mapped from the spinner labels.
     * onCreate replaces this initial value with the stored preference before any request is sent.
     */
    private String surf_level = "0";

    // Componentes del desplegable
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;

    // Iconos de puntos del mapa
    BitmapDescriptor iconBlue;
    /**
     * Default-marker descriptors in three hues, built once in onCreate; the spot pins below use
     * drawable resources instead.
     */
    BitmapDescriptor iconRed;
    BitmapDescriptor iconGreen;

    /**
     * Stays false until the first successful spots response. The spinner reports its initial
     * selection once it is laid out, which can happen before onMapReady has set mMap. The spots
     * response draws on mMap, so this flag keeps that first callback from sending a request.
     */
    private boolean initialized = false;

    /**
     * Static and reassigned on every onCreate; the consent callbacks read it to log the current
     * status.
     */
    private static ConsentInformation consentInformation;
    /**
     * Makes MobileAds.initialize run at most once per activity instance, even if the consent flow
     * and the startup check both ask for it.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * Builds the whole screen in this order: consent, layout, drawer, spinner, widgets and their
     * listeners, restored radius, marker icons, and finally the map request. Views are only looked
     * up after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Default consent parameters, with no debug geography and no test device settings.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

        // Activamos la publicidad
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // requestConsentInfoUpdate runs asynchronously. On success it shows the consent form only
        // if one is required and then logs the resulting state. On failure it only logs the error
        // code and message.
        consentInformation.requestConsentInfoUpdate(this,params,() -> {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, loadAndShowError -> {
                if (loadAndShowError != null) {
                    // Consent gathering failed.
                    Log.w(TAG, String.format("%s: %s",
                            loadAndShowError.getErrorCode(),
                            loadAndShowError.getMessage()));
                }
                // canRequestAds reflects the consent just gathered, or the old consent if the form
                // was not needed.
                Log.d(TAG,"CONSENTIMIENTO"+ String.valueOf(consentInformation.canRequestAds()));
                Log.d(TAG,"Consentinformationstatus "+ String.valueOf(consentInformation.getConsentStatus()));
                Log.d(TAG,"Consentinformationstatus "+ consentInformation.getPrivacyOptionsRequirementStatus());
                // The consent SDK stores its IAB TCF strings in the default shared preferences
                // under these IABTCF_ keys; a missing key is logged as an empty string.
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                Log.d(TAG,sharedPref.getString("IABTCF_PurposeConsents", ""));
                Log.d(TAG,sharedPref.getString("IABTCF_VendorConsents", ""));
                Log.d(TAG,sharedPref.getString("IABTCF_VendorLegitimateInterests", ""));
                Log.d(TAG,sharedPref.getString("IABTCF_PurposeLegitimateInterests", ""));
            });
        },
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.w(TAG, String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });

// Check if you can initialize the Google Mobile Ads SDK in parallel
// while checking for new consent information. Consent obtained in
// the previous session can be used to request ads.
        if (consentInformation.canRequestAds()) {
            // Runs at startup when consent from an earlier session already allows ads; repeat
            // calls return early because of the AtomicBoolean guard.
            initializeMobileAdsSdk();
        }

        // Must come before every findViewById below; before it, those lookups have no views to
        // return.
        setContentView(R.layout.activity_maps);



        // Desplegable
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navigationView);
        Toolbar toolbar = findViewById(R.id.toolbar);

        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navigationView);
        // The activity handles drawer item taps itself, in onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        // Cargar símbolo del desplegable
        setSupportActionBar(toolbar);

        // Stored before any listener is set, so code that uses the static context never sees it
        // unset once this activity has been created.
        appContext = getApplicationContext();

        // Nivel de surf
        Spinner spinner = findViewById(R.id.spinner_dropdown);

        // The private "galnenor" preferences keep surf_level and radio between launches. A missing
        // level defaults to "10", which selects Experto below.
        SharedPreferences sharedPref = getSharedPreferences(
                "galnenor", Context.MODE_PRIVATE);
        // This editor is captured by the spinner listener and reused for each later selection.
        SharedPreferences.Editor editor = sharedPref.edit();
        this.surf_level = sharedPref.getString("surf_level", "10");
        Log.d("DEBUG SURF LEVEL",String.valueOf(this.surf_level));
        editor.apply();

        // List order matters: positions 0, 1 and 2 must match both the setSelection mapping below
        // and the label checks in onItemSelected.
        List<String> items = new ArrayList<>();
        items.add("Principiante");
        items.add("Intermedio");
        items.add("Experto");

        // The same item layout is used for the closed spinner and for its dropdown rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.layout_item, items);
        adapter.setDropDownViewResource(R.layout.layout_item);
        spinner.setAdapter(adapter);

        // Maps the stored code to a position: "4" gives 0, "7" gives 1, and anything else,
        // including the default "10", gives 2 (Experto).
        if (this.surf_level.equals("4")) {
            spinner.setSelection(0);
        } else if (this.surf_level.equals("7")) {
            spinner.setSelection(1);
        } else {
            spinner.setSelection(2);
        }

        // The spinner also calls this for its initial selection once it is laid out, so the stored
        // level is re-saved even if the user changes nothing.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Turns the label back into a code; for example "Intermedio" becomes "7", and any
                // unmatched label becomes "10".
                surf_level = parentView.getItemAtPosition(position).toString();
                if (surf_level.equals("Principiante")) {
                    surf_level = "4";
                }else if (surf_level.equals("Intermedio")) {
                    surf_level = "7";
                }else {
                    surf_level = "10";
                }
                // Saved on every selection, so the next onCreate restores the same level.
                editor.putString("surf_level", surf_level);
                editor.apply();
                if (initialized) {
                    requestSpots();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Ties the drawer to the toolbar's home button; syncState makes the icon match whether the
        // drawer is currently open.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();



        // getSupportActionBar is non-null here because setSupportActionBar ran above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // These views are read later by the listeners and by bestSpotsResponse, so all of them are
        // looked up before any request can be sent.
        latText = findViewById(R.id.latitude);
        lonText = findViewById(R.id.longitude);
        listView = findViewById(R.id.listview);
        radioSeekBar = findViewById(R.id.radioSeekBar);
        detalleTextView = findViewById(R.id.detalleTextView);
        buscarButton = findViewById(R.id.buscarButton);
        progressBar = findViewById(R.id.progressBar);
        todaySwitch = findViewById(R.id.todaySwitch);



        // Initialize the data list
        playasList = new ArrayList<>();
        // The adapter gets a separate list; playasList is the working list and is copied in with
        // addAll after each response.
        this.adapter = new PlayaAdapter(this, new ArrayList<>());
        listView.setAdapter(this.adapter);


        // Llamamos a token para que se genere
        NotificationsActivity.getToken();

        // Either state of the switch starts a new search; requestSpots reads isChecked itself to
        // decide whether to send "today".
        todaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                requestSpots();
            }
        });

        // A manual search with the current centre, radius, level and today flag; requestSpots
        // disables the button until a response arrives.
        buscarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Llamas al método para enviar la petición con el nuevo radio
                requestSpots();
            }
        });

        // Progress is the search radius in km. The label follows each drag step, but only
        // releasing the thumb starts a search, so a drag sends one request rather than one per
        // step.
        radioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Actualiza el TextView con el nuevo valor de la distancia cuando el usuario esté arrastrando el SeekBar
                String detalle = "Distancia: " + progress + " km";
                detalleTextView.setText(detalle);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Al soltar el SeekBar se buscan de nuevo las playas con el nuevo radio
                requestSpots();
            }
        });
        // Restores the radius from preference "radio" (default "600"). bestSpotsResponse writes it
        // from getProgress, so it is always a whole number; setProgress keeps it within the
        // SeekBar's range.
        String radioRecuperado = sharedPref.getString("radio", "600");
        // Changing the progress here also runs onProgressChanged, so the distance label shows the
        // restored value before the first search.
        radioSeekBar.setProgress(Integer.parseInt(radioRecuperado));

        // Iconos de los puntos del mapa
        iconBlue = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE);
        // Standard pin hues from the maps library, with no custom bitmap.
        iconRed  = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
        iconGreen = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);


        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // onMapReady is called later on the main thread; everything that needs mMap starts from
        // there.
        mapFragment.getMapAsync(this);
    }
    /**
     * getAndSet returns the old value: the first call sees false and initializes, and every later
     * call sees true and returns.
     */
    private void initializeMobileAdsSdk() {
        // Marks the call as done before initializing, so a second call arriving during
        // initialization also returns.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d("DEBUG Init ads", String.valueOf(initializationStatus));
            }

        });

    }
    /**
     * Every known item closes the drawer, and returning true marks the tap as handled. "inicio"
     * only closes the drawer because this screen is already showing. Unknown ids return false.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.inicio:
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            case R.id.help:
                drawerLayout.closeDrawer(GravityCompat.START);
                // Abrir HelpActivity
                Intent helpIntent = new Intent(this, HelpActivity.class);
                startActivity(helpIntent);
                return true;
            case R.id.notificaciones:
                drawerLayout.closeDrawer(GravityCompat.START);
                // Abrir NotificationsActivity
                Intent notificacionesIntent = new Intent(this, NotificationsActivity.class);
                startActivity(notificacionesIntent);
                return true;
            case R.id.favoritos:
                drawerLayout.closeDrawer(GravityCompat.START);
                // Abrir FavoritesActivity
                Intent favoritosIntent = new Intent(this, FavoritesActivity.class);
                startActivity(favoritosIntent);
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles the answer to the location request made in onMapReady. On a grant it repeats the
     * location steps of onMapReady and searches again. If permission is refused, nothing here runs
     * and the fallback position from onMapReady stays in use.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The first result must be a grant; this checks length first, so an empty grantResults
        // array (a cancelled dialog) is simply ignored.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Checks again, accepting either fine or coarse location, before the my-location calls
            // that need one of them.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // La aplicación tiene permisos para acceder a la ubicación
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                // A fresh tracker, created now that permission exists, replaces the one made in
                // onMapReady.
                locationTrack = new LocationTrack(this);
                if (locationTrack.canGetLocation()) {
                    longitude = locationTrack.getLongitude();
                    latitude = locationTrack.getLatitude();
                    Log.d("DEBUG", String.valueOf(latitude));
                    // Coordenadas de Madrid
                    if (latitude == 0) {
                        // A latitude of exactly 0 is treated as having no fix; for example a read
                        // of 0.0 puts the centre at 40.41, -3.70 instead.
                        latitude = 40.4100;
                        longitude = -3.7000;
                    }
                    latText.setText("Latitud: " + String.valueOf(latitude));
                    lonText.setText("Longitud: " + String.valueOf(longitude));

                    // Agregar un marcador en la ubicación actual
                    LatLng currentLatLng = new LatLng(latitude, longitude);
                    // This marker is removed again by mMap.clear when the spots response below
                    // arrives.
                    mMap.addMarker(new MarkerOptions().position(currentLatLng).title("Marker in Sydney"));
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 7));
                    // The first search ran around the fallback place, so search again here.
                    requestSpots();
                } else {
                    // Coordenadas de Madrid
                    latitude = 40.4100;
                    longitude = -3.7000;
                    // With no usable location the fallback centre is kept, and the tracker asks
                    // the user to turn location on.
                    locationTrack.showSettingsAlert();
                }

            }
        }
    }


    /**
     * Runs once the map exists. It stores the map, requests or enables location, installs the info
     * window and click handlers, picks the start centre, and then fetches favorites and spots.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Set first, because every step below and every later response draws on mMap.
        mMap = googleMap;

        // Only fine location is checked here. When it is missing, the request is asynchronous and
        // its answer arrives in onRequestPermissionsResult, after this method has already finished
        // with the fallback centre.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Si no se ha concedido el permiso, solicitarlo
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            // Si se ha concedido el permiso, habilitar el botón "Mi ubicación"
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);}
        // Created whether or not permission was granted; canGetLocation decides below which branch
        // runs.
        locationTrack = new LocationTrack(this);

        // From now on every marker's info window is drawn by this adapter, which reads the
        // marker's Playa tag.
        CustomInfoWindowAdapter customInfoWindowAdapter = new CustomInfoWindowAdapter(this);
        mMap.setInfoWindowAdapter(customInfoWindowAdapter);

        // Only spot markers carry a Playa tag. Markers without one, such as the position marker
        // and tapped markers, give null here and open nothing.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(@NonNull Marker marker) {
                Intent intent = new Intent(MapsActivity.this, ForecastActivity.class);
                // The tag is set in bestSpotsResponse right after the marker is created.
                Playa data = (Playa) marker.getTag();

                // Passes the same extras, all as strings, that a list row passes, so
                // ForecastActivity gets the same data from either entry point.
                if (data != null) {
                    intent.putExtra("id", data.getId());
                    intent.putExtra("nombre", data.getNombre());
                    intent.putExtra("distancia", data.getDistancia());
                    intent.putExtra("latitud", String.valueOf(data.getLatitud()));
                    intent.putExtra("longitud", String.valueOf(data.getLongitud()));
                    intent.putExtra("energia", String.valueOf(data.getEnergia()));
                    intent.putExtra("altura", String.valueOf(data.getAltura()));
                    intent.putExtra("periodo", String.valueOf(data.getPeriodo()));
                    intent.putExtra("fecha", String.valueOf(data.getFecha()));
                    intent.putExtra("nota", String.valueOf(data.getNota()));

                    startActivity(intent);
                }
            }
        });

        // Same location and fallback steps as in onRequestPermissionsResult; keep the two in step
        // if either one changes.
        if (locationTrack.canGetLocation()) {
            longitude = locationTrack.getLongitude();
            latitude = locationTrack.getLatitude();
            Log.d("DEBUG LATITUDE", String.valueOf(latitude));
            // Coordenadas de Madrid
            if (latitude == 0) {
                // A zero latitude counts as no fix here too and is replaced by the fallback
                // coordinates.
                latitude = 40.4100;
                longitude = -3.7000;
            }
            latText.setText("Latitud: " + String.valueOf(latitude));
            lonText.setText("Longitud: " + String.valueOf(longitude));

            // Agregar un marcador en la ubicación actual
            LatLng latLng = new LatLng(latitude, longitude);
            mMap.addMarker(new MarkerOptions().position(latLng).title("Marker in Sydney"));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 7));
        } else {
            Log.d("DEBUG", "CANNOT GET LOCATION");
            // Coordenadas de Madrid
            latitude = 40.4100;
            longitude = -3.7000;
            locationTrack.showSettingsAlert();
        }

        // A tap moves the search centre to the tapped point and searches there. The red marker it
        // adds is only temporary, because the response clears the map.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Crear un marcador en la posición del clic
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(latLng)
                        .title("Nuevo Marcador")
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));

                // googleMap is the same object as mMap, captured from this method's parameter.
                googleMap.addMarker(markerOptions);
                latitude = latLng.latitude;
                longitude = latLng.longitude;
                // Hace las peticiones al hacer click
                requestSpots();
            }
        });

        // A long-press does exactly what a tap does: marker, new centre, search.
        mMap.setOnMapLongClickListener(latLng -> {

                    // Crear un marcador en la posición del clic
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(latLng)
                            .title("Nuevo Marcador")
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));

                    googleMap.addMarker(markerOptions);
                    latitude = latLng.latitude;
                    longitude = latLng.longitude;
            // Hace las peticiones al hacer click
            requestSpots();

        });

        // Both requests run after all map listeners are set. Favorites replace the contents of the
        // public static list.
        getFavorites();
        requestSpots();


    }



    /**
     * Each successful answer replaces the static favorites list with the integers in the returned
     * array. A failure leaves the previous contents untouched.
     */
    JsonHttpResponseHandler favoritesResponse = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray playas) {
            // Cleared before filling, so an empty array leaves no favorites at all.
            my_favorites.clear();
            for (int i = 0; i < playas.length(); i++) {
                try {
                    // Each element must be a JSON number that the parser holds as an Integer; for
                    // example, an array [3, 7] yields favorites 3 and 7.
                    Integer favorite = (Integer) playas.get(i);
                    Log.d("DEBUG", String.valueOf(favorite));
                    my_favorites.add(favorite);

                } catch (JSONException e) {
                    // A parse error is rethrown unchecked rather than skipped, which stops the
                    // loop.
                    throw new RuntimeException(e);
                }
            }
        }

        // Failures are ignored, so my_favorites keeps whatever an earlier call stored.
        @Override
        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
            // Handle failure

        }
    };

    /**
     * Asks for this device's favorites, keyed by the Secure ANDROID_ID. The answer arrives
     * asynchronously in favoritesResponse.
     */
    public void getFavorites(){
        RequestParams params = new RequestParams();
        String deviceId= Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        params.put("device_id", deviceId);
        CapitalesApiClient.getInstance().get("/forecast/get_favorites", params, this.favoritesResponse);
    }
    /**
     * Handles a spots search. On success it clears the map and list, draws a position marker and
     * one rated pin per distinct spot name, fits the camera to the spots, and refills the list.
     * Both outcomes hide the progress bar and enable the search button again.
     */
    JsonHttpResponseHandler bestSpotsResponse = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray playas) {
            ArrayList<String> nombresAgregados = new ArrayList<>();
            // From this first success onward, spinner changes start searches too.
            initialized = true;

            // Removes every marker, including the tapped and position markers, so the map shows
            // only this response.
            mMap.clear();
            playasList.clear();

            // The radius is saved only when a search succeeds, so the next launch restores the
            // radius of the last successful search.
            SharedPreferences sharedPref = getSharedPreferences(
                    "galnenor", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("radio", String.valueOf(radioSeekBar.getProgress()));
            editor.apply();

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            progressBar.setVisibility(View.GONE);
            buscarButton.setEnabled(true);
            // The position marker is built from the current centre and gets no tag, so its info
            // window takes the catch branch of render.
            LatLng latLng = new LatLng(latitude, longitude);

            mMap.addMarker(new MarkerOptions().position(latLng).title("Mi posición"));
            // Each entry is parsed on its own; a JSONException, such as a missing field, skips
            // only that entry and logs it.
            for (int i = 0; i < playas.length(); i++) {
                try {
                    JSONObject playa = (JSONObject) playas.get(i);
                    // Duplicates are dropped by name: the first entry with a given nombre is kept,
                    // and any later one with the same nombre is skipped even if its coordinates
                    // differ.
                    if (!nombresAgregados.contains(playa.getString("nombre"))) {
                        // Coordinates are narrowed to float here; Playa later widens them back to
                        // double.
                        float latitud_float = (float) playa.getDouble("latitud");
                        float longitud_float = (float) playa.getDouble("longitud");
                        String id = playa.getString("beach_id");
                        String nombre = playa.getString("nombre");
                        String distancia = playa.getString("distancia");
                        String altura = playa.getString("altura");
                        String periodo = playa.getString("periodo");
                        String energia = playa.getString("Energia (Kj)");
                        // Date and time group are joined with a space; for example fecha "F" and
                        // grupo_hora "H" give "F H".
                        String fecha = playa.getString("fecha") + " " + playa.getString("grupo_hora");
                        BitmapDescriptor icon = null;
                        // The rating picks the pin: 0 to 10 each have their own drawable, and any
                        // other value uses green_pin. The snippet shows energy and wave height.
                        Integer nota = playa.getInt("nota");

                        Marker marker ;
                        // Every field used below was already read above, so a missing key throws
                        // before any marker is added, and the spot is neither drawn nor listed.
                        if (nota == 0) {
                            icon = BitmapDescriptorFactory.fromResource(R.drawable.bad_pin);
                            marker = createCustomMarker(latitud_float, longitud_float, icon, playa.getString("nombre"),
                                    "Energía:" + playa.getString("Energia (Kj)") + "kJ\n" + "Altura Olas: " + playa.getString("altura")  +" m");
                        } else if (nota == 1) {
                            icon = BitmapDescriptorFactory.fromResource(R.drawable.uno_pin);
                            marker = createCustomMarker(latitud_float, longitud_float, icon, playa.getString("nombre"),
                                    "Energía:" + playa.getString("Energia (Kj)") + "kJ\n" + "Altura Olas: " + playa.getString("altura") +" m");
                        } else if (nota == 2) {
                            icon = BitmapDescriptorFactory.fromResource(R.drawable.dos_pin);
                            marker = createCustomMarker(latitud_float, longitud_float, icon, playa.getString("nombre"),
                                    "Energía:" + playa.getString("Energia (Kj)") + "kJ\n" + "Altura Olas: " + playa.getString("altura")  +" m");
                        } else if (nota == 3) {
                            icon = BitmapDescriptorFactory.fromResource(R.drawable.tres_pin);
                            marker = createCustomMarker(latitud_float, longitud_float, icon, playa.getString("nombre"),
                                    "Energía:" + playa.getString("Energia (Kj)") + "kJ\n" + "Altura Olas: " + playa.getString("altura") +" m");
                        } else if (nota == 4) {
                            icon = BitmapDescriptorFactory.fromResource(R.drawable.cuatro_pin);
                            marker = createCustomMarker(latitud_float, longitud_float, icon, playa.getString("nombre"),
                                    "Energía:" + playa.getString("Energia (Kj)") + "Kj\n" + "Altura Olas: " + playa.getString("altura") +" m");
                        } else if (nota == 5) {
                            icon = BitmapDescriptorFactory.fromResource(R.drawable.cinco_pin);
                            marker = createCustomMarker(latitud_float, longitud_float, icon, playa.getString("nombre"),
                                    "Energía:" + playa.getString("Energia (Kj)") + "kJ\n" + "Altura Olas: " + playa.getString("altura")  +" m");
                        } else if (nota == 6) {
                            icon = BitmapDescriptorFactory.fromResource(R.drawable.seis_pin);
                            marker = createCustomMarker(latitud_float, longitud_float, icon, playa.getString("nombre"),
                                    "Energía:" + playa.getString("Energia (Kj)") + "kJ\n" + "Altura Olas: " + playa.getString("altura")  +" m");
                        } else if (nota == 7) {
                            icon = BitmapDescriptorFactory.fromResource(R.drawable.siete_pin);
                            marker = createCustomMarker(latitud_float, longitud_float, icon, playa.getString("nombre"),
                                    "Energía:" + playa.getString("Energia (Kj)") + "kJ\n" + "Altura Olas: " + playa.getString("altura")  +" m");
                        } else if (nota == 8) {
                            icon = BitmapDescriptorFactory.fromResource(R.drawable.ocho_pin);
                            marker = createCustomMarker(latitud_float, longitud_float, icon, playa.getString("nombre"),
                                    "Energía:" + playa.getString("Energia (Kj)") + "kJ\n" + "Altura Olas: " + playa.getString("altura") +" m");
                        } else if (nota == 9) {
                            icon = BitmapDescriptorFactory.fromResource(R.drawable.nueve_pin);
                            marker = createCustomMarker(latitud_float, longitud_float, icon, playa.getString("nombre"),
                                    "Energía:" + playa.getString("Energia (Kj)") + "kJ\n" + "Altura Olas: " + playa.getString("altura") +" m");
                        } else if (nota == 10) {
                            icon = BitmapDescriptorFactory.fromResource(R.drawable.diez_pin);
                            marker = createCustomMarker(latitud_float, longitud_float, icon, playa.getString("nombre"),
                                    "Energía:" + playa.getString("Energia (Kj)") + "kJ\n" + "Altura Olas: " + playa.getString("altura")  +" m");
                        } else {
                            icon = BitmapDescriptorFactory.fromResource(R.drawable.green_pin);
                            marker = createCustomMarker(latitud_float, longitud_float, icon, playa.getString("nombre"),
                                    "Energía:" + playa.getString("Energia (Kj)") + "kJ\n" + "Altura Olas: " + playa.getString("altura") +" m");
                        }
                        // Only spot positions feed the bounds; the user's position marker is not
                        // included, so the camera may leave it off screen.
                        latLng = new LatLng(latitud_float, longitud_float);
                        builder.include(latLng);
                        // The name is recorded only after the marker exists, so a failed entry
                        // does not block a later entry with the same name.
                        nombresAgregados.add(playa.getString("nombre"));
                        // Crear un objeto Playa con los detalles requeridos
                        Playa data = new Playa(id,nombre,distancia, altura, periodo, energia, latitud_float, longitud_float, fecha, nota);

                        // This tag links the marker to its Playa, which the info window adapter
                        // and the info window click handler read.
                        marker.setTag(data);
                        playasList.add(data);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // An empty response adds one placeholder Playa with id "", which PlayaAdapter shows as
            // a message row, and leaves the camera where it is.
            if (playas.length() < 1){
                Playa data = new Playa("","No hay playas en el radio seleccionado. Amplía la distancia o pulsa sobre el mapa para buscar en una nueva posición", "","","","",0,0,"",0);
                playasList.add(data);
            }else{
                // Fits the camera to all spot pins with 100 px padding, animated rather than
                // jumped.
                LatLngBounds limites = builder.build();
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(limites, 100);

// Mueve la cámara con animación
                mMap.animateCamera(cameraUpdate);
            }

            // Replaces the adapter contents with this response's rows and redraws the list.
            adapter.clear();
            adapter.addAll(playasList);
            adapter.notifyDataSetChanged();
            // Scrolls back to the first row so a new search does not open partway down the list.
            listView.smoothScrollToPosition(0);

        }

        // Both failure overloads end here, so every failed search leaves the UI the same way.
        @Override
        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
            // The search is over, so the button works again.
            progressBar.setVisibility(View.GONE);
            buscarButton.setEnabled(true);
        }

        // No answer at all, e.g. no network, arrives here.
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
            // The (String) cast picks the other onFailure overload instead of calling this one
            // again.
            onFailure(statusCode, headers, (String) null, t);
        }
    };
    /**
     * Sends a spot search built from the current shared state. It is called by the button, the
     * switch, SeekBar release, the spinner after the first success, map taps and long-presses,
     * onMapReady and the permission callback. Only the button is disabled while a search is
     * running, so several searches can overlap; each response fully replaces the map and list, so
     * whichever arrives last is what is shown.
     */
    public void requestSpots(){

        // Centre in degrees, radius in km taken from the SeekBar, and the level code ("4", "7" or
        // "10").
        RequestParams params = new RequestParams();
        // Mandamos la info al servidor
        params.put("lat", latitude);
        params.put("lon", longitude);
        params.put("radius", radioSeekBar.getProgress());
        params.put("level", surf_level);
        // "today" is sent only when the switch is on; when it is off the parameter is left out
        // rather than sent as "0".
        if (todaySwitch.isChecked()) {
            params.put("today", "1");
        }
        // The button stays disabled until the response handler re-enables it, so no second search
        // can be started from it in the meantime.
        buscarButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        // The answer is handled by bestSpotsResponse on success or failure.
        CapitalesApiClient.getInstance().get("/forecast/get_best_spots_json", params, this.bestSpotsResponse);


    }
    /**
     * Adds one spot pin with its title and snippet to mMap and returns the marker so the caller
     * can tag it with its Playa. mMap must already be set.
     */
    private Marker createCustomMarker(double latitud, double longitud, BitmapDescriptor icon, String nombre, String detalle) {

        // Crear un objeto de las opciones del marcador
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(latitud, longitud)) // Posición del marcador (latitud, longitud)
                .icon(icon) // Icono del marcador
                .title(nombre) // Título del marcador
                .snippet(detalle); // Detalle del marcador (snippet)

        // Agregar el marcador al mapa
        Marker customMarker = mMap.addMarker(markerOptions);

        // Devolver el marcador creado
        return customMarker;
    }

    /**
     * Holds one spot row, used for the map marker tags, the list rows and the ForecastActivity
     * extras. An id of "" marks the placeholder row shown when a search finds nothing. As an inner
     * class, it keeps a reference to the activity.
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

        /**
         * Rating from 0 to 10, with other values allowed. Comparisons such as getNota() == 0 unbox
         * this Integer.
         */
        private Integer nota;

        /**
         * Stores every value as given; distance, height, period and energy stay as the server's
         * strings.
         */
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
            return this.id;
        }

        // getters para cada propiedad
        public String getNombre() {
            return this.nombre;
        }

        public String getDistancia() {
            return this.distancia;
        }

        public String getAltura() {
            return this.altura;
        }
        public String getPeriodo() {
            return this.periodo;
        }
        public String getEnergia() {
            return this.energia;
        }
        public double getLatitud() {
            return this.latitud;
        }
        public double getLongitud() {
            return this.longitud;
        }
        public String getFecha() {
            return this.fecha;
        }
        public Integer getNota() {
            return this.nota;
        }
    }

    /**
     * Lists Playa rows, reusing row views. The resource id 0 passed to super is never inflated,
     * because getView inflates item_playa itself.
     */
    private class PlayaAdapter extends ArrayAdapter<Playa> {


        /**
         * The list given here is the adapter's backing list; clear and addAll in bestSpotsResponse
         * change it.
         */
        public PlayaAdapter(Context context, List<Playa> playas) {
            super(context, 0, playas);
        }

        /**
         * Views are recycled, so both branches must set every field's visibility and the click
         * listener. Otherwise a row reused from the placeholder would keep its hidden fields, or a
         * placeholder would keep a spot's click.
         */
        @NonNull
        @Override

        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Inflates only when no recycled view is offered; after that the same view is refilled
            // for each position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_playa, parent, false);
            }

            // The row for this position.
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

            // The placeholder row, marked by an empty id, shows only the message text and hides
            // every other field.
            if (playa.getId().equals("")){
                nombreTextView.setText(playa.getNombre());
                distanciaTextView.setVisibility(View.GONE);
                alturaTextView.setVisibility(View.GONE);
                periodoTextView.setVisibility(View.GONE);
                fechaTextView.setVisibility(View.GONE);
                notaTextView.setVisibility(View.GONE);
                notaBackgroundView.setVisibility(View.GONE);
                energiaTextView.setVisibility(View.GONE);
                labelNota.setVisibility(View.GONE);
                // Clears any listener left from a spot row, so tapping the message does nothing.
                convertView.setOnClickListener(null);
            }else{
                // Shows all fields again, in case this view last showed the placeholder.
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
                // Turns the Integer into text; for example 7 becomes "7".
                notaTextView.setText(playa.getNota() + "");

                // Uses the same rating-to-colour scale as the map pins: 0 to 10 each get a circle,
                // and anything else uses circle_background.
                if (playa.getNota() == 0) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_bad_background);
                } else if (playa.getNota() == 1) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_uno);
                } else if (playa.getNota() == 2) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_dos);
                } else if (playa.getNota() == 3) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_tres);
                } else if (playa.getNota() == 4) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_cuatro);
                } else if (playa.getNota() == 5) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_cinco);
                } else if (playa.getNota() == 6) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_seis);
                } else if (playa.getNota() == 7) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_siete);
                } else if (playa.getNota() == 8) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_ocho);
                } else if (playa.getNota() == 9) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_nueve);
                } else if (playa.getNota() == 10) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_diez);
                } else {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_background);
                }
                // A new listener is set on each bind and captures this row's Playa, so a reused
                // view always opens the spot now shown.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Crear un Intent para abrir ForecastActivity
                        Intent intent = new Intent(getContext(), ForecastActivity.class);

                        // Pasar parámetros al Intent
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

                        // Iniciar la actividad
                        getContext().startActivity(intent);
                    }
                });
            }
            // The same view object may come back as convertView for a later position.
            return convertView;
        }
    }

    /**
     * Draws every marker's info window into one view that is inflated once and reused. Spot
     * markers show name, energy and a coloured rating; markers without a Playa tag show "Mi
     * ubicación".
     */
    public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * Shared by all markers, so render must set every field each time.
         */
        private final View mWindow;
        private final Context mContext;

        /**
         * Inflated once, with no parent.
         */
        public CustomInfoWindowAdapter(Context context) {
            mContext = context;
            mWindow = LayoutInflater.from(context).inflate(R.layout.custom_info_window, null);
        }

        /**
         * Returns a non-null view, so the map uses this whole window for each marker.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            // Refills the shared view for this marker before it is returned.
            render(marker, mWindow);
            mWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return mWindow;
        }

        /**
         * Inflates a fresh custom_info_window each time, without filling in any marker data.
         */
        @Override
        public View getInfoContents(Marker marker) {
            // El método para personalizar el contenido y la apariencia del InfoWindow
            View view = LayoutInflater.from(mContext).inflate(R.layout.custom_info_window, null);
            return view;
        }

        /**
         * Fills the view from the marker's Playa tag. When the tag is missing, data is null, the
         * first field access throws, and the catch branch fills the view as the user's position
         * instead.
         */
        private void render(Marker marker, View view) {
            try{
                // A non-null tag is always a Playa, because bestSpotsResponse only ever tags
                // markers with Playa objects.
                Playa data = (Playa) marker.getTag();
                TextView nombreTextView = view.findViewById(R.id.infoWindowName);
                nombreTextView.setText(data.nombre);

                TextView energiaTextView = view.findViewById(R.id.infoWindowEnergy);
                // Establece el nuevo texto
                energiaTextView.setText("Energía: " + data.energia);

                TextView notaTextView = view.findViewById(R.id.infoWindowNotaTextView);notaTextView.setText(String.valueOf(data.getNota()));

                ImageView notaBackgroundView = view.findViewById(R.id.infoWindowNotaBackgroundView);
                // Shows these again because the catch branch may have hidden them for an earlier
                // marker, and the view is shared.
                notaTextView.setVisibility(View.VISIBLE);
                notaBackgroundView.setVisibility(View.VISIBLE);

                // Uses the same 0 to 10 colour scale as the list rows, so a spot looks the same in
                // its info window and in the list.
                if (data.getNota() == 0) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_bad_background);
                } else if (data.getNota() == 1) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_uno);
                } else if (data.getNota() == 2) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_dos);
                } else if (data.getNota() == 3) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_tres);
                } else if (data.getNota() == 4) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_cuatro);
                } else if (data.getNota() == 5) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_cinco);
                } else if (data.getNota() == 6) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_seis);
                } else if (data.getNota() == 7) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_siete);
                } else if (data.getNota() == 8) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_ocho);
                } else if (data.getNota() == 9) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_nueve);
                } else if (data.getNota() == 10) {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_diez);
                } else {
                    notaBackgroundView.setBackgroundResource(R.drawable.circle_background);
                }

            } catch (Exception e)
            {
                // Marcador sin datos de playa (posición propia): se muestra como ubicación del usuario

                TextView nombreTextView = view.findViewById(R.id.infoWindowName);
                nombreTextView.setText("Mi ubicación");

                TextView energiaTextView = view.findViewById(R.id.infoWindowEnergy);
                // Establece el nuevo texto
                energiaTextView.setText("");
                TextView notaTextView =  view.findViewById(R.id.infoWindowNotaTextView);
                ImageView notaBackgroundView =  view.findViewById(R.id.infoWindowNotaBackgroundView);
                notaTextView.setVisibility(View.GONE);
                notaBackgroundView.setVisibility(View.GONE);
            }


        }
    }





}
