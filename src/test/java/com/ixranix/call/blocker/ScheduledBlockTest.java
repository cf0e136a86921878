/*
 * Robolectric test of ScheduledBlock: the schedule switch enables the from and to pickers, and
 * each picker asks for a date and then a time. The chosen moment is stored in SessionManager as
 * epoch milliseconds and shown in the label. Turning the switch off clears the label and disables
 * the pickers, and done finishes the screen.
 */
package com.ixranix.call.blocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class ScheduledBlockTest {

    /** Picks a date, then a time, in the dialogs that the button opens. */
    private void pick(ScheduledBlock activity, int button, int year, int month, int day, int hour, int minute) {
        activity.findViewById(button).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        // Pressing OK on the date dialog opens the time dialog, so the latest dialog afterwards is
        // the time picker.
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void switchPickersAndDone() {
        ScheduledBlock activity = Robolectric.buildActivity(ScheduledBlock.class).setup().get();
        SessionManager session = new SessionManager(activity);
        TextView from = activity.findViewById(R.id.txt_from);
        // With the switch off, the pickers start disabled.
        assertFalse(activity.findViewById(R.id.from_set).isEnabled());

        activity.findViewById(R.id.schedule_switch).performClick();
        assertTrue(session.isSchedule_switch());
        assertTrue(activity.findViewById(R.id.from_set).isEnabled());
        assertTrue(activity.findViewById(R.id.to_set).isEnabled());
        assertFalse(from.getText().toString().isEmpty());

        // Month 11 is December, as Calendar months start at 0; hour 21 shows as 09:30 PM in the
        // label.
        pick(activity, R.id.from_set, 2026, 11, 24, 21, 30);
        pick(activity, R.id.to_set, 2026, 11, 25, 7, 5);
        // The expected values are built in the default time zone, which the stored values must
        // share for these to match.
        assertEquals(new GregorianCalendar(2026, 11, 24, 21, 30).getTimeInMillis(), (long) session.getSchedule_from());
        assertEquals(new GregorianCalendar(2026, 11, 25, 7, 5).getTimeInMillis(), (long) session.getSchedule_to());
        assertEquals("09:30 PM\nDec 24, 2026", from.getText().toString());

        activity.findViewById(R.id.schedule_switch).performClick();
        assertFalse(session.isSchedule_switch());
        assertEquals("", from.getText().toString());
        assertFalse(activity.findViewById(R.id.to_set).isEnabled());

        activity.findViewById(R.id.done).performClick();
        assertTrue(activity.isFinishing());
    }
}
