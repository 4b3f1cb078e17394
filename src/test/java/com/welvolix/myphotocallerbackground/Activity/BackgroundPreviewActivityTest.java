/*
 * Robolectric tests for PhotoCallscreen_BackgroundPreviewActivity and the contact list it opens.
 * They cover ringing, vibration, flash blinking, hiding the controls, and the set-for dialog's
 * choices of all contacts or picked individuals. Before each test, every media source gets a 3000
 * ms duration, AsyncTasks run inline, and test contacts are registered. The preview helper then
 * launches the activity with theme/bg1.jpg and from reset to 0. Per-number backgrounds are checked
 * in the separate VideoSave preference file.
 */
package com.welvolix.myphotocallerbackground.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvolix.myphotocallerbackground.Contact.ContactAdapter;
import com.welvolix.myphotocallerbackground.TestPhone;
import com.welvolix.myphotocallerbackground.Utils.Preference;
import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPreviewActivityTest {
    private final Preference preference = new Preference(TestPhone.app());
    /**
     * VideoSave maps a phone number to the background chosen for that contact.
     */
    private final SharedPreferences videoSave = TestPhone.app().getSharedPreferences("VideoSave", Context.MODE_PRIVATE);

    @Before
    public void phone() {
        // MediaInfo(3000, 0) gives every source a 3000 ms duration and no preparation delay, so
        // playback can start during setup.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Running each AsyncTask on the calling thread makes work such as loading the contacts
        // finish before execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestPhone.registerContacts();
    }

    private ActivityController<PhotoCallscreen_BackgroundPreviewActivity> preview() {
        // from is static and outlives a launch, so it is reset before every preview is built.
        PhotoCallscreen_BackgroundPreviewActivity.from = 0;
        Intent intent = new Intent(TestPhone.app(), PhotoCallscreen_BackgroundPreviewActivity.class).putExtra("OffLineUri", "theme/bg1.jpg");
        return Robolectric.buildActivity(PhotoCallscreen_BackgroundPreviewActivity.class, intent).setup();
    }

    /**
     * Opens the set-for dialog with btnSetForAll and clicks the chosen option in the newest
     * dialog.
     */
    private static void choose(Activity activity, int option) {
        activity.findViewById(R.id.btnSetForAll).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(option).performClick();
    }

    @Test
    public void previewRingsVibratesTogglesItsButtonsAndStopsWhenLeft() {
        preference.setBoolean("vibrate", true);
        ActivityController<PhotoCallscreen_BackgroundPreviewActivity> controller = preview();
        PhotoCallscreen_BackgroundPreviewActivity activity = controller.get();
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        // With vibrate on, the preview both rings and vibrates as soon as setup ends.
        assertTrue(activity.player.isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());

        // The first tap on videoLay hides the controls, and the second shows them again.
        activity.findViewById(R.id.videoLay).performClick();
        assertEquals(View.GONE, activity.btnSetForAll.getVisibility());
        activity.findViewById(R.id.videoLay).performClick();
        assertEquals(View.VISIBLE, activity.ivBack.getVisibility());

        // Going back stops the vibration, drops the player and finishes.
        activity.ivBack.performClick();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(activity.player);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flashBlinksWhileTheFlashSettingIsOnAndOnceAgainAfterAPause() {
        preference.setBoolean("flash", true);
        ActivityController<PhotoCallscreen_BackgroundPreviewActivity> controller = preview();
        PhotoCallscreen_BackgroundPreviewActivity activity = controller.get();
        boolean lit = activity.isFlashOn;
        // Each 300 ms of looper time flips isFlashOn, so two steps bring it back to its starting
        // value.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(!lit, activity.isFlashOn);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(lit, activity.isFlashOn);

        // After a pause and resume, idle runs the tasks that are due at once, and then blinking
        // carries on.
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        lit = activity.isFlashOn;
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(!lit, activity.isFlashOn);
        // The camera is read from the private field named camera; the pause must not have released
        // it.
        assertFalse(shadowOf((Camera) ReflectionHelpers.getField(activity, "camera")).isReleased());
    }

    @Test
    public void withoutADefaultRingtoneTheFlashBlinksAndThePickerReturns() throws Exception {
        // Loading the default ringtone now throws an IOException, yet the flash still blinks.
        ShadowMediaPlayer.addException(DataSource.toDataSource(TestPhone.app(), Settings.System.DEFAULT_RINGTONE_URI), new IOException());
        preference.setBoolean("flash", true);
        PhotoCallscreen_BackgroundPreviewActivity activity = preview().get();
        boolean lit = activity.isFlashOn;
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(!lit, activity.isFlashOn);

        // Access is granted so that the individual choice opens the contact picker instead of
        // asking for permissions.
        TestPhone.grantAccess();
        choose(activity, R.id.loutAnIndividual);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // After a cancelled pick, the activity holds no player.
        assertNull(activity.player);
    }

    @Test
    public void allContactsStoresTheBackgroundOnlyWithAccess() {
        PhotoCallscreen_BackgroundPreviewActivity denied = preview().get();
        // Without access, nothing is stored and six permissions are requested.
        choose(denied, R.id.loutAllContacts);
        assertNull(preference.getString("coloruri"));
        assertEquals(6, shadowOf(denied).getLastRequestedPermission().requestedPermissions.length);

        TestPhone.grantAccess();
        PhotoCallscreen_BackgroundPreviewActivity activity = preview().get();
        // With access, the all-contacts choice stores the background as coloruri, sets isColor and
        // checkAllConService, clears alvideo, and opens the home screen.
        choose(activity, R.id.loutAllContacts);
        assertEquals("theme/bg1.jpg", preference.getString("coloruri"));
        assertTrue(preference.getBoolean("isColor"));
        assertFalse(preference.getBoolean("alvideo"));
        assertTrue(preference.getBoolean("checkAllConService"));
        assertEquals(PhotoCallscreen_HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private PhotoCallscreen_ContactListActivity contactList(Intent intent) {
        PhotoCallscreen_ContactListActivity list = Robolectric.buildActivity(PhotoCallscreen_ContactListActivity.class, intent).setup().get();
        // The looper runs for 100 ms so the list has loaded and bound its rows.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    @Test
    public void anIndividualIsChosenFromTheContactsAndStoredForTheirNumber() {
        TestPhone.grantAccess();
        PhotoCallscreen_BackgroundPreviewActivity activity = preview().get();
        choose(activity, R.id.loutAnIndividual);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The picker intent carries the background to apply as SetVideoURI.
        assertEquals("theme/bg1.jpg", pick.intent.getStringExtra("SetVideoURI"));

        PhotoCallscreen_ContactListActivity list = contactList(pick.intent);
        RecyclerView rows = list.findViewById(R.id.rcvclist);
        // The two registered contacts make two rows. Clicking the second one and then Done returns
        // RESULT_OK with that number in Data_V.
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).findViewById(R.id.linearitem).performClick();
        list.findViewById(R.id.loutDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent chosen = shadowOf(list).getResultIntent();
        assertEquals(Arrays.asList("555-0102"), chosen.getSerializableExtra("Data_V"));

        // Feeding that result back to the preview stores the background under 555-0102 only.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        assertEquals("theme/bg1.jpg", videoSave.getString("555-0102", null));
        assertNull(videoSave.getString("555-0101", null));
    }

    @Test
    public void contactListPreselectsStoredNumbersTogglesAllOnceLoadedRefusesAnEmptyDoneAndFilters() throws Exception {
        // With tasks discarded, the contacts never load, and clicking select-all before loading
        // must not throw.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        contactList(new Intent()).findViewById(R.id.loutCheckClick).performClick();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // commit writes synchronously, so the stored number is present before the list reads it.
        // The list preselects each number whose saved background equals SetVideoURI.
        videoSave.edit().putString("555-0101", "theme/bg4.jpg").commit();
        PhotoCallscreen_ContactListActivity list = contactList(new Intent().putExtra("SetVideoURI", "theme/bg4.jpg"));
        assertEquals(new ArrayList<>(Arrays.asList("555-0101")), list.selectedContacts);

        // Once loaded, the first select-all click selects both contacts and the second clears
        // them.
        list.findViewById(R.id.loutCheckClick).performClick();
        assertEquals(2, list.selectedContacts.size());
        list.findViewById(R.id.loutCheckClick).performClick();
        assertTrue(list.selectedContacts.isEmpty());

        // Done with nothing selected shows a toast and keeps the list open.
        list.findViewById(R.id.loutDone).performClick();
        assertEquals("Please Select Any Contact", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());

        // Filter.filter works on a background thread, so the test waits until only Bob remains.
        // The result is read from the static adfiltered list.
        list.adapter.getFilter().filter("bo");
        TestPhone.settleUntil(() -> list.adapter.getItemCount() == 1);
        assertEquals("Bob", ContactAdapter.adfiltered.get(0).getName());
    }
}
