/*
 * Hands the call-screening service one call at a time, then reads the response it gives the
 * system, the call_logs table and notification 2. The static helpers, also used by
 * CallReceiverTest, write the mode to preferences, add numbers to black_lists or white_lists, and
 * read the log back. Each test sets up its mode and lists first, then screens numbers.
 */
package com.ixranix.call.blocker.broadcasts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telecom.CallScreeningService;

import com.ixranix.call.blocker.SessionManager;
import com.ixranix.call.blocker.TestProvider;
import com.ixranix.call.blocker.db.DatabaseHelper;
import com.ixranix.call.blocker.models.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.ShadowCallScreeningService;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallScreenServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The tests rely on this being the preferences file from which the app reads MODE and NOTIFY.
     */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("callBlockPrefs", Context.MODE_PRIVATE);
    }

    /** Hands the service a call from number (null if withheld) as the system does; its answer, or null for none. */
    public static CallScreeningService.CallResponse screen(String number) {
        // A fresh service for each call means the last recorded response can only belong to this
        // call. Null comes back if the service never responded.
        CallScreenServices service = Robolectric.setupService(CallScreenServices.class);
        service.onScreenCall(CallDetailsBuilder.newBuilder()
                .setHandle(number == null ? null : Uri.fromParts("tel", number, null)).build());
        ShadowCallScreeningService shadow = Shadow.extract(service);
        return shadow.getLastRespondToCallInput().map(input -> input.getCallResponse()).orElse(null);
    }

    public static void addTo(String table, String number) {
        Contact contact = new Contact();
        contact.setNumber(number);
        DatabaseHelper databaseHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        databaseHelper.addContact(contact, table, true);
        // The helper is closed after each use, so every addTo or log call opens and closes its own
        // connection.
        databaseHelper.close();
    }

    public static List<Contact> log() {
        DatabaseHelper databaseHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        List<Contact> log = databaseHelper.getAllContacts("call_logs");
        databaseHelper.close();
        return log;
    }

    private Notification notification() {
        // Notification id 2 is the one the tests expect for a blocked call. It is null when none
        // was posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
    }

    @Test
    public void allModeRejectsLogsAndNotifies() {
        prefs().edit().putString("MODE", "all").commit();

        CallScreeningService.CallResponse response = screen("+15551234");

        // In all mode the call is both rejected and disallowed, but it is not dropped from the
        // system call log.
        assertTrue(response.getRejectCall());
        assertTrue(response.getDisallowCall());
        assertFalse(response.getSkipCallLog());
        assertEquals(1, log().size());
        assertEquals("+15551234", log().get(0).getNumber());
        // The number is logged exactly as the handle carried it, with the plus sign included.
        assertEquals("All", log().get(0).getBlockVia());
        assertEquals("Call Blocked", shadowOf(notification()).getContentTitle());
    }

    @Test
    public void cancelModeLetsEveryCallThrough() {
        prefs().edit().putString("MODE", "cancel").commit();

        assertFalse(screen("+15551234").getDisallowCall());
        assertTrue(log().isEmpty());
        assertNull(notification());
    }

    @Test
    public void blackModeBlocksOnlyListedNumbers() {
        // The number is stored with a dash but screened without one, so the test expects matching
        // to ignore that formatting.
        addTo("black_lists", "555-1234");

        // No MODE is saved, so the default applies: an unlisted number and a withheld caller both
        // get through.
        assertFalse(screen("+15559999").getDisallowCall());
        assertFalse(screen(null).getDisallowCall());
        assertTrue(screen("5551234").getDisallowCall());
        assertEquals("Black List", log().get(0).getBlockVia());
        assertEquals(1, log().size());
    }

    @Test
    public void scheduledBlackModeBlocksOnlyInsideTheWindow() {
        addTo("black_lists", "5551234");
        SessionManager session = new SessionManager(app);
        session.setSchedule_switch(true);
        long now = System.currentTimeMillis();
        // 3_600_000 ms is one hour. The window runs from one to two hours ahead, so now falls
        // outside it and the listed number rings.
        session.setSchedule_from(now + 3_600_000L);
        session.setSchedule_to(now + 7_200_000L);

        assertFalse(screen("5551234").getDisallowCall());

        // Moving the start an hour back puts now inside the window, so the same number is blocked.
        session.setSchedule_from(now - 3_600_000L);
        assertTrue(screen("5551234").getDisallowCall());
    }

    @Test
    public void whiteModeSparesListedNumbers() {
        prefs().edit().putString("MODE", "white").commit();
        addTo("white_lists", "5551234");

        assertFalse(screen("5551234").getDisallowCall());
        assertTrue(screen("5550000").getDisallowCall());
        assertEquals("White List", log().get(0).getBlockVia());
    }

    @Test
    public void unsavedModeSparesSavedContacts() {
        prefs().edit().putString("MODE", "unsaved").commit();
        TestProvider contacts = Robolectric.setupContentProvider(TestProvider.class, ContactsContract.AUTHORITY);
        // The key is the bare number, which TestProvider matches against the lookup URI's last
        // segment.
        contacts.contacts.put("5551234", new Object[]{7L, "Ann Lee"});

        assertFalse(screen("5551234").getDisallowCall());
        assertTrue(screen("5550000").getDisallowCall());
        assertEquals("Unsaved", log().get(0).getBlockVia());
        // Only unknown numbers are blocked in this mode, so the log entry is expected to carry no
        // contact name.
        assertNull(log().get(0).getName());
    }

    @Test
    public void notifyOffLogsWithoutNotification() {
        // NOTIFY off keeps logging but suppresses the notification.
        prefs().edit().putString("MODE", "all").putString("NOTIFY", "off").commit();

        assertTrue(screen("5551234").getDisallowCall());
        assertEquals(1, log().size());
        assertNull(notification());
    }
}
