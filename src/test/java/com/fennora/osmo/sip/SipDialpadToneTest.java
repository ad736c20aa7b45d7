/*
 * Turns on the system DTMF-when-dialing setting, opens the dial pad on a connected call to 207 and
 * presses five and then pound. It checks that the two played tones come in that order:
 * TONE_DTMF_5, then TONE_DTMF_P.
 */
package com.fennora.osmo.sip;

import static org.junit.Assert.assertEquals;

import android.media.ToneGenerator;
import android.provider.Settings;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.InCallScreen;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToneGenerator;

public class SipDialpadToneTest extends SipJob {

    @Test
    public void eachDialpadKeyPlaysItsOwnTone() throws Exception {
        // Set before the call connects, so the setting is already stored when the dial pad keys
        // are pressed.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1);
        callConnected("207");
        InCallScreen screen = inCallScreen().get();
        screen.processDialPad();
        screen.mDialpad.findViewById(R.id.five).performClick();
        // The first tone is awaited before pound is pressed, so the count of 2 and the index order
        // below follow the press order.
        UcStandIn.await("tone", () -> !ShadowToneGenerator.getPlayedTones().isEmpty());
        screen.mDialpad.findViewById(R.id.pound).performClick();
        UcStandIn.await("tone", () -> ShadowToneGenerator.getPlayedTones().size() == 2);
        assertEquals(ToneGenerator.TONE_DTMF_5, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertEquals(ToneGenerator.TONE_DTMF_P, ShadowToneGenerator.getPlayedTones().get(1).type());
    }
}
