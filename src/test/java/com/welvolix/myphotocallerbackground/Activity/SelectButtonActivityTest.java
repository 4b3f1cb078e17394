/*
 * Checks the call-button set picker: four sets are listed, the first is marked on a fresh start,
 * and tapping another set writes its asset image paths to the preferences and closes the screen.
 * Preferences outlive the activity, so a second instance built in the same test shows the new
 * choice as marked.
 */
package com.welvolix.myphotocallerbackground.Activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvolix.myphotocallerbackground.TestPhone;
import com.welvolix.myphotocallerbackground.Utils.Constant;
import com.welvolix.myphotocallerbackground.Utils.Preference;
import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectButtonActivityTest {
    private static RecyclerView open() {
        // A fresh activity is built on each call, and idling 100 ms lets the list bind its rows
        // before they are read.
        PhotoCallscreen_SelectButtonActivity activity = Robolectric.buildActivity(PhotoCallscreen_SelectButtonActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity.findViewById(R.id.rcvcall);
    }

    private static int marked(RecyclerView list, int position) {
        // Gives the visibility of the selection marker on the row laid out at that position.
        return list.getChildAt(position).findViewById(R.id.loutSelected).getVisibility();
    }

    @Test
    public void pickingASetStoresItsImagesAndMarksIt() {
        RecyclerView list = open();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, marked(list, 0));

        // Sends a touch down and up at the row's centre, not performClick.
        TestPhone.tap(list, list.getChildAt(1));
        Preference preference = new Preference(TestPhone.app());
        // The second set (index 1) maps to the c1 asset folder: scall and cgreen both take image 0
        // and cred takes image 1.
        assertEquals("file:///android_asset/callbutton/c1/0.png", preference.getString(Constant.scall));
        assertEquals("file:///android_asset/callbutton/c1/0.png", preference.getString(Constant.cgreen));
        assertEquals("file:///android_asset/callbutton/c1/1.png", preference.getString(Constant.cred));
        assertTrue(((PhotoCallscreen_SelectButtonActivity) list.getContext()).isFinishing());

        RecyclerView again = open();
        assertEquals(View.GONE, marked(again, 0));
        // The stored choice moves the marker from row 0 to row 1.
        assertEquals(View.VISIBLE, marked(again, 1));
    }
}
