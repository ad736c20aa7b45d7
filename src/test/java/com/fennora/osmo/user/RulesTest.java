/*
 * Picks rule sets in SelectRuleDialog, opened from the User tab's rules row, against a server
 * announcing REST V8.0.0. Rows are found by their RULE text rather than by position. Choosing
 * Meeting must make it alice's active rule set on the server, and choosing the empty entry must
 * clear it to null.
 */
package com.fennora.osmo.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.telderen.osmc.dialogs.SelectRuleDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Rules, which the app offers against a server older than REST V9: the stand-in started as such. */
public class RulesTest extends UserTabJob {

    /**
     * The property must be set before the server starts at login; BeforeClass runs ahead of the
     * Before login method, which ensures that.
     */
    @BeforeClass
    public static void olderServer() {
        System.setProperty("ucserver.restVersion", "V8.0.0");
    }

    /** Taps the row that shows this name. */
    private static void tap(SelectRuleDialog rules, String name) {
        ListView list = rules.getListView();
        // Each row view is built from the adapter so its RULE text can be read; the first row
        // whose text equals the name is clicked, and the method returns at once.
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            android.view.View row = list.getAdapter().getView(position, null, list);
            if (name.equals(((android.widget.TextView) row.findViewById(R.id.RULE)).getText().toString())) {
                list.performItemClick(row, position, position);
                return;
            }
        }
        // A missing rule set fails here with its name, rather than leaving the later wait to time
        // out.
        throw new AssertionError("no rule " + name);
    }

    @Test
    public void rulesRowListsTheRuleSetsAndOneOrNoneIsMadeActive() throws Exception {
        userTab().findViewById(R.id.rules_settings_relative).performClick();
        Intent rules = UcStandIn.nextActivity();
        assertEquals(SelectRuleDialog.class.getName(), rules.getComponent().getClassName());
        SelectRuleDialog dialog = Robolectric.buildActivity(SelectRuleDialog.class, rules).setup().get();
        // the user's two rule sets, then none
        assertEquals(3, dialog.getListAdapter().getCount());

        tap(dialog, "Meeting");
        UcStandIn.await("active on the server", () -> "Meeting".equals(alice.activeRuleSet));
        // EmptyRuleSet is the label of the third row, the none entry counted above.
        tap(dialog, dialog.getString(R.string.EmptyRuleSet));
        UcStandIn.await("none active", () -> alice.activeRuleSet == null);
    }
}
