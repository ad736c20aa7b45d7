/*
 * Logs in as bob instead of the default user and registers that account's SIP phone. It then calls
 * back the newest record from its dialog and expects an active SIP call to the CAROL number.
 */
package com.fennora.osmo.journal;

import static org.junit.Assert.assertEquals;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.ui.OsmoService;

import org.junit.Test;

/** Bob's account also has a SIP phone: the UC login hands over its configuration. */
public class JournalSipCallTest extends JournalJob {

    @Override
    String user() {
        return "bob";
    }

    @Test
    public void recordIsCalledBackOverSipWhenTheSipPhoneIsRegistered() throws Exception {
        // Registration comes before the click, so the call button finds a registered SIP phone.
        com.fennora.osmo.sip.SipJob.bobsSipPhoneRegisters();
        click(0);
        dialogButton(R.id.CallButton).performClick();
        UcStandIn.await("SIP call", () -> OsmoService.sip.getCallState() == SipEngine.CallState.ACTIVE);
        assertEquals(CAROL, OsmoService.sip.call.contactData.phoneNumber);
    }
}
