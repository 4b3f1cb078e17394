/*
 * Stores and reads the song list in the songs table through DbHelper. insertSongs seeds 13 fixed
 * rows via insertData, getItemByCat turns rows into Item objects whose file name adds ".mp3" to
 * the raw name, and deleteAllSongs empties the table. Each insert and each read opens the database
 * and closes it again before returning.
 */
package com.welvolix.myphotocallerbackground.sqLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SongHelper {
    public Context context;
    public DbHelper mDbHelper;
    /**
     * Column order is id, name, showName; getItemByCat reads by these positions, so reordering
     * this array changes what it returns.
     */
    public String[] projection = new String[]{DbStructure.SongInfo.COLUMN_SONG_ID, DbStructure.SongInfo.COLUMN_SONG_NAME, DbStructure.SongInfo.COLUMN_SONG_SHOW_NAME};

    public SongHelper(Context context) {
        this.context = context;
        this.mDbHelper = new DbHelper(context);
    }

    /**
     * The id is left out so SQLite assigns it; returns the new row id, or -1 if the insert fails.
     */
    public long insertData(Songs songs) {
        SQLiteDatabase db = this.mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DbStructure.SongInfo.COLUMN_SONG_NAME, songs.getName());
        values.put(DbStructure.SongInfo.COLUMN_SONG_SHOW_NAME, songs.getshowName());
        long newRowId = db.insert(DbStructure.SongInfo.TABLE_SONGS, null, values);
        db.close();
        return newRowId;
    }

    public ArrayList<Item> getItemByCat() {
        SQLiteDatabase db = this.mDbHelper.getReadableDatabase();
        Cursor cursor = db.query(DbStructure.SongInfo.TABLE_SONGS, this.projection, null, null, null, null, null);
        ArrayList<Item> items = new ArrayList<>();
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            return items;
        }
        // Index 2 is showName and index 1 is the raw name, so the row ("sound1", "Sound 1")
        // becomes Item("Sound 1", "sound1.mp3"). An empty table returns an empty list.
        do {
            String item_showname = cursor.getString(2);
            items.add(new Item(item_showname, cursor.getString(1) + ".mp3"));
        } while (cursor.moveToNext());
        cursor.close();
        db.close();
        return items;
    }

    public Integer deleteAllSongs() {
        // A null where clause deletes every row; the return value is how many were removed.
        return this.mDbHelper.getWritableDatabase().delete(DbStructure.SongInfo.TABLE_SONGS, null, null);
    }

    /**
     * Nothing prevents duplicates: calling this twice leaves 26 rows, since only the generated id
     * is unique.
     */
    public void insertSongs() {
        insertData(new Songs("sound1", "Sound 1"));
        insertData(new Songs("sound2", "Sound 2"));
        insertData(new Songs("sound3", "Sound 3"));
        insertData(new Songs("sound4", "Sound 4"));
        insertData(new Songs("sound5", "Sound 5"));
        insertData(new Songs("sound6", "Sound 6"));
        insertData(new Songs("sound7", "Sound 7"));
        insertData(new Songs("sound8", "Sound 8"));
        insertData(new Songs("sound9", "Sound 9"));
        insertData(new Songs("sound10", "Sound 10"));
        insertData(new Songs("sound11", "Sound 11"));
        insertData(new Songs("sound12", "Sound 12"));
        insertData(new Songs("sound13", "Sound 13"));
    }
}
