/*
 * Stand-in for the Google Maps GoogleMap (a map renderer, not rebuilt). It keeps the camera, the
 * padding, the my-location flag, markers and circles. Each marker is a labelled view in the map's
 * view; tapping it opens its info window (a view with the title), whose tap is reported. A long
 * press on the map reports the camera target. Moving the camera is immediate.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final FrameLayout view;
    private final LinearLayout markerViews;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);
    private boolean myLocationEnabled;
    private int markerCount;
    private View infoWindow;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(FrameLayout view) {
        this.view = view;
        markerViews = new LinearLayout(view.getContext());
        markerViews.setOrientation(LinearLayout.VERTICAL);
        view.addView(markerViews);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mapLongClickListener != null) mapLongClickListener.onMapLongClick(camera.target);
                return true;
            }
        });
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stores the flag here; the real map draws the location dot and throws a
        // SecurityException when location permission has not been granted.
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // Pads the plain view here, whereas the real map still fills its container and moves only
        // its controls, gestures and camera centre inward.
        view.setPadding(left, top, right, bottom);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update.position;
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
    }

    public Marker addMarker(MarkerOptions options) {
        Context context = view.getContext();
        final TextView markerView = new TextView(context);
        markerView.setText(options.getTitle());
        markerView.setTextColor(Color.BLACK);
        if (options.getIcon() != null) {
            markerView.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().getResourceId(), 0, 0, 0);
        }
        final Marker[] marker = new Marker[1];
        marker[0] = new Marker("m" + markerCount++, options, new Runnable() {
            @Override
            public void run() {
                markers.remove(marker[0]);
                markerViews.removeView(markerView);
                if (infoWindow != null && infoWindow.getTag() == marker[0]) closeInfoWindow();
            }
        });
        markerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener or a false return, the real map also centres the camera on the
                // marker before opening its info window; here only the info window opens.
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker[0])) showInfoWindow(marker[0]);
            }
        });
        markers.add(marker[0]);
        markerViews.addView(markerView);
        return marker[0];
    }

    private void showInfoWindow(final Marker marker) {
        closeInfoWindow();
        TextView window = new TextView(view.getContext());
        window.setText(marker.getTitle());
        window.setTextColor(Color.BLACK);
        window.setBackgroundColor(Color.WHITE);
        window.setTag(marker);
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        infoWindow = window;
        markerViews.addView(window);
    }

    private void closeInfoWindow() {
        markerViews.removeView(infoWindow);
        infoWindow = null;
    }

    /**
     * Circles are only kept in a list here and never drawn, unlike on the real map.
     */
    public Circle addCircle(CircleOptions options) {
        final Circle[] circle = new Circle[1];
        circle[0] = new Circle(options, new Runnable() {
            @Override
            public void run() {
                circles.remove(circle[0]);
            }
        });
        circles.add(circle[0]);
        return circle[0];
    }

    /** Removes every marker and circle. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) marker.remove();
        for (Circle circle : new ArrayList<>(circles)) circle.remove();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}
