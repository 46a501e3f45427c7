/*
 * Checks how MapsActivity handles the fine-location permission and GPS fixes. answerPermission
 * answers the latest request as the system would, granting the permission in the shadow
 * application first when the answer is granted. Other tests follow the camera and the searchCircle
 * field, read by reflection, as fixes arrive. They check that updates stop on pause and resume
 * with the newest fix, and that without a fix a no-GPS message shows while both stay at latitude
 * 0.
 */
package de.zenratra.pogomap;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends MapsTestBase {

    private void answerPermission(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // Granting before the callback runs means any permission check made inside
        // onRequestPermissionsResult already sees the new state.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        idle();
    }

    @Test
    public void grantedPermissionTurnsOnMyLocation() {
        launch(null);
        assertFalse(map.isMyLocationEnabled());
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals(1, onScreen(string(R.string.location_granted)).size());
        assertTrue(map.isMyLocationEnabled());
    }

    @Test
    public void deniedPermissionSaysSo() {
        launch(null);
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertEquals(1, onScreen(string(R.string.location_denied)).size());
        assertFalse(map.isMyLocationEnabled());
    }

    @Test
    public void rationaleSnackbarAsksAgain() {
        // With a rationale due, the activity shows a Snackbar whose action asks again; a different
        // request object afterwards proves a second request was made.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        launch(null);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        tapSnackbarAction(string(R.string.lcoation_permission));
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
    }

    private Circle circle() {
        return ReflectionHelpers.getField(activity, "searchCircle");
    }

    @Test
    public void fixesMoveTheCameraAndTheCircleUntilPaused() {
        startMap(fix(0));
        CameraPosition camera = map.getCameraPosition();
        assertEquals(LAT, camera.target.latitude, 1e-9);
        // A fix zooms the camera to 18, and the circle has a radius of 7000 metres around it.
        assertEquals(18, camera.zoom, 0);
        assertEquals(LAT, circle().getCenter().latitude, 1e-9);
        assertEquals(7000, circle().getRadius(), 0);
        assertEquals(0, onScreen(string(R.string.no_gps)).size());

        simulate(fix(3));
        // fix(3) lies 3 * KM, about 0.027 degrees, north of LAT.
        assertEquals(LAT + 3 * KM, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(LAT + 3 * KM, circle().getCenter().latitude, 1e-9);

        controller.pause();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Pausing removes the GPS listeners, so the fix 6 km north is not seen and the camera
        // stays at 3 km.
        assertTrue(shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        simulate(fix(6));
        assertEquals(LAT + 3 * KM, map.getCameraPosition().target.latitude, 1e-9);

        controller.resume();
        idle();
        // On resume the last known fix, 6 km north, is applied at once, before any new fix
        // arrives.
        assertEquals(LAT + 6 * KM, map.getCameraPosition().target.latitude, 1e-9);
        simulate(fix(9));
        assertEquals(LAT + 9 * KM, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void withoutAFixTheCircleIsAtTheCameraTarget() {
        startMap(null);
        assertEquals(1, onScreen(string(R.string.no_gps)).size());
        // Without a fix the camera keeps its default target at latitude 0, and the circle is
        // centred on that target.
        assertEquals(0, map.getCameraPosition().target.latitude, 0);
        assertEquals(0, circle().getCenter().latitude, 0);
    }
}
