/*
 * Sets the ring stream volume to 5 and supplies media info for every source, then lets a call from
 * Carol ring and waits until the ring has muted the music stream. Declining on the in-call screen
 * must return the SIP engine to idle, log the SoundManager stop line and leave music unmuted.
 */
package com.fennora.osmo.sip;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.media.AudioManager;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.ui.InCallScreen;
import com.fennora.osmo.ui.OsmoService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SipDeclineTest extends SipJob {

    @Test
    public void incomingCallIsDeclined() throws Exception {
        // the phone's ringer is on, and its ringtone plays
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // The provider answers every data source with a default MediaInfo, so any ringtone the app
        // sets is known to the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        incomingCallRings("sip:+4989700300@127.0.0.1", "Carol Cooper");
        ActivityController<InCallScreen> screen = inCallScreen();
        UcStandIn.await("music muted by the ring", () -> audio.isStreamMute(AudioManager.STREAM_MUSIC));
        screen.get().findViewById(R.id.decline_btn).performClick();
        UcStandIn.await("ended", () -> OsmoService.sip.getCallState() == SipEngine.CallState.IDLE);
        // the music that the ring muted plays again
        UcStandIn.await("ring stopped", () -> ShadowLog.getLogsForTag("OSMO").stream().anyMatch(l -> l.msg.equals("[SoundManager] stop")));
        // Checked only after the stop line is logged, so the unmute is tested once the ring has
        // stopped.
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }
}
