/*
 * Holds the SQL text and the table and column names for the songs table used by DbHelper and
 * SongHelper.
 */
package com.welvolix.myphotocallerbackground.sqLite;

import android.provider.BaseColumns;

public class DbStructure {
    private static final String COMMA_SEP = ",";
    private static final String TEXT_TYPE = " TEXT";
    /**
     * Expands to CREATE TABLE songs(id INTEGER PRIMARY KEY,name TEXT,showName TEXT). As an INTEGER
     * PRIMARY KEY, id takes SQLite's row id, so inserts that leave it out get a new number.
     */
    public static final String SQL_CREATE_SONG_INFO="CREATE TABLE " + SongInfo.TABLE_SONGS + "(" +
            SongInfo.COLUMN_SONG_ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
            SongInfo.COLUMN_SONG_NAME + TEXT_TYPE + COMMA_SEP +
            SongInfo.COLUMN_SONG_SHOW_NAME + TEXT_TYPE +
            ")";
    public static final String SQL_DELETE_SONG_INFO="DROP TABLE IF EXISTS " + SongInfo.TABLE_SONGS;

    public static abstract class SongInfo implements BaseColumns {
        public static final String TABLE_SONGS = "songs";
        public static final String COLUMN_SONG_ID = "id";
        public static final String COLUMN_SONG_NAME = "name";
        public static final String COLUMN_SONG_SHOW_NAME = "showName";
    }
}
