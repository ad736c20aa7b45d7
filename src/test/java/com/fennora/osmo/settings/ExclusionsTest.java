/*
 * Adds numbers through the exclusion screen's menu dialog and checks the default shared
 * preferences. There, a count key and numbered entry keys hold the list.
 */
package com.fennora.osmo.settings;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.NumbersExclusionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Numbers excluded from interception: added through the screen's dialog; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class ExclusionsTest {

    /**
     * Opens the add dialog from the options menu, fills in the label and number, and confirms. It
     * returns only once the dialog has closed, so the caller reads the preferences after the
     * dialog has handled the input.
     */
    private static void add(NumbersExclusionActivity screen, String label, String number) throws Exception {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.AddExclusion));
        AlertDialog dialog = (AlertDialog) UcStandIn.awaitDialog("exclusion dialog", R.id.exclusion_number);
        ((EditText) dialog.findViewById(R.id.exclusion_label)).setText(label);
        ((EditText) dialog.findViewById(R.id.exclusion_number)).setText(number);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UcStandIn.await("closed", () -> !dialog.isShowing());
    }

    @Test
    public void numberIsExcludedAndAnEmptyNumberIsNot() throws Exception {
        NumbersExclusionActivity screen = Robolectric.buildActivity(NumbersExclusionActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        // Baseline count, because the preferences may already hold exclusions; it is 0 when the
        // key is absent.
        int before = prefs.getInt("exclusionsNumber", 0);

        add(screen, "Emergency", "112");
        assertEquals(before + 1, prefs.getInt("exclusionsNumber", 0));
        // Entries are numbered from 1. With a baseline of 0, the new number is stored under
        // exclusionNumber_1.
        assertEquals("112", prefs.getString("exclusionNumber_" + (before + 1), ""));

        // An empty number still closes the dialog, so the helper returns normally.
        add(screen, "Nothing", "");
        // The count stays at its previous value, so nothing was stored for the empty number.
        assertEquals(before + 1, prefs.getInt("exclusionsNumber", 0));
    }
}
