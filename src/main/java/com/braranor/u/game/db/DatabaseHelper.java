/*
 * Owns the app's single SQLite file, game.db, at version 1, and creates GameTable on first open.
 * getDatabase lazily builds the helper with the application context and caches one writable
 * connection that all callers share. Both static accessors are synchronized, so concurrent first
 * calls create only one helper and one connection.
 */
package com.braranor.u.game.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braranor.u.game.GameApplication;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;
    private static SQLiteDatabase database;

    private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public synchronized static SQLiteDatabase getDatabase() {
        if (database == null) {
            database = getInstance().getWritableDatabase();
        }
        return database;
    }

    private synchronized static DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(GameApplication.getContext(), "game.db", null, 1);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            db.beginTransaction();
            // gameid is UNIQUE, which lets GameDao's replace-on-conflict insert overwrite a saved
            // game instead of duplicating it; play_num is stored as text.
            db.execSQL("CREATE TABLE IF NOT EXISTS GameTable (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "gameid VARCHAR(10) UNIQUE, name VARCHAR(30), categories VARCHAR(20), "
                    + "image_url TEXT, url TEXT, play_num VARCHAR(10), main_color VARCHAR(16), createdate VARCHAR(30) )");
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
