/*
 * Registers DeviceRingtones under the media authority, so that queries on internal audio media
 * return two ringtones. The test then opens RingtonesManagement, clicks the second listed row and
 * saves. The PREFERENCE_RINGTONE value stored in the default preferences must be the content uri
 * of that row, whose id is 2.
 */
package com.fennora.osmo.settings;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.fennora.osmo.R;
import com.fennora.osmo.ui.RingtonesManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Ringtones: the one picked among the device's ringtones is stored for incoming calls. */
@RunWith(RobolectricTestRunner.class)
public class RingtonesTest {

    /** Test helper: the device's media store with two internal ringtones. */
    public static class DeviceRingtones extends com.fennora.osmo.ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor is built from the caller's projection, so every column that
            // RingtonesManagement asks for exists; a path outside /internal/audio/media gets the
            // cursor with no rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/internal/audio/media")) {
                String[][] rows = {{"1", "Bells"}, {"2", "Chimes"}};
                for (String[] row : rows) {
                    MatrixCursor.RowBuilder values = cursor.newRow();
                    for (String column : projection) {
                        // Each column is filled by its name: _id gets the row id, a column that
                        // starts with a quote gets its own text without quotes, a column starting
                        // with title gets the name, and any other column gets null. For example,
                        // the projection {_id, title} yields the rows (1, Bells) and (2, Chimes).
                        values.add(column.equals("_id") ? row[0] : column.startsWith("\"") ? column.replace("\"", "")
                                : column.startsWith("title") ? row[1] : null);
                    }
                }
            }
            return cursor;
        }
    }

    @Test
    public void pickedRingtoneIsStored() throws Exception {
        Robolectric.setupContentProvider(DeviceRingtones.class, "media");
        RingtonesManagement ringtones = Robolectric.buildActivity(RingtonesManagement.class).setup().get();
        ListView list = ringtones.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        // Position 1 is the second row, and the stored uri asserted below ends in that row's id,
        // 2.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ringtones.findViewById(R.id.save_ringtone_settings).performClick();
        assertEquals("content://media/internal/audio/media/2",
                PreferenceManager.getDefaultSharedPreferences(ringtones).getString("PREFERENCE_RINGTONE", null));
    }
}
