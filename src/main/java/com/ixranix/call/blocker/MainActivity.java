/*
 * Shows three lists (the black list, the white list and the log of blocked calls), each read from
 * the DatabaseHelper table at the same index of TABLES, with a radio group that shows one list at
 * a time. The tab buttons, list views, adapters and TABLES are parallel by index, so showTab,
 * loadList and each SelectionMode work on one index. Every resume reads the lists again. The add
 * action fills the current tab from the phone's call log through a dialog, and a list's selection
 * mode deletes rows from both adapter and table. On first start it asks once for permissions and
 * the call-screening role.
 */
package com.ixranix.call.blocker;

import android.Manifest;
import android.app.AlertDialog;
import android.app.role.RoleManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.format.DateFormat;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.ixranix.call.blocker.adapters.CallLogAdapter;
import com.ixranix.call.blocker.adapters.MultiListAdapter;
import com.ixranix.call.blocker.db.DatabaseHelper;
import com.ixranix.call.blocker.models.Contact;

import java.util.ArrayList;

/**
 * The launcher screen: the black list, the white list and the log of blocked calls, one tab each.
 * The int extra "TAB" picks the tab shown.
 */
public class MainActivity extends AppCompatActivity {

    /** The table of each tab, in tab order. */
    static final String[] TABLES = DatabaseHelper.TABLES;
    static final int ROLE_REQUEST = 1;

    RadioGroup tabs;
    /**
     * Index of the shown tab; onCreateOptionsMenu reads it to hide add on the log tab, and
     * showCallLog adds into its table.
     */
    int currentTab;
    /**
     * One list view and one adapter per table, at the table's index; loadList replaces the adapter
     * each time it runs.
     */
    ListView[] lists = new ListView[TABLES.length];
    CallLogAdapter[] adapters = new CallLogAdapter[TABLES.length];
    DatabaseHelper databaseHelper;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        databaseHelper = new DatabaseHelper(this);
        session = new SessionManager(this);

        // Must hold one id per table, in TABLES order, since the loop indexes it up to
        // TABLES.length.
        int[] listIds = {R.id.list_black, R.id.list_white, R.id.list_log};
        for (int i = 0; i < TABLES.length; i++) {
            lists[i] = findViewById(listIds[i]);
            lists[i].setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            // Each list gets its own listener bound to its index, so a deletion touches only that
            // list's adapter and table.
            lists[i].setMultiChoiceModeListener(new SelectionMode(i));
        }
        tabs = findViewById(R.id.tabs);
        // The listener is registered before the button below is checked, so that check is what
        // calls showTab for the first tab shown. The TAB extra, 0 when absent, must be a child
        // index of the group.
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's position in the group is the tab index, so the buttons must
                // sit in TABLES order.
                showTab(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        ((RadioButton) tabs.getChildAt(getIntent().getIntExtra("TAB", 0))).setChecked(true);

        // The flag is stored by SessionManager and outlives this instance, so the request runs on
        // the first start only.
        if (!session.isRequestCompleted()) {
            requestPermissionsAndRole();
        }
    }

