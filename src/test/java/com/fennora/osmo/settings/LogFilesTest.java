/*
 * Drives the log screen end to end under the xhdpi qualifier. It sets log state 3, starts
 * LogService with the log's own intent, writes one line, and then picks the list row whose title
 * ends in txt. That entry is opened in LogFileActivity, where one option is toggled twice for
 * zoom. A long press then exports it to LogService.NORRILIO_DIR, one menu option sends the logs
 * through a chooser, and another, once confirmed, must leave the list empty. Steps that finish
 * later are polled with UcStandIn.await.
 */
package com.fennora.osmo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.log.LogService;
import com.fennora.osmo.ui.LogActivity;
import com.fennora.osmo.ui.LogEntryView;
import com.fennora.osmo.ui.LogFileActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * The log screen: its files listed, opened (and zoomed, on a dense screen), exported to the SD
 * card, sent by mail and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "xhdpi")
public class LogFilesTest {

    @Test
    public void logFilesAreOpenedExportedSentAndDeleted() throws Exception {
        // The tabs that lead to this screen have loaded the service class and its native libraries.
        com.fennora.osmo.ui.OsmoService.isOn();
        Log log = Log.getLogInstance(RuntimeEnvironment.getApplication());
        // Level 3 is the value that LogsTest reaches by clicking position 3 of the level dialog,
        // and it is set before the service starts and the line is written.
        log.setLogState(3);
        // the log service that the app starts
        Robolectric.buildService(LogService.class, log.getLogServiceIntent()).create().startCommand(0, 1);
        LogService.writeLegibleLine("User pressed Hold Button");
        LogActivity logs = Robolectric.buildActivity(LogActivity.class).setup().get();
        ListView list = logs.getListView();
        // Every row is scanned and the last one whose title ends in txt is kept; if no row
        // matches, events stays -1 and that value is passed to getView below.
        int events = -1;
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            // getView is given no convertView, so each call builds a fresh LogEntryView to read
            // the title from.
            if (((LogEntryView) list.getAdapter().getView(row, null, list)).getTitle().endsWith("txt")) {
                events = row;
            }
        }
        LogEntryView entry = (LogEntryView) list.getAdapter().getView(events, null, list);

        UcStandIn.forgetStartedActivities();
        logs.getListView().performItemClick(entry, events, events);
        // Robolectric only records the activity started by the click, so the test builds
        // LogFileActivity itself from the recorded intent.
        LogFileActivity file = Robolectric.buildActivity(LogFileActivity.class, UcStandIn.nextActivity()).setup().get();
        UcStandIn.await("opened", () -> ((TextView) file.findViewById(R.id.display_text)).getText().toString()
                .contains("User pressed Hold Button"));
        // zoomed in and out again, the text returns to its size
        TextView text = file.findViewById(R.id.display_text);
        float size = text.getTextSize();
        // On the file screen, Menu.FIRST + 1 toggles zoom: the first selection makes the text
        // larger, and the second returns it to the original pixel size within 0.01.
        file.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
        assertTrue(text.getTextSize() > size);
        file.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
        assertEquals(size, text.getTextSize(), 0.01f);

        // a long press offers the export to the SD card
        list.getOnItemLongClickListener().onItemLongClick(list, entry, events, events);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The exported copy is expected in NORRILIO_DIR under the same name as the list entry's
        // title.
        File exported = new File(LogService.NORRILIO_DIR, entry.getTitle());
        UcStandIn.await("exported", exported::exists);
        assertTrue(new String(Files.readAllBytes(exported.toPath())).contains("User pressed Hold Button"));

        // On the log list, Menu.FIRST + 2 sends the logs: a chooser wraps an ACTION_SEND intent,
        // and the file named by its EXTRA_STREAM uri must not be empty.
        logs.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 2));
        Intent chooser = UcStandIn.awaitStarted("sent", started -> Intent.ACTION_CHOOSER.equals(started.getAction()));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        // On the log list, Menu.FIRST + 1 asks for confirmation; its positive button deletes, and
        // the adapter must then report no rows.
        logs.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UcStandIn.await("deleted", () -> list.getAdapter().getCount() == 0);
    }
}
