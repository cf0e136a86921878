/*
 * Screens incoming calls on Android versions below 10 by reacting to the phone-state broadcast.
 * When the phone is ringing, onReceive reads the MODE preference and decides whether to block the
 * call. It can block all calls, numbers with no contact name, numbers missing from the white list,
 * or black-listed numbers, the last optionally only inside a scheduled time window. blockCall ends
 * the call through the telephony service reached by reflection, saves a call log entry with the
 * reason, and may post a notification. State passes through instance fields, so onReceive must set
 * the preferences, database helper and number before blockCall runs.
 */
package com.ixranix.call.blocker.broadcasts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.internal.telephony.ITelephony;
import com.ixranix.call.blocker.MainActivity;
import com.ixranix.call.blocker.R;
import com.ixranix.call.blocker.SessionManager;
import com.ixranix.call.blocker.db.DatabaseHelper;
import com.ixranix.call.blocker.models.Contact;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

public class CallReceiver extends BroadcastReceiver {

    String incomingNumber;
    Context ctx;
    String incomingName = null;
    SharedPreferences sharedPreferences;
    String prefsName = "callBlockPrefs";
    static final int MODE_WORLD_READABLE = 1;
    DatabaseHelper databaseHelper;
    SessionManager session;

    /**
     * Looks up a display name for the number through the contacts phone lookup. It returns the
     * first match's name, or null when the query throws, returns no rows or fails while being
     * read.
     */
    public static String nameByNumber(final String phoneNumber, final Context context) {
        final Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = null;
        try {

            cursor = context.getContentResolver().query(
                    uri,
                    new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME},
                    null,
                    null,
                    null);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        String contactName = null;

        try {
            // Only the first row is read, even when several contacts share the number.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
        }catch (final Throwable thr) {
            cursor.close();
        }

        if (cursor != null)
            cursor.close();

        return contactName;
    }



    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Only handled below API 29
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }

        Log.d("lolo", "onReceive: ");

        this.ctx = context;

        session = new SessionManager(context);

        Bundle bundle = intent.getExtras();
        if (bundle == null) return;

        String state = bundle.getString(TelephonyManager.EXTRA_STATE);

        // Only the ringing state leads to screening; other phone states are ignored.
        if (TelephonyManager.EXTRA_STATE_RINGING.equalsIgnoreCase(state)) {
            sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // When no value is stored, the mode defaults to black-list screening.
            String MODE = sharedPreferences.getString("MODE", "black");

            databaseHelper = new DatabaseHelper(context);

            // In cancel mode nothing is screened or blocked.
            if (MODE.equals("cancel")) {
            } else {
                incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                switch (MODE) {
                    case "all":
                        blockCall(context,"All");
                        break;

                    case "unsaved":
                        try {
                            incomingName = nameByNumber(incomingNumber,context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A name of one character or less counts the same as no name, so such
                        // callers are blocked as unsaved.
                        if (incomingName == null || incomingName.length() <= 1) {
                            blockCall(context,"Unsaved");
                        }
                        break;

                    case "white":
                        ArrayList<Contact> white_lists = databaseHelper.getAllContacts("white_lists");
                        databaseHelper.close();
                        boolean blockFlag = false;
                        // blockFlag is set when any white-list entry matches under
                        // PhoneNumberUtils.compare, which tolerates formatting differences. The
                        // call is blocked only when no entry matched.
                        for (Contact contact : white_lists) {
                            if (PhoneNumberUtils.compare(contact.getNumber(), incomingNumber)) {
                                blockFlag = true;
                            }
                        }
                        if (!blockFlag) {
                            blockCall(context,"White List");
                        }
                        break;

                    case "black":
                        ArrayList<Contact> black_lists = databaseHelper.getAllContacts("black_lists");
                        databaseHelper.close();
                        // With the schedule switch on, listed numbers are blocked only between
                        // schedule_from and schedule_to, both ends included; with it off, they are
                        // blocked at any time.
                        if (session.isSchedule_switch()) {

                            Date min = new Date();
                            Date max = new Date();
                            Date curr = new Date();

                            // Both bounds are millisecond timestamps. For example, a from of 1000
                            // and a to of 5000 block a call at 5000 but not at 5001, and a from
                            // later than the to matches no time at all.
                            min.setTime(session.getSchedule_from());
                            curr.setTime(System.currentTimeMillis());
                            max.setTime(session.getSchedule_to());

                            // Block only while inside the scheduled window
                            if ((curr.after(min) || curr.equals(min)) && (curr.before(max) || curr.equals(max))) {
                                for (Contact contact : black_lists) {
                                    if (PhoneNumberUtils.compare(contact.getNumber(), incomingNumber)) {
                                        blockCall(context,"Black List");
                                        // One match is enough, and stopping here keeps a number
                                        // listed twice from being blocked and logged twice.
                                        break;
                                    }
                                }
                            }

                        } else {
                            for (Contact contact : black_lists) {
                                if (PhoneNumberUtils.compare(contact.getNumber(), incomingNumber)) {
                                    blockCall(context,"Black List");
                                    break;
                                }
                            }
                        }

                        break;
                }
            }
        }
    }

    public void blockCall(Context context, String from) {
        TelephonyManager telephony = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Hidden ITelephony API, reached via reflection
            Class c = Class.forName(telephony.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m.invoke(telephony);
            telephonyService.silenceRinger();
            telephonyService.endCall();

        } catch (Exception e) {
            // A failure in the reflection step is only printed, so the entry below is still logged
            // and the notification still shown even when the call was not ended.
            e.printStackTrace();
        }

        incomingName = nameByNumber(incomingNumber,context);
        Contact contact = new Contact();
        contact.setName(incomingName);
        contact.setNumber(incomingNumber);
        contact.setBlockVia(from);
        // Uses the helper created in onReceive; the entry records the number, the name and the
        // rule that blocked it.
        databaseHelper.addContact(contact, "call_logs",false);

        Intent mIntent = new Intent(context, MainActivity.class);
        mIntent.putExtra("TAB", 2);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent for the same request before this
        // one is made.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Notifications are on unless NOTIFY holds a value other than "on".
        if (sharedPreferences.getString("NOTIFY", "on").equals("on")) {

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle("Call Blocked")
                            .setContentText("A Call blocked");

            mBuilder.setContentIntent(pendingIntent);

            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            mBuilder.setAutoCancel(true);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 2 makes each new blocked-call notification replace the previous one
            // instead of stacking.
            notificationManager.notify(2, mBuilder.build());
        }

    }
}
