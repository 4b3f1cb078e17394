/*
 * Robolectric tests for PhotoCallscreen_BackgroundActivity: the theme list and its selected
 * marker, the preview button on each card, and the gallery pick with its cancel and failure paths.
 * Each test launches the activity, runs the main looper for 100 ms, and then checks rows, started
 * intents and the values written to the shared preference file.
 */
package com.welvolix.myphotocallerbackground.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvolix.myphotocallerbackground.TestPhone;
import com.welvolix.myphotocallerbackground.Utils.Preference;
import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundActivityTest {
    /**
     * This reads the same preference file the activity writes, so the assertions see what a tap
     * stored.
     */
    private final Preference preference = new Preference(TestPhone.app());

    private PhotoCallscreen_BackgroundActivity launch() {
        PhotoCallscreen_BackgroundActivity activity = Robolectric.buildActivity(PhotoCallscreen_BackgroundActivity.class).setup().get();
        // Advancing the looper 100 ms runs the work posted during setup before the rows are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /**
     * position is a child index, which matches the adapter position only while the list is
     * scrolled to the top.
     */
    private static int visibility(RecyclerView list, int position, int id) {
        return list.getChildAt(position).findViewById(id).getVisibility();
    }

    @Test
    public void listsTheThemesMarksTheStoredOneAndStoresATappedOne() {
        PhotoCallscreen_BackgroundActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.rcvbg);
        // With nothing stored, the second theme (child 1) carries the selected marker.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.GONE, visibility(list, 0, R.id.loutSelected));
        assertEquals(View.VISIBLE, visibility(list, 1, R.id.loutSelected));

        // Tapping the first theme stores its asset path, marks it as not coming from the gallery,
        // sets defaultCheck, copies the image to a non-empty file at bgThemePath, and finishes
        // with RESULT_OK.
        TestPhone.tap(list, list.getChildAt(0));
        assertEquals("theme/bg1.jpg", preference.getString("bgTheme"));
        assertFalse(preference.getBoolean("boolTheme"));
        assertTrue(preference.getBoolean("defaultCheck"));
        assertTrue(new File(preference.getString("bgThemePath")).length() > 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // A fresh launch now marks the first row, so the marker follows the stored bgTheme.
        assertEquals(View.VISIBLE, visibility(launch().<RecyclerView>findViewById(R.id.rcvbg), 0, R.id.loutSelected));
    }

    @Test
    public void cardOpensThePreviewOfItsImage() {
        PhotoCallscreen_BackgroundActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.rcvbg);
        // The third card's relvid view opens the preview and passes that card's image,
        // theme/bg3.jpg, as OffLineUri.
        list.getChildAt(2).findViewById(R.id.relvid).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoCallscreen_BackgroundPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("theme/bg3.jpg", preview.getStringExtra("OffLineUri"));
    }

    @Test
    public void galleryPickIsStoredCancelKeepsAllAndNoCursorOrPathCloses() throws Exception {
        // A real 20 by 20 PNG is written to the cache directory, and its path is given to
        // TestPhone before the gallery is registered.
        File picked = new File(TestPhone.app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TestPhone.pickedPath = picked.getPath();
        TestPhone.registerGallery();

        PhotoCallscreen_BackgroundActivity activity = launch();
        activity.findViewById(R.id.ivoption).performClick();
        // The option icon starts an ACTION_PICK request with request code 20.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(20, pick.requestCode);

        // A cancelled pick leaves the activity open and stores nothing.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        assertNull(preference.getString("bgTheme"));

        Uri image = Uri.parse("content://" + TestPhone.GALLERY + "/picked/1");
        // A URI under the registered gallery authority is stored as given, with boolTheme set, and
        // the activity finishes.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image.toString(), preference.getString("bgTheme"));
        assertTrue(preference.getBoolean("boolTheme"));
        assertTrue(activity.isFinishing());

        PhotoCallscreen_BackgroundActivity other = launch();
        // A URI that no provider serves shows the no_image toast and finishes with
        // RESULT_CANCELED.
        shadowOf(other).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
        assertEquals(TestPhone.app().getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertTrue(other.isFinishing());

        PhotoCallscreen_BackgroundActivity noPath = launch();
        // The /contacts URI under the gallery authority yields no file path, so the activity also
        // finishes with RESULT_CANCELED.
        shadowOf(noPath).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://" + TestPhone.GALLERY + "/contacts")));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noPath).getResultCode());
        assertTrue(noPath.isFinishing());
    }
}
