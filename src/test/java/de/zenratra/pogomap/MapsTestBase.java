/*
 * Base for the Robolectric tests of MapsActivity. Before each test it resets the FirebaseDatabase
 * and FirebaseAuth singletons and clears the first-start flag. Its helpers launch the activity,
 * feed GPS fixes, write and read the database, and search the view tree for text. launch stores
 * the controller, activity and GoogleMap in fields that subclasses use afterwards, so a test calls
 * startMap or launch before touching them. The helpers that change state run idle() so that posted
 * main-looper work is done before the test asserts.
 */
package de.zenratra.pogomap;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import de.zenratra.pogomap.model.PLocation;
import de.zenratra.pogomap.sharedPrefs.SharedPrefsHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MapsActivity as the app does, on fresh stand-ins, and reads what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MapsTestBase {

    /** A point in Berlin; sightings and fixes are placed relative to it. */
    static final double LAT = 52.52, LNG = 13.40;
    /** Degrees of latitude per kilometre. */
    static final double KM = 1 / 111.2;

    protected Application app;
    protected ActivityController<MapsActivity> controller;
    protected MapsActivity activity;
    protected GoogleMap map;
    /**
     * fix() adds one minute before each use, so successive fixes carry strictly increasing times;
     * the first fix in a test gets 1,060,000 ms.
     */
    private long fixTime = 1000000;

    @Before
    public void freshStandIns() {
        // The stand-ins keep one database and one sign-in per process: each test gets new ones.
        ReflectionHelpers.setStaticField(FirebaseDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(FirebaseAuth.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        // Clearing the first-start flag keeps the first-start dialog from opening over the map on
        // launch.
        new SharedPrefsHelper(app).setFirstStart(false);
    }

    static void idle() {
        // Runs every task queued on the main looper, including callbacks from Firebase, the map
        // and location updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the map with the location permission and, unless null, a last GPS fix. */
    void startMap(Location lastFix) {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        launch(lastFix);
    }

    void launch(Location lastFix) {
        // The fix is simulated before the activity exists, so it is already the last known
        // location when the activity starts.
        if (lastFix != null) simulate(lastFix);
        controller = Robolectric.buildActivity(MapsActivity.class).setup();
        activity = controller.get();
        idle();
        // getMapAsync calls back through the looper, so the map is captured in an array and read
        // after idle(); map stays null if the callback never ran.
        final GoogleMap[] ready = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        ready[0] = googleMap;
                    }
                });
        idle();
        map = ready[0];
    }

    Location fix(double kmNorth) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT + kmNorth * KM);
        location.setLongitude(LNG);
        location.setTime(fixTime += 60000);
        return location;
    }

    void simulate(Location location) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /** Stores a sighting as the app does (FirebaseDataHandler.addPoke, by some signed-in user). */
    String store(String name, double kmNorth, int founds) {
        // The current FirebaseAuth is set aside and a fresh instance is signed in anonymously, so
        // the sighting is written by a user other than the one the test may have signed in. The
        // saved instance is put back afterwards.
        Object auth = ReflectionHelpers.getStaticField(FirebaseAuth.class, "instance");
        ReflectionHelpers.setStaticField(FirebaseAuth.class, "instance", null);
        FirebaseAuth.getInstance().signInAnonymously();
        PLocation sighting = new PLocation();
        sighting.setPokeName(name);
        sighting.setLati(LAT + kmNorth * KM);
        sighting.setLongi(LNG);
        sighting.setFounds(founds);
        new FirebaseDataHandler(app, null).addPoke(sighting);
        ReflectionHelpers.setStaticField(FirebaseAuth.class, "instance", auth);
        idle();
        // addPoke has set the sighting's id, which tests use to read paths such as data/<id>.
        return sighting.getId();
    }

    static Object read(String path) {
        final Object[] value = new Object[1];
        // A single-value listener fires once; after idle() the array holds the value, or null when
        // the path is empty or the read is cancelled.
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    /** Every TextView under root (the whole window when root is a decor view) showing that text. */
    static List<TextView> find(View root, String text) {
        List<TextView> found = new ArrayList<>();
        // Matches the whole text exactly, not a substring, and recurses depth-first through child
        // groups.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) found.add((TextView) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), text));
        }
        return found;
    }

    /** The window of the dialog shown under that tag, or null. */
    View dialog(String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is still in the manager but has no dialog or a hidden dialog counts as
        // closed, which the assertNull checks rely on.
        return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing()
                ? null : fragment.getDialog().getWindow().getDecorView();
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    List<TextView> onScreen(String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    String string(int id) {
        return app.getString(id);
    }

    String counter() {
        return ((TextView) activity.findViewById(R.id.nearLocationTextView)).getText().toString();
    }

    /** Taps the Snackbar action shown with that message. */
    void tapSnackbarAction(String message) {
        // The parent of the message TextView is the Snackbar's content layout, which also holds
        // the action button.
        View snackbar = (View) onScreen(message).get(0).getParent();
        snackbar.findViewById(android.support.design.R.id.snackbar_action).performClick();
        idle();
    }
}
