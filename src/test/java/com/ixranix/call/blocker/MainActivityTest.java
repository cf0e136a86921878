/*
 * Robolectric tests start MainActivity from the launcher intent or from a notification's intent,
 * then drive its menu, dialog and selection mode. They use CallScreenServicesTest's helpers:
 * screen runs a number through call screening, prefs gives the preferences it reads, and log gives
 * the stored blocked calls. The first test checks the once-only permission and role request. The
 * second checks that a call-log entry added twice lands once in the black list and is then
 * refused. The third checks that a blocked call's notification opens the log tab, where a row can
 * be deleted.
 */
package com.ixranix.call.blocker;

import static com.ixranix.call.blocker.broadcasts.CallScreenServicesTest.log;
import static com.ixranix.call.blocker.broadcasts.CallScreenServicesTest.prefs;
import static com.ixranix.call.blocker.broadcasts.CallScreenServicesTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start(Intent intent) {
        // setup runs create, start and resume, so permissions are requested and every list is
        // loaded before the test looks.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private Intent launcher() {
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent carries no TAB extra, so the black list tab is shown.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void firstStartAsksOnceAndLeadsToSettingsAndSchedule() {
        MainActivity activity = start(launcher());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(View.VISIBLE, activity.lists[0].getVisibility());
        assertEquals(View.GONE, activity.lists[2].getVisibility());
        assertTrue(Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_CALL_LOG));
        // The role request is started for a result because the role is not held yet.
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, shadow.getNextStartedActivityForResult().intent.getAction());
        assertTrue(new SessionManager(activity).isRequestCompleted());

        shadow.clickMenuItem(R.id.action_settings);
        assertEquals(SettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_schedule);
        assertEquals(ScheduledBlock.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // A second start sees the stored flag and requests nothing.
        assertNull(shadowOf(start(launcher())).getLastRequestedPermission());
    }

    @Test
    public void numberAddedFromTheCallLogIsBlockedAndListedOnce() {
        // TestProvider takes the call log's place; each added row is a number, a date in epoch
        // milliseconds and a call type, the columns readCallLog asks for.
        TestProvider callLog = Robolectric.setupContentProvider(TestProvider.class, CallLog.AUTHORITY);
        // The newer date puts 5550001 at position 0 under DATE DESC, and position 0 is the row
        // each round checks.
        callLog.calls.add(new Object[]{"5550001", 1_700_000_000_000L, CallLog.Calls.MISSED_TYPE});
        callLog.calls.add(new Object[]{"5550002", 1_600_000_000_000L, CallLog.Calls.INCOMING_TYPE});
        MainActivity activity = start(launcher());

        // Both rounds add the same number; skipKnown keeps a single row.
        for (int round = 0; round < 2; round++) {
            shadowOf(activity).clickMenuItem(R.id.action_add);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ListView calls = (ListView) shadowOf(dialog).getView();
            assertEquals(2, calls.getAdapter().getCount());
            calls.getAdapter().getView(0, null, calls).findViewById(R.id.select).performClick();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Lets the main looper run what the OK click posted before the next round or the
            // checks.
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, activity.lists[0].getAdapter().getCount());
        assertEquals("5550001", activity.adapters[0].getItem(0).getNumber());
        // The listed number is refused and the unlisted one is let through.
        assertFalse(screen("5550002").getDisallowCall());
        assertTrue(screen("5550001").getDisallowCall());
    }

    @Test
    public void notificationOpensTheBlockedCallLogWhereRowsAreDeleted() {
        // Mode all blocks any number, so screening 5551234 logs it with via All and posts the
        // notification.
        prefs().edit().putString("MODE", "all").commit();
        screen("5551234");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 2 carries the intent that opens the log tab.
        Intent intent = shadowOf(shadowOf(notifications).getNotification(2).contentIntent).getSavedIntent();

        MainActivity activity = start(intent);
        assertEquals(View.GONE, activity.lists[0].getVisibility());
        assertEquals(View.VISIBLE, activity.lists[2].getVisibility());
        ListView list = activity.lists[2];
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("5551234", ((TextView) row.findViewById(R.id.tvNumber)).getText().toString());
        assertEquals("via All", ((TextView) row.findViewById(R.id.tvBlockVia)).getText().toString());

        // Checking fires onItemCheckedStateChanged, so the adapter counts 1 selected.
        list.setItemChecked(0, true);
        assertEquals(1, activity.adapters[2].getSelectedCount());
        // The delete item of the running action mode is found in the window.
        activity.findViewById(R.id.action_delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // An empty log shows the row left the call_logs table too, not just the adapter.
        assertTrue(log().isEmpty());
    }
}
