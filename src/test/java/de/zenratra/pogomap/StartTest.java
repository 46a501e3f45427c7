/*
 * Checks that the first launch shows the map screen with the more-information dialog open, and
 * that a second launch shows no dialog and finds the first-start flag cleared.
 */
package de.zenratra.pogomap;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;

import org.junit.Test;

import de.zenratra.pogomap.sharedPrefs.SharedPrefsHelper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends MapsTestBase {

    @Test
    public void firstStartOpensMoreInformationOnceAndShowsTheMapScreen() {
        // The flag is set explicitly so the first launch takes the first-start path, whatever
        // state the preferences were left in.
        new SharedPrefsHelper(app).setFirstStart(true);
        startMap(null);
        assertNotNull(map);
        assertNotNull(activity.findViewById(R.id.progressBar));
        assertTrue(activity.findViewById(R.id.moreInfoIcon).isShown());
        assertNotNull(((FloatingActionButton) activity.findViewById(R.id.filterFAB)).getDrawable());
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MoreInformationDialog");
        assertTrue(dialog.getDialog().isShowing());
        // The activity is taken down fully before relaunching, so the second start builds a new
        // activity.
        controller.pause().stop().destroy();

        startMap(null);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MoreInformationDialog"));
        assertFalse(new SharedPrefsHelper(app).isFirstStart());
    }
}
