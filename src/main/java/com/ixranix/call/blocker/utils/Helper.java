/*
 * Two static helpers: one reports whether a connected network is active, the other decodes a saved
 * contact's photo from the contacts provider.
 */
package com.ixranix.call.blocker.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;

import java.io.InputStream;

public class Helper {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network, as does a missing active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The saved contact's photo, or null when it has none.
     */
    public static Bitmap loadContactPhoto(ContentResolver contentResolver, long contactId) {
        // The contact's URI is built from its id; a null stream means the contact has no photo.
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver,
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
        // decodeStream can also return null when the data cannot be decoded.
        return input == null ? null : BitmapFactory.decodeStream(input);
    }
}
