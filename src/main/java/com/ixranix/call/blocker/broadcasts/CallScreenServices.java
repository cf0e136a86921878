/*
 * Screens incoming calls through the platform call screening service, using the same MODE rules as
 * the broadcast receiver: all calls, unsaved numbers, numbers off the white list, or black-listed
 * numbers with an optional time window. onScreenCall turns the call handle into a plain number and
 * picks a rule. blockCall then answers the system with a reject response, logs the call and may
 * post a notification. The responded flag links these steps: endCall sets it, and the finally
 * block sends an allow response whenever no reject was sent.
 */
package com.ixranix.call.blocker.broadcasts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ixranix.call.blocker.MainActivity;
import com.ixranix.call.blocker.R;
import com.ixranix.call.blocker.SessionManager;
import com.ixranix.call.blocker.db.DatabaseHelper;
import com.ixranix.call.blocker.models.Contact;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;

public class CallScreenServices extends CallScreeningService {

    String incomingNumber;
    String incomingName = null;
    SharedPreferences sharedPreferences;
    String prefsName = "callBlockPrefs";
    DatabaseHelper databaseHelper;
    SessionManager session;
    /**
     * Reset for every call and set only by endCall; the finally block reads it to decide whether
     * an allow response is still owed.
     */
    boolean responded;

    @Override
    public void onScreenCall(Call.Details callDetails) {

        // Below Android 7.0 nothing is done, and the system gets no response from this service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            session = new SessionManager(this);
            responded = false;

            try {

                // A missing handle, as for a withheld number, or one whose text is "null" is let
                // through without screening.
                if (callDetails.getHandle() == null || callDetails.getHandle().toString().equals("null")) return;

                // A handle such as tel:%2B15550100 becomes %2B15550100 here, and the URL decoding
                // below turns it into +15550100.
                String callNumber = callDetails.getHandle().toString().replace("tel:", "");

                sharedPreferences = getSharedPreferences(prefsName, MODE_PRIVATE);
                String MODE = sharedPreferences.getString("MODE", "black");

                databaseHelper = new DatabaseHelper(this);

                // Cancel mode screens nothing, and the finally block then allows the call.
                if (MODE.equals("cancel")) {
                } else {
                    // UTF-8 is a charset every Java runtime must support; if the catch below does
                    // run, the finally block still allows the call.
                    incomingNumber = URLDecoder.decode(callNumber, "UTF-8");

                    Log.d("lolo", "onScreenCall: " + incomingNumber);

                    switch (MODE) {
                        case "all":
                            blockCall(this, "All", incomingNumber, callDetails);
                            break;
                        case "unsaved":
                            try {
                                incomingName = nameByNumber(incomingNumber, this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A null name, or one of at most one character, is treated as unsaved.
                            if (incomingName == null || incomingName.length() <= 1) {
                                blockCall(this, "Unsaved", incomingNumber, callDetails);
                            }
                            break;

                        case "white":
                            ArrayList<Contact> white_lists = databaseHelper.getAllContacts("white_lists");
                            databaseHelper.close();
                            boolean blockFlag = false;
                            // A match under PhoneNumberUtils.compare marks the number as
                            // white-listed, and only an unmatched number is blocked.
                            for (Contact contact : white_lists) {
                                if (PhoneNumberUtils.compare(contact.getNumber(), incomingNumber)) {
                                    blockFlag = true;
                                }
                            }
                            if (!blockFlag) {
                                blockCall(this, "White List", incomingNumber, callDetails);
                            }
                            break;

                        case "black":
                            ArrayList<Contact> black_lists = databaseHelper.getAllContacts("black_lists");
                            databaseHelper.close();
                            // When the schedule switch is on, the black list applies only inside
                            // the inclusive from-to window; otherwise it applies at all times.
                            if (session.isSchedule_switch()) {

                                Date min = new Date();
                                Date max = new Date();
                                Date curr = new Date();

                                // For example, a from of 1000 and a to of 5000 block at 1000 and
                                // at 5000 but not at 999, and a window whose from is after its to
                                // never matches.
                                min.setTime(session.getSchedule_from());
                                curr.setTime(System.currentTimeMillis());
                                max.setTime(session.getSchedule_to());

                                // Block only while inside the scheduled window
                                if ((curr.after(min) || curr.equals(min)) && (curr.before(max) || curr.equals(max))) {
                                    for (Contact contact : black_lists) {
                                        if (PhoneNumberUtils.compare(contact.getNumber(), incomingNumber)) {
                                            blockCall(this, "Black List", incomingNumber, callDetails);
                                            // Breaking after the first match keeps a duplicated
                                            // entry from sending a second response and adding a
                                            // second log row.
                                            break;
                                        }
                                    }
                                }

                            } else {
                                for (Contact contact : black_lists) {
                                    if (PhoneNumberUtils.compare(contact.getNumber(), incomingNumber)) {
                                        blockCall(this, "Black List", incomingNumber, callDetails);
                                        break;
                                    }
                                }
                            }

                            break;
                    }
                }


            } catch (UnsupportedEncodingException e) {
                // Only this exception is caught here. Other exceptions still pass through finally,
                // which allows the call if no reject was sent, before they propagate.
                e.printStackTrace();
            } finally {
                // A call that is not blocked is allowed at once rather than left to the system's
                // screening timeout.
                if (!responded) respondToCall(callDetails, new CallResponse.Builder().build());
            }
        }
    }

    /**
     * Rejects and disallows the call while keeping it in the system call log. The flag is set
     * before responding, so even if respondToCall throws, the finally block will not send a
     * second, allowing response.
     */
    private void endCall(Call.Details callDetails) {
        responded = true;
        CallResponse.Builder builder = new CallResponse.Builder();
        builder.setRejectCall(true);
        builder.setDisallowCall(true);
        builder.setSkipCallLog(false);
        respondToCall(callDetails, builder.build());
    }

    /**
     * The reject is sent first, then the call is logged and a notification may be posted. A
     * failure to reject is only printed, so the log entry and notification still follow.
     */
    public void blockCall(Context context, String from, String number, Call.Details details) {
        try {
            endCall(details);
        } catch (Exception e) {
            e.printStackTrace();
        }

        incomingName = nameByNumber(incomingNumber, context);

        Log.d("lolo", "blockCall: " + incomingName);

        Contact contact = new Contact();
        contact.setName(incomingName);
        contact.setNumber(incomingNumber);
        contact.setBlockVia(from);
        // Saves the blocked call, with the rule name from the caller, through the helper created
        // in onScreenCall.
        databaseHelper.addContact(contact, "call_logs", false);

        Intent mIntent = new Intent(context, MainActivity.class);
        mIntent.putExtra("TAB", 2);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent for request code 0. The
        // notification then opens MainActivity with TAB set to 2.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Notifying is on by default and off only when NOTIFY holds some other value.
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
            // Reusing id 2 replaces the previous blocked-call notification rather than adding
            // another.
            notificationManager.notify(2, mBuilder.build());
        }

    }

    /**
     * Returns the first contact name found for the number through the phone lookup. It returns
     * null if the query throws, returns no rows or fails while being read.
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
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
        } catch (final Throwable thr) {
            cursor.close();
        }

        if (cursor != null)
            cursor.close();

        return contactName;
    }
}
