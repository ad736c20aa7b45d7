/*
 * Puts an OsmoWidget on Robolectric's widget manager, lets Bob call, and waits until the widget's
 * connectedName view shows Bob Baker. The widget's view is fetched again on each check, so an
 * update made after the call is seen.
 */
package com.fennora.osmo.uc;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.widget.TextView;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.OsmoWidget;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class UcWidgetCallTest extends UcCallJob {

    @Test
    public void widgetShowsTheCallThatTheServerReports() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int widget = widgets.createWidget(OsmoWidget.class, R.layout.widget_layout);
        bobCalls();
        UcStandIn.await("shown", () -> "Bob Baker".equals(((TextView) widgets.getViewFor(widget)
                .findViewById(R.id.connectedName)).getText().toString()));
    }
}
