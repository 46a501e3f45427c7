/*
 * Checks two dialogs on a launched map. The close text of the more-information dialog dismisses
 * it, and its imprint text swaps it for the imprint dialog showing the imprint string. The
 * first-start dialog, shown by hand here, closes on its OK text.
 */
package de.zenratra.pogomap;

import org.junit.Test;

import de.zenratra.pogomap.dialogs.FirstStartDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class DialogsTest extends MapsTestBase {

    @Test
    public void moreInformationClosesOrOpensTheImprint() {
        startMap(null);
        tap(activity.findViewById(R.id.moreInfoIcon));
        tap(dialog("MoreInformationDialog").findViewById(R.id.txt_close));
        assertNull(dialog("MoreInformationDialog"));

        tap(activity.findViewById(R.id.moreInfoIcon));
        tap(dialog("MoreInformationDialog").findViewById(R.id.imprintTextView));
        assertNull(dialog("MoreInformationDialog"));
        assertEquals(1, find(dialog("ImpressumDialog"), string(R.string.imprint_text)).size());
    }

    @Test
    public void firstStartDialogClosesOnOk() {
        startMap(null);
        // MapsTestBase clears the first-start flag, so this dialog has to be shown explicitly. The
        // idle() after it lets the fragment transaction run.
        FirstStartDialog.newInstance().show(activity.getSupportFragmentManager(), "FirstStartDialog");
        idle();
        assertNotNull(dialog("FirstStartDialog").findViewById(R.id.txt_tutorial_ok));
        tap(dialog("FirstStartDialog").findViewById(R.id.txt_tutorial_ok));
        assertNull(dialog("FirstStartDialog"));
    }
}
