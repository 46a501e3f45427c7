package de.zenratra.pogomap;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.zenratra.pogomap.dialogs.LocationFilterDialog;
import de.zenratra.pogomap.dialogs.MoreInformationDialog;
import de.zenratra.pogomap.model.PLocation;
import de.zenratra.pogomap.model.PokeHolder;
import de.zenratra.pogomap.sharedPrefs.SharedPrefsHelper;
import de.zenratra.pogomap.util.MyOnMapEventListener;

import java.util.ArrayList;
import java.util.HashMap;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

/**
 * Shows pokes inside a circle of CIRCLE_RADIUS metres around the camera centre and keeps the
 * markers in step with the query events.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, FirebaseDataHandler.PokeUpdateListener, GoogleMap.OnCameraChangeListener, LocationFilterDialog.FilterUpdateListener {

    private static final int PERMISSION_REQUEST_ACCESS_FINE_LOCATION = 0;

    /**
     * Metres for the map circle; divided by 1000 it gives the 7 km radius passed to the GeoFire
     * query.
     */
    private static final double CIRCLE_RADIUS = 7000;

    /**
     * Poke id to its map marker, so a removal by id can find the marker.
     */
    private HashMap<String, Marker> markersAdded;
    /**
     * Marker id to poke, so marker clicks can be resolved back to data.
     */
    private HashMap<String, PLocation> pokeMarkers;
    /**
     * Ids whose exit arrived before their data read finished; the next add for that id is dropped
     * once and the id is taken off this list.
     */
    private ArrayList<String> markersNotToAdd;
    private PokeHolder pokeHolder;
    private GoogleMap mMap;
    private View top;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private TextView nearLocationTextView;
    private ProgressBar loadingProgressBar;
    private Circle searchCircle;
    private SharedPrefsHelper sharedPrefsHelper;
    private FirebaseDataHandler firebaseDataHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        markersAdded = new HashMap<>();
        pokeMarkers = new HashMap<>();
        markersNotToAdd = new ArrayList<>();
        sharedPrefsHelper = new SharedPrefsHelper(this);


        setContentView(R.layout.map_activity);

        //firebaseDataHandler Helper
        firebaseDataHandler = new FirebaseDataHandler(this, this);

        nearLocationTextView = (TextView) findViewById(R.id.nearLocationTextView);
        loadingProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadingProgressBar.setIndeterminate(true);

        top = findViewById(R.id.relativeMap);

        View moreInfoIcon = findViewById(R.id.moreInfoIcon);
        moreInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreInformationDialog dialog = MoreInformationDialog.newInstance();
                dialog.show(getSupportFragmentManager(), "MoreInformationDialog");
            }
        });

        FloatingActionButton filterFAB = (FloatingActionButton) findViewById(R.id.filterFAB);
        filterFAB.setImageDrawable(MaterialDrawableBuilder.with(this)
                .setIcon(MaterialDrawableBuilder.IconValue.FILTER)
                .setColor(Color.WHITE)
                .setToActionbarSize()
                .build());

        filterFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationFilterDialog dialog = LocationFilterDialog.newInstance();
                dialog.setPokeHolder(pokeHolder);
                dialog.setFilterUpdateListener(MapsActivity.this);
                dialog.show(getSupportFragmentManager(), "FilterDialog");
            }
        });

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Create an instance of GoogleAPIClient.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // Create the LocationRequest object
        mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(10000).setFastestInterval(1000);
    }

    private void checkFirstStart() {
        if (sharedPrefsHelper.isFirstStart()) {
            sharedPrefsHelper.setFirstStart(false);
            MoreInformationDialog dialog = MoreInformationDialog.newInstance();
            dialog.show(getSupportFragmentManager(), "MoreInformationDialog");
        }
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Enables the location layer if permitted and registers the map listeners.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Check if the permission is granted
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //Not granted so ask for permission
            requestLocationPermission();
        } else {
            //Can show the location because permission granted
            mMap.setMyLocationEnabled(true);
        }

        checkFirstStart();

        mMap.setOnCameraChangeListener(this);
        // The 100 dp top padding leaves space for the overlay at the top of the layout.
        mMap.setPadding(convertDpToPixel(10), convertDpToPixel(100), convertDpToPixel(10), 0);

        mMap.setOnMapLongClickListener(new MyOnMapEventListener(getSupportFragmentManager(), this));
        mMap.setOnMarkerClickListener(new MyOnMapEventListener(getSupportFragmentManager(), this));
        mMap.setOnInfoWindowClickListener(new MyOnMapEventListener(getSupportFragmentManager(), this));
    }

    /**
     * Requests the Location permission.
     * If the permission has been denied previously, a SnackBar will prompt the user to grant the
     * permission, otherwise it is requested directly.
     */
    private void requestLocationPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)) {

            // Display a SnackBar with an explanation and a button to trigger the request.
            Snackbar.make(top, R.string.lcoation_permission, Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(MapsActivity.this, new String[]{android.Manifest.permission
                                    .ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_ACCESS_FINE_LOCATION);
                        }
                    })
                    .show();
            // The request also runs straight away, so the system dialog can appear alongside the
            // Snackbar; the Snackbar button asks again.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission
                    .ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_ACCESS_FINE_LOCATION);
        } else {
            // Location permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission
                    .ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == PERMISSION_REQUEST_ACCESS_FINE_LOCATION) {
            // Received permission result for location permission.
            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Location permission has been granted
                Snackbar.make(top, R.string.location_granted, Snackbar.LENGTH_SHORT).show();
                // Enable the map to show the current location
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    // Checked a second time because setMyLocationEnabled needs the permission to
                    // be held at the moment it is called.
                    mMap.setMyLocationEnabled(true);
                }
            } else {
                Snackbar.make(top, R.string.location_denied, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    private void handleNewLocation(Location location) {
        LatLng latLng = null;
        // Without a GPS fix the camera target is used, so the circle is still drawn, but the
        // camera is not moved.
        if (location == null) {
            //The gps location is not available so use the camera position
            if (mMap != null) latLng = mMap.getCameraPosition().target;
            if (top != null)
                Snackbar.make(top, getString(R.string.no_gps),
                        Snackbar.LENGTH_LONG).show();
        } else {
            //The gps locations is available so use it as the latLng
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            if (mMap != null)
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng.latitude,
                        latLng.longitude), 18));
        }
        //Draw the search circle once a position and the map are available
        if (latLng != null && mMap != null) {
            // A new circle is added on every call; the field keeps only the newest one, so onPause
            // removes only that one.
            searchCircle = mMap.addCircle(new CircleOptions().center(latLng).radius(CIRCLE_RADIUS));
            searchCircle.setFillColor(Color.argb(0, 255, 255, 255));
            searchCircle.setStrokeColor(Color.argb(220, 255, 255, 255));
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

        //Set the progress to 0 for loading start
        loadingProgressBar.setVisibility(View.VISIBLE);
        loadingProgressBar.setProgress(0);

        //Get all pokes -> callback gets called for all pokes
        firebaseDataHandler.getPokes(cameraPosition.target.latitude, cameraPosition.target.longitude, CIRCLE_RADIUS / 1000);
        if (searchCircle != null) {
            LatLng latLngCenter = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
            searchCircle.setCenter(latLngCenter);
        }
    }

    private int convertDpToPixel(float dp) {
        Resources resources = this.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // DENSITY_DEFAULT (160 dpi) is the baseline density; for example 10 dp at 480 dpi gives
        // 10 * 3 = 30 px, cut down to an int.
        int px = (int) (dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    private int convertPixelsToDp(float px) {
        Resources resources = this.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int dp = (int) (px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    @Override
    public void onLocationChanged(Location location) {
        handleNewLocation(location);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Check if the permission was granted
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Get the last location and make it as the camera location
            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            handleNewLocation(location);
            // Later fixes arrive through onLocationChanged
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onPokeAdded(PLocation poke) {
        //Skip the poke if its in the markersNotToAdd
        if (markersNotToAdd.contains(poke.getId())) {
            //Remove it from "to skip it one time" list
            markersNotToAdd.remove(poke.getId());
        } else {
            //Cast the poke name
            PLocation location = pokeHolder.castNames(poke);
            //Check if the poke is enabled by the filters
            if (pokeHolder != null && pokeHolder.isLocationFilterActive(location.getPokeName())) {
                LatLng latLng = new LatLng(location.getLati(), location.getLongi());

                //Add a new marker
                Marker m = mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ball)).title(location.getLocalName()));

                //Add the marker to the hashmap, so that we have a reference to remove it from the map
                markersAdded.put(location.getId(), m);

                //Update the location Count text
                nearLocationTextView.setText(markersAdded.size() + " " + getResources().
                        getQuantityString(R.plurals.count_of_discovery, markersAdded.size()) + " " +
                        getString(R.string.location_nearby));

                // Keyed by marker id, because click handlers receive a Marker, not a poke id.
                pokeMarkers.put(m.getId(), location);
            }
        }
    }

    @Override
    public void onPokeRemoved(String key) {
        //Remove the marker from the map
        if (markersAdded.containsKey(key)) {
            Marker toRemove = markersAdded.get(key);
            //Remove it from the hashmap "to the pokeLocation"
            pokeMarkers.remove(toRemove.getId());
            //Remove the markers from the map
            toRemove.remove();
            //Remove it from the added markers list -> is not needed anymore
            markersAdded.remove(key);
        } else {
            //If it can't be found the skip it when the onPokeAdded listener gets called
            markersNotToAdd.add(key);
        }

        //Update the location Count text
        nearLocationTextView.setText(markersAdded.size() + " " + getResources().
                getQuantityString(R.plurals.count_of_discovery, markersAdded.size()) + " " +
                getString(R.string.location_nearby));
    }

    @Override
    public void onFilterUpdate() {
        // The filter has been update so clear the map and update the pokes
        if (mMap != null) {
            // Clearing the map drops every marker and the circle, so all three tracking
            // collections must be emptied as well to stay consistent.
            mMap.clear();
            markersAdded.clear();
            pokeMarkers.clear();
            markersNotToAdd.clear();

            //Update the location Count text
            nearLocationTextView.setText(markersAdded.size() + " " + getResources().
                    getQuantityString(R.plurals.count_of_discovery, markersAdded.size()) + " " +
                    getString(R.string.location_nearby));

            //Get the new Location and launch the query
            double latitude = mMap.getCameraPosition().target.latitude;
            double longitude = mMap.getCameraPosition().target.longitude;
            // A new query is needed so that keys already inside the radius fire onKeyEntered again
            // and get fresh markers under the new filter.
            firebaseDataHandler.getPokesUpdate(latitude, longitude, CIRCLE_RADIUS / 1000);
            LatLng latLngCenter = new LatLng(latitude, longitude);
            searchCircle = mMap.addCircle(new CircleOptions().center(latLngCenter).radius(CIRCLE_RADIUS));
            searchCircle.setFillColor(Color.argb(0, 255, 255, 255));
            searchCircle.setStrokeColor(Color.argb(220, 255, 255, 255));
        }
    }

    @Override
    public void onLoadingDone() {
        //Set the progress to 100 for loading progress done
        loadingProgressBar.setProgress(100);
        loadingProgressBar.setVisibility(View.INVISIBLE);
    }

    public PLocation getPoke(Marker m) {
        // Returns null for markers without a poke.
        if (pokeMarkers.containsKey(m.getId()))
            return pokeMarkers.get(m.getId());
        return null;
    }

    public FirebaseDataHandler getFirebaseDataHandler() {
        return firebaseDataHandler;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGoogleApiClient.connect();
        // Rebuilt on every resume, so filter changes made elsewhere take effect; until the first
        // resume it is null.
        pokeHolder = new PokeHolder(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The circle is redrawn when a location arrives after the next connect.
        if (searchCircle != null) searchCircle.remove();
        if (mGoogleApiClient.isConnected()) {
            // Updates are removed and the client disconnected only while connected, because these
            // calls need a live connection.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }
}
