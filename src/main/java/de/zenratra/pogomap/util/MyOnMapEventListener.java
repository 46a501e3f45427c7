/*
 * Routes Google Map gestures to dialogs. A long press opens AddLocationDialog for the pressed
 * coordinates, and a tap on a marker's info window opens InfoDialog for the PLocation the activity
 * links to that marker. Both dialogs get the activity's Firebase data handler and are shown
 * through the given fragment manager.
 */
package de.zenratra.pogomap.util;

import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import de.zenratra.pogomap.MapsActivity;
import de.zenratra.pogomap.dialogs.AddLocationDialog;
import de.zenratra.pogomap.dialogs.InfoDialog;
import de.zenratra.pogomap.model.PLocation;

public class MyOnMapEventListener
        implements
            GoogleMap.OnMapLongClickListener,
            GoogleMap.OnMarkerClickListener,
            GoogleMap.OnInfoWindowClickListener {

    private FragmentManager supportFragmentManager;
    private MapsActivity activity;

    public MyOnMapEventListener(FragmentManager supportFragmentManager, MapsActivity activity) {
        this.supportFragmentManager = supportFragmentManager;
        this.activity = activity;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        AddLocationDialog addLocationDialog = AddLocationDialog.newInstance();
        addLocationDialog.setHandler(activity.getFirebaseDataHandler());
        addLocationDialog.setLatLng(latLng);
        // Handler and coordinates are set before show, which only schedules the fragment
        // transaction.
        addLocationDialog.show(supportFragmentManager, "LocationDialog");
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker behavior, centering the camera and
        // opening the info window, and a tap on that window then reaches onInfoWindowClick.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        PLocation clickedOn = activity.getPoke(marker);

        // When the activity finds no PLocation for the marker, no dialog opens and an error is
        // logged.
        if( clickedOn != null){
            InfoDialog infoDialog = InfoDialog.newInstance();
            infoDialog.setPLocation(clickedOn);
            infoDialog.setHandler(activity.getFirebaseDataHandler());
            infoDialog.show(supportFragmentManager, "InfoDialog");
        } else {
            Log.e("MyOnMapEventListener", "BUG!");
        }
    }
}
