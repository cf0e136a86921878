package com.ixranix.call.blocker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixranix.call.blocker.models.Contact;

import java.util.ArrayList;

/**
 * Holds the black list, the white list and the log of blocked calls, three tables of one shape.
 * Each call opens the database itself, so the helper still works after close().
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "call_blocker.db";
    private static final int DATABASE_VERSION = 1;
    /** The black list, the white list and the log, in the order of MainActivity's tabs. */
    public static final String[] TABLES = {"black_lists", "white_lists", "call_logs"};

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, "
                    + "number TEXT, block_via TEXT, c_id INTEGER DEFAULT 0, created_at TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Every row of the table, newest first.
     */
    public ArrayList<Contact> getAllContacts(String table) {
        ArrayList<Contact> contacts = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(table, null, null, null, null, null, "id DESC");
        while (cursor.moveToNext()) {
            Contact contact = new Contact();
            contact.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
            contact.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            contact.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("number")));
            contact.setBlockVia(cursor.getString(cursor.getColumnIndexOrThrow("block_via")));
            contact.setC_ID(cursor.getLong(cursor.getColumnIndexOrThrow("c_id")));
            contact.setCreatedAt(cursor.getString(cursor.getColumnIndexOrThrow("created_at")));
            contacts.add(contact);
        }
        cursor.close();
        return contacts;
    }

    /**
     * Stores the contact with created_at set to now. With skipKnown, a number that the table
     * already holds is left out, so a number stands in a list once.
     */
    public void addContact(Contact contact, String table, boolean skipKnown) {
        SQLiteDatabase db = getWritableDatabase();
        if (skipKnown) {
            Cursor cursor = db.query(table, new String[]{"id"}, "number = ?",
                    new String[]{String.valueOf(contact.getNumber())}, null, null, null);
            boolean known = cursor.getCount() > 0;
            cursor.close();
            if (known) return;
        }
        ContentValues values = new ContentValues();
        values.put("name", contact.getName());
        values.put("number", contact.getNumber());
        values.put("block_via", contact.getBlockVia());
        values.put("c_id", contact.getC_ID());
        values.put("created_at", String.valueOf(System.currentTimeMillis()));
        db.insert(table, null, values);
    }

    public void deleteContact(int id, String table) {
        getWritableDatabase().delete(table, "id = ?", new String[]{String.valueOf(id)});
    }
}
