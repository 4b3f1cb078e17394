/*
 * Robolectric tests for PhotoCallscreen_HomeActivity and its daily reminder. They cover the
 * first-launch disclaimer and permission flow, the autostart dialog on listed brands, the caller
 * and settings switches, the stored background thumbnail, the row navigation, and the alarm that
 * posts the notification. receiveAt changes the default time zone to control the hour
 * AlarmReceiver sees, so the zone captured at construction is restored after every test.
 */
package com.welvolix.myphotocallerbackground.Activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.welvolix.myphotocallerbackground.Service.AlarmReceiver;
import com.welvolix.myphotocallerbackground.Service.DailyService;
import com.welvolix.myphotocallerbackground.TestPhone;
import com.welvolix.myphotocallerbackground.Utils.Preference;
import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Preference preference = new Preference(TestPhone.app());
    private final TimeZone timeZone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(timeZone);
    }

    private PhotoCallscreen_HomeActivity launch() {
        return Robolectric.buildActivity(PhotoCallscreen_HomeActivity.class).setup().get();
    }

    /**
     * Returns the drawable resource the ImageView was built from, so on and off icons can be
     * compared by id.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void disclaimerOnFirstLaunchOnlyThenAccessPromptsWhileMissingAndAskable() {
        // The first launch shows a disclaimer that cannot be cancelled and asks for no permissions
        // yet.
        PhotoCallscreen_HomeActivity home = launch();
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        assertFalse(shadowOf(disclaimer).isCancelable());
        assertNull(shadowOf(home).getLastRequestedPermission());

        // Confirming the disclaimer closes it and requests six permissions.
        disclaimer.findViewById(R.id.okay).performClick();
        assertFalse(disclaimer.isShowing());
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(6, asked.requestedPermissions.length);
        // Request code 100 with all six denied (-1). Without a rationale flag no new request is
        // made, so the same request object remains.
        int[] denied = {-1, -1, -1, -1, -1, -1};
        home.onRequestPermissionsResult(100, asked.requestedPermissions, denied);
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        // Once READ_CONTACTS reports a rationale, a second denial asks again. By then the
        // overlay-permission screen and then the notification-listener screen have been started.
        home.onRequestPermissionsResult(100, asked.requestedPermissions, denied);
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", shadowOf(home).getNextStartedActivity().getAction());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(home).getNextStartedActivity().getAction());

        ShadowDialog.reset();
        shadowOf(TestPhone.app()).clearNextStartedActivities();
        TestPhone.grantAccess();
        // With access granted and the disclaimer already confirmed, a new launch shows no dialog,
        // asks for nothing and starts nothing.
        PhotoCallscreen_HomeActivity again = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void autostartDialogOnListedMakersUntilSkipped() {
        // Brand vivo is one of the listed makers, so the autostart dialog follows the disclaimer.
        ShadowBuild.setBrand("vivo");
        TestPhone.grantAccess();
        PhotoCallscreen_HomeActivity home = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.okay).performClick();
        Dialog autostart = ShadowDialog.getLatestDialog();
        assertTrue(autostart.isShowing());

        ((CheckBox) autostart.findViewById(R.id.skip)).setChecked(true);
        // With skip checked, allow stores checked under skipMessage and opens a screen in
        // com.vivo.permissionmanager. A later deviceCheck then shows no dialog.
        autostart.findViewById(R.id.tvallow).performClick();
        assertEquals("checked", preference.getString("skipMessage"));
        assertEquals("com.vivo.permissionmanager", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());

        ShadowDialog.reset();
        home.deviceCheck();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void callerSwitchStartsOnAndFlipsInCall() {
        PhotoCallscreen_HomeActivity home = launch();
        ImageView callerId = home.findViewById(R.id.callerIdIV);
        // inCall is unset at first, yet the switch shows on.
        assertEquals(R.drawable.ic_on1, icon(callerId));

        home.findViewById(R.id.RLoutCallerId).performClick();
        // Reading with a default of true proves that the click stored false rather than leaving
        // the key unset.
        assertFalse(preference.getBoolean("inCall", true));
        assertEquals(R.drawable.ic_off1, icon(callerId));

        home.findViewById(R.id.RLoutCallerId).performClick();
        assertTrue(preference.getBoolean("inCall"));
        assertEquals(R.drawable.ic_on1, icon(callerId));
    }

    @Test
    public void settingsDialogFlipsFlashAndVibration() {
        PhotoCallscreen_HomeActivity home = launch();
        home.findViewById(R.id.imgSetting).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();

        // Flash starts off and one click turns it on.
        settings.findViewById(R.id.lout_Flash).performClick();
        assertTrue(preference.getBoolean("flash"));
        assertEquals(R.drawable.ic_on1, icon(settings.findViewById(R.id.img_Flash)));

        // Vibration starts on; clicking twice turns it off and on again, and turning it on
        // vibrates the phone.
        settings.findViewById(R.id.lout_Vibrate).performClick();
        assertFalse(preference.getBoolean("vibrate"));
        assertEquals(R.drawable.ic_off1, icon(settings.findViewById(R.id.img_Vibrate)));
        settings.findViewById(R.id.lout_Vibrate).performClick();
        assertTrue(preference.getBoolean("vibrate"));
        assertTrue(shadowOf(home.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void backgroundsRowShowsTheStoredBackground() throws Exception {
        // A real JPEG is written and its path stored, and the thumbnail loads asynchronously, so
        // the test waits for a drawable.
        File copy = new File(TestPhone.app().getCacheDir(), "copy.jpg");
        try (FileOutputStream out = new FileOutputStream(copy)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        preference.setString("bgThemePath", copy.getPath());
        ImageView theme = launch().findViewById(R.id.themeIV);
        TestPhone.settleUntil(() -> theme.getDrawable() != null);
        assertNotNull(theme.getDrawable());
    }

    @Test
    public void rowsOpenTheirScreens() {
        PhotoCallscreen_HomeActivity home = launch();
        home.findViewById(R.id.linearPreview).performClick();
        assertEquals(PhotoCallscreen_BackgroundPreviewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.linearSetBG).performClick();
        // The set-background row starts its screen for a result, with request code 11.
        assertEquals(11, shadowOf(home).getNextStartedActivityForResult().requestCode);
        home.findViewById(R.id.linerRingtone).performClick();
        assertEquals(PhotoCallscreen_RingtoneActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ((android.view.View) home.findViewById(R.id.txtCallButtons).getParent()).performClick();
        assertEquals(PhotoCallscreen_SelectButtonActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeStartsTheDailyReminderWhichArmsAndCancelsTheAlarm() {
        launch();
        // Launching home starts DailyService. Creating the service schedules an alarm, and
        // destroying it cancels the alarm.
        assertEquals(DailyService.class.getName(), shadowOf(TestPhone.app()).getNextStartedService().getComponent().getClassName());
        ServiceController<DailyService> daily = Robolectric.buildService(DailyService.class).create();
        shadowOf(getMainLooper()).idle();
        AlarmManager alarms = TestPhone.app().getSystemService(AlarmManager.class);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        daily.destroy();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    private void receiveAt(int hour) {
        // The offset makes the local hour equal hour. Example: at UTC hour 14, hour 9 gives (9 -
        // 14) * 3600 * 1000 = -18,000,000 ms.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((hour - utcHour) * 3600 * 1000, "test"));
        new AlarmReceiver().onReceive(TestPhone.app(), new Intent());
    }

    @Test
    public void reminderPostsOncePerListedHourAndOpensHome() {
        NotificationManager manager = (NotificationManager) TestPhone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        receiveAt(9);
        // Two receipts within hour 9 post only one notification, and it opens the home screen.
        receiveAt(9);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(PhotoCallscreen_HomeActivity.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // Hour 10 is not a listed hour, and afterwards daily_pref reads false.
        receiveAt(10);
        assertFalse(preference.getBoolean(AlarmReceiver.daily_pref));
        // Hour 18 posts a second notification, for two in all.
        receiveAt(18);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
    }
}
