/*
 * Robolectric tests drive the ringtone list screen through its rows and its option dialog, and
 * check what changes: the shared static media player, the play icons, the default ringtone and
 * notification settings, the copied tone files and the share intent. Each test starts from the
 * activity and list built in launch, so the fake media info, the synchronous task executor and the
 * fake media store have to be in place before the activity is set up.
 */
package com.welvolix.myphotocallerbackground.Activity;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welvolix.myphotocallerbackground.TestPhone;
import com.welvolix.myphotocallerbackground.Utils.Constant;
import com.welvolix.myphotocallerbackground.sqLite.SetTone;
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

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RingtoneActivityTest {
    private ActivityController<PhotoCallscreen_RingtoneActivity> controller;
    private RecyclerView list;

    @Before
    public void launch() {
        // Every data source reports a 3000 ms duration and no preparation delay, so the shadow
        // player treats any tone the activity hands it as playable.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Runs AsyncTasks, such as SetTone, on the calling thread, so their results are visible as
        // soon as execute or the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registers the fake media store, which keeps the values of the last insert and gives each
        // insert the next id.
        TestPhone.registerMediaStore();
        controller = Robolectric.buildActivity(PhotoCallscreen_RingtoneActivity.class).setup();
        list = controller.get().findViewById(R.id.rcvRingtone);
        // Lets the posted work after setup run, such as the list laying out its rows, so row()
        // finds children.
        settle();
    }

    private static void settle() {
        // Advances the paused main looper's clock by 100 ms, which runs everything posted or
        // delayed within that window.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View row(int position) {
        // Indexes the laid-out children, not adapter positions, so it matches a position only
        // while the list is unscrolled and that row is on screen.
        return list.getChildAt(position);
    }

    private int playIcon(int position) {
        // Reads which drawable resource the play button was last given, through the shadow
        // drawable's source resource id.
        return shadowOf(((ImageView) row(position).findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId();
    }

    private void menu(int position, int option) {
        // A click on the row body opens the option dialog, and the option is then clicked in the
        // most recent dialog.
        row(position).findViewById(R.id.relativeFull).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        settle();
    }

    private void writeSettings(int mode) {
        // Sets the write-settings app-op for this app's own uid and package: MODE_ERRORED
        // withholds the access and MODE_ALLOWED grants it.
        shadowOf(TestPhone.app().getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), TestPhone.app().getPackageName(), mode);
    }

    @Test
    public void playsOneToneAtATimeAndStopsWhenLeft() {
        // The list shows 13 tones.
        assertEquals(13, list.getAdapter().getItemCount());
        row(0).findViewById(R.id.btn_play).performClick();
        settle();
        // mediaPlayer is a static field on the activity, so one player is shared by all rows.
        assertTrue(PhotoCallscreen_RingtoneActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause, playIcon(0));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.equalizer_view).getVisibility());

        row(1).findViewById(R.id.btn_play).performClick();
        settle();
        // Starting row 1 returns row 0 to the play icon, so only one row at a time shows pause.
        assertEquals(R.drawable.ic_play, playIcon(0));
        assertEquals(R.drawable.ic_pause, playIcon(1));

        row(1).findViewById(R.id.btn_play).performClick();
        settle();
        assertFalse(PhotoCallscreen_RingtoneActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, playIcon(1));

        row(2).findViewById(R.id.btn_play).performClick();
        // Pausing right after the click, with no settle, shows that leaving the screen stops
        // playback even when it has only just started.
        controller.pause();
        assertFalse(PhotoCallscreen_RingtoneActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void setsTheToneAsRingtoneOrNotificationSoundAndNothingWithoutItsSound() {
        // A SetTone for a file that is not there must leave the default ringtone unset. The 1 and
        // the null are passed as they stand.
        new SetTone("missing.mp3", "Missing", null, 1, controller.get()).execute();
        settle();
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(TestPhone.app(), RingtoneManager.TYPE_RINGTONE));

        menu(0, R.id.relativeViewRingtone);
        assertEquals("Sound 1 is set as your ringtone", ShadowToast.getTextOfLatestToast());
        // The media-store row for the tone carries the app's name in its artist column.
        assertEquals(TestPhone.app().getString(R.string.app_name), TestPhone.Provider.inserted.getAsString("artist"));
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(TestPhone.app(), RingtoneManager.TYPE_RINGTONE);
        assertNotNull(ringtone);
        // Setting the tone leaves a copy of sound1.mp3, with content, in the folder under external
        // storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "My Photo Caller Screen/sound1.mp3").length() > 0);

        menu(2, R.id.relativeViewNotification);
        assertEquals("Sound 3 is set as your notification sound", ShadowToast.getTextOfLatestToast());
        Uri notification = RingtoneManager.getActualDefaultRingtoneUri(TestPhone.app(), RingtoneManager.TYPE_NOTIFICATION);
        assertNotNull(notification);
        // Each insert into the fake provider gets the next id, so the two stored uris can differ.
        assertFalse(notification.equals(ringtone));
    }

    @Test
    public void withoutWriteAccessTheChoiceWaitsForTheSettingsScreen() {
        writeSettings(AppOpsManager.MODE_ERRORED);
        menu(1, R.id.relativeViewRingtone);
        // With access withheld, picking ringtone sets nothing yet and shows a question dialog
        // instead.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(TestPhone.app(), RingtoneManager.TYPE_RINGTONE));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming stores the chosen file name in Constant.selFile and opens the write-settings
        // screen for a result.
        assertEquals("sound2.mp3", Constant.selFile);
        ShadowActivity.IntentForResult settings = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());

        writeSettings(AppOpsManager.MODE_ALLOWED);
        // The result code 0 is RESULT_CANCELED, yet the tone is set, so the result is handled by
        // checking the access itself, not the code.
        shadowOf(controller.get()).receiveResult(settings.intent, 0, null);
        settle();
        assertEquals("Sound 2 is set as your ringtone", ShadowToast.getTextOfLatestToast());
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(TestPhone.app(), RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void shareOffersTheToneInAChooser() {
        // Share starts a chooser that wraps an intent carrying the tone as EXTRA_STREAM.
        menu(0, R.id.relativeViewShare);
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
