/*
 * Runs whole user flows on the map. These cover which stored sightings appear near a fix, adding
 * one through the long-press dialog, the info dialog's counts and single vote, and where a
 * signed-out user is sent. Results are checked on screen and by reading the database paths data,
 * locations and names. The locale is restored after each test because one test switches it to
 * German.
 */
package de.zenratra.pogomap;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import de.zenratra.pogomap.sharedPrefs.FilterSharedPrefs;
import de.zenratra.pogomap.sharedPrefs.SharedPrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SightingsTest extends MapsTestBase {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Long-presses the map and picks the suggestion that typing the prefix leaves first. */
    private View addDialogWithPick(String prefix) {
        // A long press on the map fragment's view opens LocationDialog.
        activity.findViewById(R.id.map).performLongClick();
        idle();
        View dialog = dialog("LocationDialog");
        ((EditText) dialog.findViewById(R.id.locationNameEditText)).setText(prefix);
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.locationRecyclerView);
        // Measure and layout make the RecyclerView create its holders, so position 0 can be found
        // and tapped.
        list.measure(0, 0);
        list.layout(0, 0, 500, 1000);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.locationNameTextView));
        return dialog;
    }

    private void openInfo(String title) {
        // The first tap is on the first view showing the title; the last view found with that
        // title afterwards is tapped to open InfoDialog.
        tap(onScreen(title).get(0));
        List<TextView> labels = onScreen(title);
        tap(labels.get(labels.size() - 1));
    }

    @Test
    public void nearbySightingsFollowTheQueryAndTheFilter() {
        // The German locale makes Pidgey show as Taubsi and Rattata as Rattfratz.
        Locale.setDefault(Locale.GERMANY);
        // The filter is saved before launch, so the first query already leaves Rattata out.
        FilterSharedPrefs.setLocationnActive("Rattata", false, app);
        store("Pidgey", 2, 0);
        store("Rattata", 1, 0);
        // At 20 km north this sighting lies outside the 7 km circle around the first fix.
        store("Pikachu", 20, 0);
        startMap(fix(0));
        assertEquals(1, onScreen("Taubsi").size());
        assertEquals(0, onScreen("Rattfratz").size());
        assertEquals(0, onScreen("Pikachu").size());
        // Only Pidgey counts: Rattata is filtered out and Pikachu is out of range.
        assertEquals("1 sighting nearby", counter());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());

        // At 24 km north Pikachu is 4 km away and Pidgey 22 km, so the visible sighting changes
        // while the count stays at one.
        simulate(fix(24));
        assertEquals(0, onScreen("Taubsi").size());
        assertEquals(1, onScreen("Pikachu").size());
        assertEquals("1 sighting nearby", counter());
    }

    @Test
    public void signedInUserAddsASighting() {
        // Signing in before launch lets the map's data handler see the user when the sighting is
        // added.
        FirebaseAuth.getInstance().signInAnonymously();
        startMap(fix(0));
        View dialog = addDialogWithPick("pidg");
        EditText name = (EditText) dialog.findViewById(R.id.locationNameEditText);
        TextView confirm = (TextView) dialog.findViewById(R.id.txt_confirm);
        assertEquals("Pidgey", name.getText().toString());
        assertEquals(1, ((RecyclerView) dialog.findViewById(R.id.locationRecyclerView)).getAdapter().getItemCount());
        // A picked name colours confirm orange; the next test shows that an edited name leaves it
        // in the default colour and confirm does nothing.
        assertEquals(app.getResources().getColor(R.color.larsOrange), confirm.getCurrentTextColor());
        tap(confirm);

        assertNull(dialog("LocationDialog"));
        assertEquals(1, onScreen(string(R.string.location_added)).size());
        assertEquals(1, onScreen("Pidgey").size());
        Map<String, Map<String, Object>> data = (Map<String, Map<String, Object>>) read("data");
        Map<String, Object> sighting = data.values().iterator().next();
        String id = (String) sighting.get("id");
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), sighting.get("userId"));
        // A new sighting starts at one found, and its timestamp is set.
        assertEquals(1L, sighting.get("founds"));
        assertTrue((Long) sighting.get("timeStamp") > 0);
        // Besides the record under data, addPoke writes a geo entry with a g field under locations
        // and one under names for that sighting's name.
        assertNotNull(read("locations/" + id + "/g"));
        assertNotNull(read("names/Pidgey/" + id + "/g"));

        // A period is not allowed in a database key, and some names hold one.
        tap(addDialogWithPick("mr. m").findViewById(R.id.txt_confirm));
        assertEquals(1, onScreen("Mr. Mime").size());
        // Mr. Mime is stored as a second record even though its name has a period.
        assertEquals(2, ((Map) read("data")).size());
    }

    @Test
    public void typedNameCannotBeConfirmedAndSignedOutNeedsLogin() {
        startMap(fix(0));
        View dialog = addDialogWithPick("pidg");
        ((EditText) dialog.findViewById(R.id.locationNameEditText)).setText("Pidgeyx");
        tap(dialog.findViewById(R.id.txt_confirm));
        assertNotNull(dialog("LocationDialog"));
        assertEquals(app.getResources().getColor(R.color.defaultTextColor),
                ((TextView) dialog.findViewById(R.id.txt_confirm)).getCurrentTextColor());

        // After cancelling, a confirm while signed out writes nothing and offers login in a
        // Snackbar. Its action starts LoginActivity and finishes the map.
        tap(dialog.findViewById(R.id.txt_cancel));
        tap(addDialogWithPick("pidg").findViewById(R.id.txt_confirm));
        assertNull(read("data"));
        tapSnackbarAction(string(R.string.need_login));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void infoDialogShowsCountsAndTakesOneVote() {
        FirebaseAuth.getInstance().signInAnonymously();
        // One found and no not-founds gives 100.00%.
        String id = store("Pidgey", 1, 1);
        startMap(fix(0));
        openInfo("Pidgey");
        View dialog = dialog("InfoDialog");
        assertEquals("Pidgey", ((TextView) dialog.findViewById(R.id.pokename)).getText().toString());
        assertEquals("100.00%", ((TextView) dialog.findViewById(R.id.txt_percent)).getText().toString());

        // A not-seen vote raises notfounds to 1, and 1 found out of 2 votes gives 50.00%.
        tap(dialog.findViewById(R.id.icon_not_seen));
        assertEquals("1", ((TextView) dialog.findViewById(R.id.txt_seen)).getText().toString());
        assertEquals("1", ((TextView) dialog.findViewById(R.id.txt_not_seen)).getText().toString());
        assertEquals("50.00%", ((TextView) dialog.findViewById(R.id.txt_percent)).getText().toString());

        tap(dialog.findViewById(R.id.icon_seen));
        // A second vote on the same sighting is refused, so founds in the database stays at 1.
        assertEquals(1, onScreen(string(R.string.error_already_voted)).size());
        assertEquals(1L, ((Map) read("data/" + id)).get("founds"));

        // A closed dialog no longer follows the data.
        TextView seen = (TextView) dialog.findViewById(R.id.txt_seen);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("InfoDialog")).dismiss();
        FirebaseDatabase.getInstance().getReference("data/" + id + "/founds").setValue(5);
        idle();
        assertEquals("1", seen.getText().toString());
    }

    @Test
    public void signedOutVoteNeedsLogin() {
        store("Pidgey", 1, 0);
        startMap(fix(0));
        openInfo("Pidgey");
        View dialog = dialog("InfoDialog");
        // With no votes at all the percent reads 0% rather than a two-decimal value.
        assertEquals("0%", ((TextView) dialog.findViewById(R.id.txt_percent)).getText().toString());
        tap(dialog.findViewById(R.id.icon_seen));
        // A signed-out vote closes the dialog before offering login.
        assertNull(dialog("InfoDialog"));
        tapSnackbarAction(string(R.string.need_login));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginOpensAMapThatSeesTheUser() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.loginButton).performClick();
        idle();
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.get().isFinishing());

        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // The map built from the login's intent creates a new data handler, which must see the
        // anonymous user for the vote below to be written.
        activity = Robolectric.buildActivity(MapsActivity.class, next).setup().get();
        idle();
        String id = store("Pidgey", 1, 0);
        // The arguments false, true count one not-found.
        activity.getFirebaseDataHandler().updateRanking(id, false, true);
        idle();
        assertEquals(1L, ((Map) read("data/" + id)).get("notfounds"));
    }

    @Test
    public void updateRankingCountsOnlyWhenExactlyOneIsSet() {
        startMap(null);
        String id = store("Pidgey", 1, 0);
        FirebaseDataHandler handler = activity.getFirebaseDataHandler();
        // Both flags true, or both false, write nothing and record no vote; only a single true
        // flag counts.
        handler.updateRanking(id, true, true);
        handler.updateRanking(id, false, false);
        idle();
        assertFalse(new SharedPrefsHelper(app).hasVoted(id));
        assertEquals(0L, ((Map) read("data/" + id)).get("founds"));
        handler.updateRanking(id, true, false);
        idle();
        // The counted vote is saved under the sighting's id, which blocks a second vote on it.
        assertTrue(new SharedPrefsHelper(app).hasVoted(id));
        assertEquals(1L, ((Map) read("data/" + id)).get("founds"));
    }
}
