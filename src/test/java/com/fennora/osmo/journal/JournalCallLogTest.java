/*
 * Logs calls through the app's own Call objects and reads them back. An outgoing call with a name
 * becomes the newest journal record, with its number, a creation time above zero and a duration of
 * 0. An outgoing call without a name is shown by its number, and its call button is enabled.
 */
package com.fennora.osmo.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennora.osmo.cc.Call;
import com.fennora.osmo.cc.SipEngine;
import com.jalnoren.osmc.webservice.journal.JournalRecord;
import com.telderen.osmc.LocalUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class JournalCallLogTest extends JournalJob {

    @Test
    public void callOfTheAppLeavesARecord() throws Exception {
        Call call = new Call(SipEngine.CallState.OUTGOING, CAROL, "Carol Cooper");
        // Writes the entry straight away, so the user's local record list is read right after it
        // without waiting.
        call.createCallLogEntry(RuntimeEnvironment.getApplication());
        JournalRecord newest = (JournalRecord) LocalUser.getLoggedInUser().getJournalRecordList().elementAtIndex(0);
        assertEquals(CAROL, newest.getRemoteAddress());
        assertTrue(newest.getCreatedTimeStamp() > 0);
        assertEquals("0", newest.getStringPropertyByName("duration"));

        // a number called without a name: its record shows the number and can be called back
        new Call(SipEngine.CallState.OUTGOING, "+4989700999", null).createCallLogEntry(RuntimeEnvironment.getApplication());
        // The unnamed call was logged last and so is the newest record, so row 0 opens its dialog.
        click(0);
        assertEquals("+4989700999", ((android.widget.TextView) dialogButton(com.fennora.osmo.R.id.contactNameText)).getText().toString());
        assertTrue(dialogButton(com.fennora.osmo.R.id.CallButton).isEnabled());
    }
}
