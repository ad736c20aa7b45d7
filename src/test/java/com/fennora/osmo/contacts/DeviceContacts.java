package com.fennora.osmo.contacts;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Test helper: the device's contacts provider with the rows a test gives (one phone number per
 * contact). It answers the contact list, the name filter and a contact's phone rows.
 */
public class DeviceContacts extends com.fennora.osmo.ReadOnlyProvider {

    static final java.util.List<String[]> rows = new java.util.ArrayList<>(); // id, name, number

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean phones = uri.getPath().startsWith("/data/phones");
        String filter = uri.getPath().startsWith("/contacts/filter/") ? uri.getLastPathSegment().toLowerCase() : null;
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] row : rows) {
            if ((phones && !row[0].equals(selectionArgs[0])) || (filter != null && !row[1].toLowerCase().contains(filter))) {
                continue;
            }
            MatrixCursor.RowBuilder values = cursor.newRow();
            for (String column : projection) {
                values.add(column.equals(ContactsContract.Data.DISPLAY_NAME) ? row[1]
                        : column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? row[2]
                        : column.equals(ContactsContract.CommonDataKinds.Phone.TYPE) ? "3"
                        : column.equals(ContactsContract.Contacts.HAS_PHONE_NUMBER) ? "1"
                        : column.equals(ContactsContract.CommonDataKinds.Phone.LABEL) ? null : row[0]);
            }
        }
        return cursor;
    }
}
