/*
 * Serves one canned contact through query alone, choosing the rows by the URI's path; the other
 * ContentProvider methods store nothing and return null or zero.
 */
package com.pridalia.dps.mobile.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/** A contacts provider holding one contact (id 7) with one phone and one e-mail and no photo. */
public class FakeContactsProvider extends ContentProvider {
    public static final Uri CONTACT = Uri.parse("content://com.android.contacts/contacts/7");
    public static final String NAME = "Ada Lovelace";
    public static final String PHONE = "+15551234567";
    public static final String EMAIL = "ada@example.org";

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        // A photo request gets null, which is how the contact comes to have no picture.
        if (path.endsWith("/photo")) {
            return null;
        }
        // Columns follow the caller's projection; the phone and e-mail rows fill only the first
        // column.
        MatrixCursor cursor = new MatrixCursor(projection);
        if (path.startsWith("/data/phones")) {
            cursor.addRow(new Object[] {PHONE});
        } else if (path.startsWith("/data/emails")) {
            cursor.addRow(new Object[] {EMAIL});
        } else {
            // Any other path means the contact itself: the DISPLAY_NAME column gets NAME and every
            // other requested column gets "7", matching the id in CONTACT.
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = ContactsContract.Contacts.DISPLAY_NAME.equals(projection[i]) ? NAME : "7";
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true tells the framework that the provider loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
