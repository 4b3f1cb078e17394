/*
 * Sets up the ringtone activity twice and then reads the songs table directly. The count of 13
 * shows the table is filled once, not once per start, and the last item shows how each entry's
 * display text and file name are read back.
 */
package com.welvolix.myphotocallerbackground.sqLite;

import com.welvolix.myphotocallerbackground.Activity.PhotoCallscreen_RingtoneActivity;
import com.welvolix.myphotocallerbackground.TestPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SongHelperTest {
    @Test
    public void songsTableIsFilledOnceAndReadBackAsTones() {
        Robolectric.buildActivity(PhotoCallscreen_RingtoneActivity.class).setup();
        // Second start: if the table were filled again, the count below would be 26.
        Robolectric.buildActivity(PhotoCallscreen_RingtoneActivity.class).setup();
        ArrayList<Item> items = new SongHelper(TestPhone.app()).getItemByCat();
        assertEquals(13, items.size());
        // The 13th entry is at index 12 and pairs "Sound 13" with sound13.mp3.
        assertEquals("Sound 13", items.get(12).dText);
        assertEquals("sound13.mp3", items.get(12).fileName);
    }
}
