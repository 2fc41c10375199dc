/*
 * Caches one JSON text per key in a SQLite table named response, with one database file per name
 * given. add replaces any row with the same key, and get returns the stored text or null.
 * getGlobalResponse parses that text into a GlobalModel.
 */
package com.lz.beauty.compare.shop.support.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.lz.beauty.compare.shop.support.model.home.GlobalModel;

/**
 * Keeps the latest answer of one kind per key, so screens can show what they last loaded.
 */
public class DBManager extends SQLiteOpenHelper {

    public DBManager(Context context, String name) {
        // Schema version 1; onCreate builds the table the first time the file is opened.
        super(context, name + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE response (key TEXT PRIMARY KEY, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void add(String json, String key) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("json", json);
        // CONFLICT_REPLACE on the primary key keeps only the latest answer per key.
        getWritableDatabase().insertWithOnConflict("response", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public String get(String key) {
        try (Cursor c = getReadableDatabase().query("response", new String[]{"json"}, "key = ?", new String[]{key}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public GlobalModel getGlobalResponse(String shopId) {
        return new Gson().fromJson(get(shopId), GlobalModel.class);
    }
}
