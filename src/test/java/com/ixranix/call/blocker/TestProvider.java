/*
 * Answers content queries in Robolectric tests from two public collections that a test fills after
 * it registers the provider. A call-log query gets every stored row, and a query to any other
 * authority is treated as a phone lookup that finds at most one contact. Inserts, updates and
 * deletes change nothing.
 */
package com.ixranix.call.blocker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's call log (rows of number, date, type) or its saved contacts (number to id and
 * name), for the authority that a test registers it under.
 */
public class TestProvider extends ContentProvider {

    /**
     * Each array is one row. Its values must follow the count and order of the projection the
     * caller passes, because MatrixCursor.addRow rejects a row of a different length.
     */
    public final List<Object[]> calls = new ArrayList<>();
    /**
     * Keyed by the last path segment of the query URI. Each value is an {id, name} pair that fills
     * the two columns built below.
     */
    public final Map<String, Object[]> contacts = new HashMap<>();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] call : calls) cursor.addRow(call);
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME});
        Object[] contact = contacts.get(uri.getLastPathSegment());
        if (contact != null) cursor.addRow(contact);
        return cursor;
    }

    @Override
    public boolean onCreate() {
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