    /**
     * Reads every list again, so that a call blocked while the screen was away shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        for (int i = 0; i < TABLES.length; i++) {
            // loadList builds a new adapter, which also drops any selection the old adapter held.
            loadList(i);
        }
    }

    private void showTab(int tab) {
        currentTab = tab;
        for (int i = 0; i < TABLES.length; i++) {
            lists[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
        }
        // Rebuilds the menu so onCreateOptionsMenu sees the new currentTab and hides or shows add.
        invalidateOptionsMenu();
    }

    private void loadList(int tab) {
        // Rows come newest first (id DESC). The adapter is replaced, not refilled, and
        // SelectionMode reads adapters[tab] on each call, so it always acts on the current one.
        adapters[tab] = new CallLogAdapter(this, R.layout.list_call_log, databaseHelper.getAllContacts(TABLES[tab]));
        lists[tab].setAdapter(adapters[tab]);
    }

    /**
     * Asks once for what the jobs need: the runtime permissions and, on Android 10 and up, the
     * call-screening role, so that the system hands calls to CallScreenServices.
     */
    private void requestPermissionsAndRole() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.READ_CALL_LOG);
        permissions.add(Manifest.permission.READ_CONTACTS);
        permissions.add(Manifest.permission.CALL_PHONE);
        // ANSWER_PHONE_CALLS exists from API 26 (O) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            permissions.add(Manifest.permission.ANSWER_PHONE_CALLS);
        }
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 0);

        // RoleManager and the call-screening role exist from API 29 (Q); the role screen is
        // started only while the role is not held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = getSystemService(RoleManager.class);
            if (!roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                startActivityForResult(roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING), ROLE_REQUEST);
            }
        }
        // Set straight after asking, not after the answers, so a refused permission or role is not
        // asked for again on later starts.
        session.setRequestCompleted(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Numbers are added to the two lists only, not to the log of blocked calls.
        menu.findItem(R.id.action_add).setVisible(currentTab < 2);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                showCallLog();
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingActivity.class));
                return true;
            case R.id.action_schedule:
                startActivity(new Intent(this, ScheduledBlock.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists the phone's call log; OK adds each checked entry to the current tab's table.
     */
    private void showCallLog() {
        // Captured when the dialog opens, so OK adds to the tab that was shown then.
        final int tab = currentTab;
        final ArrayList<Contact> calls = readCallLog();
        ListView listView = new ListView(this);
        listView.setAdapter(new MultiListAdapter(this, calls));

        new AlertDialog.Builder(this)
                .setTitle(R.string.call_log)
                .setView(listView)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (Contact contact : calls) {
                            if (contact.isSelected()) {
                                // With skipKnown true, a number the table already holds is not
                                // added twice, so picking the same call again leaves one row.
                                databaseHelper.addContact(contact, TABLES[tab], true);
                            }
                        }
                        // Reloads so the new rows show at the top.
                        loadList(tab);
                    }
                })
                .show();
    }

    /**
     * The phone's call log, newest first, with the name and id of each number that is a saved
     * contact. Without the permissions it is empty.
     */
    private ArrayList<Contact> readCallLog() {
        ArrayList<Contact> calls = new ArrayList<>();
        try {
            // Only number, date and type are read, in that column order, which the getString(0),
            // getLong(1) and getInt(2) calls rely on; DATE DESC puts the newest call first.
            Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE},
                    null, null, CallLog.Calls.DATE + " DESC");
            // A null cursor from the provider gives an empty list.
            if (cursor == null) return calls;
            while (cursor.moveToNext()) {
                Contact contact = new Contact();
                contact.setNumber(cursor.getString(0));
                // hh is the 12-hour clock and aaa the AM/PM marker, in the device's default time
                // zone.
                contact.setDate(DateFormat.format("yyyy-MM-dd hh:mm aaa", cursor.getLong(1)).toString());
                contact.setType(callType(cursor.getInt(2)));
                // Every entry from this source gets the call_log string as its block_via, which
                // addContact stores.
                contact.setBlockVia(getString(R.string.call_log));

                // One PhoneLookup query per entry; the number is URI-encoded so characters such as
                // + or # stay in the path. With no match, C_ID keeps its 0 and the name stays
                // null.
                Cursor saved = getContentResolver().query(
                        Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contact.getNumber())),
                        new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME},
                        null, null, null);
                if (saved != null) {
                    if (saved.moveToFirst()) {
                        contact.setC_ID(saved.getLong(0));
                        contact.setName(saved.getString(1));
                    }
                    saved.close();
                }
                calls.add(contact);
            }
            cursor.close();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return calls;
    }

    /**
     * Maps a CallLog.Calls type to the label that Contact.type holds; every other type,
     * INCOMING_TYPE included, becomes INCOMING.
     */
    private static String callType(int type) {
        switch (type) {
            case CallLog.Calls.OUTGOING_TYPE:
                return "OUTGOING";
            case CallLog.Calls.MISSED_TYPE:
                return "MISSED";
            case CallLog.Calls.REJECTED_TYPE:
                return "REJECTED";
            case CallLog.Calls.BLOCKED_TYPE:
                return "BLOCKED";
            default:
                return "INCOMING";
        }
    }

    /**
     * Selection of rows in a tab's list: the delete action removes them from the list and the
     * table.
     */
    private class SelectionMode implements AbsListView.MultiChoiceModeListener {

        /**
         * Index of the list, adapter and table this listener serves.
         */
        private final int tab;

        SelectionMode(int tab) {
            this.tab = tab;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // Called once per change, so toggling keeps the adapter's selection in step with the
            // list's checks; with 2 rows checked the title is the selected string formatted with
            // 2.
            adapters[tab].toggleSelection(position);
            mode.setTitle(getString(R.string.selected, adapters[tab].getSelectedCount()));
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.select, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false because the menu needs no update after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Only delete is handled; other items return false and the action mode stays.
            if (item.getItemId() != R.id.action_delete) return false;
            // Keys are list positions, which SparseBooleanArray holds in ascending order.
            SparseBooleanArray selected = adapters[tab].getSelectedIds();
            // Highest position first, so the positions still to delete stay valid.
            for (int i = selected.size() - 1; i >= 0; i--) {
                Contact contact = adapters[tab].getItem(selected.keyAt(i));
                // Each row is deleted by its database id, then removed from the adapter by object,
                // so the list updates without a reload.
                databaseHelper.deleteContact(contact.getId(), TABLES[tab]);
                adapters[tab].remove(contact);
            }
            // Finishing the mode calls onDestroyActionMode, which clears the selection.
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            adapters[tab].removeSelection();
        }
    }
}
