/*
 * Exercises blocking through the phone-state broadcast. Each test saves a MODE in preferences,
 * fills lists through the helpers shared with CallScreenServicesTest, fires broadcasts, and then
 * checks the call_logs table and notification 2. The helpers read and write the same preferences
 * file and tables that the assertions expect the receiver to use.
 */
package com.ixranix.call.blocker.broadcasts;

import static com.ixranix.call.blocker.broadcasts.CallScreenServicesTest.addTo;
import static com.ixranix.call.blocker.broadcasts.CallScreenServicesTest.log;
import static com.ixranix.call.blocker.broadcasts.CallScreenServicesTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.ixranix.call.blocker.TestProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Below Android 10 the phone-state broadcast, through the manifest's receiver, blocks calls. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 28)
public class CallReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void phoneState(String state, String number) {
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Robolectric queues the broadcast on the main looper. Running the looper here delivers
        // the broadcast to the receiver before the caller's assertions read the log.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingCallInAllModeIsLoggedAndNotified() {
        prefs().edit().putString("MODE", "all").commit();

        // An idle state is expected to block nothing, so only the ringing broadcast below may add
        // a log row.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "5551234");
        assertTrue(log().isEmpty());

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        assertEquals("5551234", log().get(0).getNumber());
        assertEquals("All", log().get(0).getBlockVia());
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2));
    }

    @Test
    public void listsAndSavedContactsDecideWhichCallsAreBlocked() {
        // No MODE is saved yet, so this part checks that the default blocks black-listed numbers
        // and lets 5550000 ring.
        addTo("black_lists", "5551234");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550000");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        assertEquals(1, log().size());
        assertEquals("Black List", log().get(0).getBlockVia());

        prefs().edit().putString("MODE", "white").commit();
        addTo("white_lists", "5550000");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550000");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5557777");
        assertEquals(2, log().size());
        // Index 0 is expected to hold the newest blocked call, which here is 5557777, the one
        // number not on the white list.
        assertEquals("White List", log().get(0).getBlockVia());

        prefs().edit().putString("MODE", "unsaved").commit();
        TestProvider contacts = Robolectric.setupContentProvider(TestProvider.class, ContactsContract.AUTHORITY);
        // Keyed by the bare number as it ends the lookup URI. With this entry 5550000 counts as
        // saved, so only 5558888 should add a third row.
        contacts.contacts.put("5550000", new Object[]{7L, "Ann Lee"});
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550000");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5558888");
        assertEquals(3, log().size());
        assertEquals("Unsaved", log().get(0).getBlockVia());
    }
}
