/*
 * Drives the filter dialog opened from the filter button on a map fixed at the base point, with
 * sightings stored 1 and 2 km north. It checks that typing narrows the dialog's list and that
 * tapping a row unticks it and saves the flag in FilterSharedPrefs. It also checks that OK reruns
 * the nearby query, so filtered names leave the map and the counter, and that the uncheck-all and
 * check-all texts flip the saved flags.
 */
package de.zenratra.pogomap;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;

import de.zenratra.pogomap.sharedPrefs.FilterSharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FilterTest extends MapsTestBase {

    private View openFilter() {
        tap(activity.findViewById(R.id.filterFAB));
        return dialog("FilterDialog");
    }

    @Test
    public void filterTogglesSavesAndQueriesAgain() {
        store("Pidgey", 1, 0);
        store("Rattata", 2, 0);
        startMap(fix(0));
        assertEquals("2 sightings nearby", counter());
        View dialog = openFilter();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.locationRecyclerView);
        // With nothing typed the list holds 151 entries, and "ratt" leaves only one.
        assertEquals(151, list.getAdapter().getItemCount());
        ((EditText) dialog.findViewById(R.id.locationNameEditText)).setText("ratt");
        assertEquals(1, list.getAdapter().getItemCount());
        // The RecyclerView creates view holders only after measure and layout; without these two
        // calls, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 500, 1000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        tap(row);
        assertFalse(((CheckBox) row.findViewById(R.id.locationCheckBox)).isChecked());
        assertFalse(FilterSharedPrefs.isLocationActive("Rattata", app));
        tap(dialog.findViewById(R.id.txt_ok));
        assertNull(dialog("FilterDialog"));
        assertEquals(1, onScreen("Pidgey").size());
        assertEquals(0, onScreen("Rattata").size());
        // Only Pidgey remains, so the counter switches to the singular form.
        assertEquals("1 sighting nearby", counter());

        dialog = openFilter();
        tap(dialog.findViewById(R.id.txt_uncheck_all));
        assertFalse(FilterSharedPrefs.isLocationActive("Mew", app));
        tap(dialog.findViewById(R.id.txt_check_all));
        assertTrue(FilterSharedPrefs.isLocationActive("Rattata", app));
        tap(dialog.findViewById(R.id.txt_ok));
        assertEquals(1, onScreen("Rattata").size());
        assertEquals("2 sightings nearby", counter());
    }

    @Test
    public void okDetachesTheOldQuery() {
        store("Pidgey", 1, 0);
        startMap(fix(0));
        tap(openFilter().findViewById(R.id.txt_ok));
        // This sighting is stored after OK replaced the query, and it must still show up and be
        // counted.
        store("Rattata", 2, 0);
        assertEquals(1, onScreen("Rattata").size());
        assertEquals("2 sightings nearby", counter());

        // A fix 40 km north puts both sightings far outside the 7 km circle, so neither marker may
        // remain from the query that OK replaced.
        simulate(fix(40));
        assertEquals(0, onScreen("Pidgey").size());
        assertEquals(0, onScreen("Rattata").size());
    }
}
