/*
 * Checks the voicemail row on the User tab. With no number set, a tap shows the vm_number_not_conf
 * toast and starts nothing. After the switch number 4000 is set, the tap dials tel:4000. Once the
 * general voicemail number 5000 is set too, that one wins and is called with ACTION_CALL.
 */
package com.fennora.osmo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.preference.EditTextPreference;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.OsmoTabActivity;
import com.fennora.osmo.ui.VoiceMailPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class VoicemailRowTest extends UserTabJob {

    @Test
    public void voicemailRowCallsTheSetNumberAndRefusesWithoutOne() throws Exception {
        OsmoTabActivity tabs = userTab();
        tabs.findViewById(R.id.voice_mail_relative).performClick();
        String refused = RuntimeEnvironment.getApplication().getString(R.string.vm_number_not_conf);
        UcStandIn.await("refused", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // The refused tap must start no screen, so nextActivity gives null.
        assertNull(UcStandIn.nextActivity());

        // The preferences screen is built only to reach its preferences; setText stores the values
        // that the tab's row reads on its next tap.
        VoiceMailPreferences voicemail = Robolectric.buildActivity(VoiceMailPreferences.class).setup().get();
        assertEquals("Voicemail switch number", voicemail.findPreference(VoiceMailPreferences.PREFERENCE_OSV_VM_SWITCH).getTitle().toString());
        // the voicemail switch number, as the PBX gives it, is called while no other is set
        ((EditTextPreference) voicemail.findPreference(VoiceMailPreferences.PREFERENCE_OSV_VM_SWITCH)).setText("4000");
        tabs.findViewById(R.id.voice_mail_relative).performClick();
        assertEquals("tel:4000", UcStandIn.nextActivity().getDataString());
        ((EditTextPreference) voicemail.findPreference(VoiceMailPreferences.PREFERENCE_OSV_VM)).setText("5000");
        tabs.findViewById(R.id.voice_mail_relative).performClick();
        Intent call = UcStandIn.nextActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5000", call.getDataString());
    }
}
