/*
 * Sends the widget's settings action as an explicit broadcast to OsmoWidget, then waits for a
 * started activity, which must be Disclaimer.
 */
package com.fennora.osmo.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.Disclaimer;
import com.fennora.osmo.ui.OsmoWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The widget's settings button opens the app through its launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void settingsButtonOpensTheApp() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), OsmoWidget.class)
                .setAction("com.fennora.osmo.widget.ACTION_SETTINGS"));
        // The predicate accepts any started activity, so the assertion fails if some other
        // activity starts before the one the widget opens.
        assertEquals(Disclaimer.class.getName(), UcStandIn.awaitStarted("app", started -> true).getComponent().getClassName());
    }
}
