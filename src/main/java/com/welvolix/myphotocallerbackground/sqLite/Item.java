/*
 * Pairs a song's display text with its file name, as built by SongHelper.getItemByCat.
 */
package com.welvolix.myphotocallerbackground.sqLite;

public class Item {
    public String dText;
    public String fileName;

    public Item(String dText, String fileName) {
        this.dText = dText;
        this.fileName = fileName;
    }
}
