/*
 * Lets the user turn a scheduled block on or off and pick its start and end, each saved as epoch
 * milliseconds through SessionManager the moment it is chosen. A pick runs as a chain. A from or
 * to button seeds the shared mYear to mMinute fields, the date dialog updates the date part and
 * opens the time dialog, and onTimeSet combines all five into one instant. The check flag, set by
 * the pressed button, decides which end receives that instant. Dialogs go through the activity's
 * managed showDialog mechanism, so onCreateDialog builds each one once and onPrepareDialog
 * refreshes its values before every showing.
 */
package com.ixranix.call.blocker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ScheduledBlock extends AppCompatActivity {

    /**
     * Distinct ids passed to showDialog; onCreateDialog and onPrepareDialog switch on them to pick
     * the dialog type.
     */
    static final int DATE_DIALOG_ID = 0;
    static final int TIME_DIALOG_ID = 1;

    Button btn_from, btn_to, btn_done;
    ToggleButton schedule_ON_OFF;
    TextView setfrom, setto;
    private GregorianCalendar mCalendar;
    /**
     * These carry a pick between the two dialogs; mMonth is zero-based as in Calendar, so 2 means
     * March, and mHour runs from 0 to 23.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    Boolean check = false;//it is check from=true and to=false
    /**
     * Two lines: 12-hour time with AM/PM, then abbreviated month, day and year; Locale.US keeps
     * month names and AM/PM in English whatever the device language.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a\nMMM dd, yyyy", Locale.US);
    /**
     * One Date is reused for display, and setTime is called before each format so it shows the
     * value just chosen.
     */
    Date date = new Date();
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduled_block);


        session = new SessionManager(ScheduledBlock.this);

        btn_done = findViewById(R.id.done);
        schedule_ON_OFF= findViewById(R.id.schedule_switch);
        // The toggle starts from the stored switch state, which defaults to off.
        schedule_ON_OFF.setChecked(session.isSchedule_switch());
        btn_from = findViewById(R.id.from_set);
        btn_to = findViewById(R.id.to_set);
        setto = findViewById(R.id.txt_to);
        setfrom = findViewById(R.id.txt_from);


        if (session.isSchedule_switch())
        {
            // A time never picked is stored as 0 and shows as the current time, as on switching on.
            setfrom.setText(dateFormat.format(new Date(session.getSchedule_from() != 0 ? session.getSchedule_from() : System.currentTimeMillis())));
            setto.setText(dateFormat.format(new Date(session.getSchedule_to() != 0 ? session.getSchedule_to() : System.currentTimeMillis())));
        }else {
            schedule_ON_OFF.setChecked(false);
            btn_from.setEnabled(false);
            setfrom.setText("");
            setto.setText("");
            btn_to.setEnabled(false);
        }


        schedule_ON_OFF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A ToggleButton flips its state before calling the click listener, so isChecked
                // here is the new state.
                if (schedule_ON_OFF.isChecked()) {

                    btn_from.setEnabled(true);
                    btn_to.setEnabled(true);
                    // Switching on shows the current time in both labels but saves only the
                    // switch; stored from and to values stay as they were, or zero if never
                    // picked.
                    date.setTime(System.currentTimeMillis());
                    setfrom.setText(dateFormat.format(date));
                    setto.setText(dateFormat.format(date));
                    session.setSchedule_switch(true);


                } else {
                    // Switching off keeps the stored from and to values; only the flag and the
                    // labels change.
                    session.setSchedule_switch(false);
                    setfrom.setText("");
                    setto.setText("");
                    btn_from.setEnabled(false);
                    btn_to.setEnabled(false);
                }
            }
        });


        btn_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date dialog opens at the stored start if one exists, else at now, through
                // the fields read below that onPrepareDialog applies.
                mCalendar = new GregorianCalendar();
                if (session.getSchedule_from().longValue() != 0) {
                    mCalendar.setTimeInMillis(session.getSchedule_from());
                } else {
                    mCalendar.setTimeInMillis(System.currentTimeMillis());
                }
                mYear = mCalendar.get(Calendar.YEAR);
                mMonth = mCalendar.get(Calendar.MONTH);
                // Calendar.DATE is the day of month, matching DatePickerDialog's dayOfMonth.
                mDay = mCalendar.get(Calendar.DATE);
                mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
                mMinute = mCalendar.get(Calendar.MINUTE);
                // showDialog returns at once, and onTimeSet runs only after both dialogs are
                // confirmed, so the check value set next is in place by then.
                showDialog(DATE_DIALOG_ID);
                check = true;
            }
        });
        btn_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendar = new GregorianCalendar();
                if (session.getSchedule_to().longValue() != 0) {
                    mCalendar.setTimeInMillis(session.getSchedule_to());
                } else {
                    mCalendar.setTimeInMillis(System.currentTimeMillis());
                }
                mYear = mCalendar.get(Calendar.YEAR);
                mMonth = mCalendar.get(Calendar.MONTH);
                mDay = mCalendar.get(Calendar.DATE);
                mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
                mMinute = mCalendar.get(Calendar.MINUTE);
                showDialog(DATE_DIALOG_ID);
                // false routes the coming result to the end time.
                check = false;
            }
        });
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every pick was already saved, so closing needs no save step.
                finish();
            }
        });
    }

    /**
     * Called before each showing, the first included; without it a reused dialog would still show
     * the previous pick rather than the seed from the pressed button.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (id == DATE_DIALOG_ID)
            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
        else if (TIME_DIALOG_ID == id)
            ((TimePickerDialog) dialog).updateTime(mHour, mMinute);
    }

    /**
     * Runs once per id; the activity keeps the returned dialog and reuses it on later showDialog
     * calls.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {

        // A fresh title view is made for each built dialog; setHeight takes pixels and setTextSize
        // takes scaled points.
        TextView title = new TextView(this);
        title.setBackgroundColor(Color.parseColor("#f8f8f8"));
        title.setHeight(100);
        title.setTextSize(20);
        title.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        title.setGravity(Gravity.CENTER);

        switch (id) {
            case DATE_DIALOG_ID:
                title.setText("Select the Date first");
                DatePickerDialog dpd = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
                dpd.setCustomTitle(title);
                return dpd;
            case TIME_DIALOG_ID:
                title.setText("Now select the Time");

                // false gives a 12-hour picker, in line with the hh:mm a display format.
                TimePickerDialog timePickerDialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, false);
                timePickerDialog.setCustomTitle(title);
                return timePickerDialog;
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Only the date is kept here; nothing is saved until the time dialog is confirmed, so
            // cancelling it drops the whole pick.
            mYear = (year);
            mMonth = (monthOfYear);
            mDay = (dayOfMonth);

            showDialog(TIME_DIALOG_ID);
        }

    };

    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMinute = minute;
            // Builds the instant in the default time zone with seconds and milliseconds at zero;
            // the month stays zero-based, as GregorianCalendar expects.
            mCalendar = new GregorianCalendar(mYear, mMonth, mDay, mHour, mMinute);
            date.setTime(mCalendar.getTimeInMillis());

            // true means the from button started this pick.
            if (check) {

                session.setSchedule_from(mCalendar.getTimeInMillis());
                setfrom.setText(dateFormat.format(date));

            } else {
                session.setSchedule_to(mCalendar.getTimeInMillis());
                setto.setText(dateFormat.format(date));
            }
        }
    };
}
