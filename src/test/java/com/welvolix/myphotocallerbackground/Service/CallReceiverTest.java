/*
 * Sends phone-state and media-button broadcasts to the app and checks which service starts or
 * stops, what the caller overlay shows, how the flash blinks and how music volume changes. Access
 * grants and the two fake contacts come from TestPhone. The settings come from Preference and from
 * the "VideoSave" shared preferences, which map a number to a theme image. FlashHelper.isFlashOn
 * is static, so the flash checks read state that the receiver and service share.
 */
package com.welvolix.myphotocallerbackground.Service;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welvolix.myphotocallerbackground.TestPhone;
import com.welvolix.myphotocallerbackground.Utils.Preference;
import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {
    private final Preference preference = new Preference(TestPhone.app());

    private static void broadcast(Intent intent) {
        // Broadcasts are delivered on the main looper, so idling runs the receivers before any
        // check.
        TestPhone.app().sendBroadcast(intent);
        shadowOf(getMainLooper()).idle();
    }

    private static void phoneState(String state, String number) {
        // "incoming_number" is the string key of TelephonyManager.EXTRA_INCOMING_NUMBER.
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra("incoming_number", number));
    }

    private static Intent startedService() {
        // Takes the next started service off the queue, so each call consumes one start and gives
        // null once none are left.
        return shadowOf(TestPhone.app()).getNextStartedService();
    }

    private static View overlay() {
        // The service is only created, not started, so the overlay it shows comes from onCreate
        // and from the state the broadcast left.
        ServiceController<CallerService> controller = Robolectric.buildService(CallerService.class).create();
        shadowOf(getMainLooper()).idle();
        return controller.get().incomingLay;
    }

    @Test
    public void ringingShowsTheCallerScreenAndItsButtonsHideIt() {
        TestPhone.grantAccess();
        TestPhone.registerContacts();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555-0101");
        assertEquals(CallerService.class.getName(), startedService().getComponent().getClassName());

        View declined = overlay();
        assertTrue(declined.isAttachedToWindow());
        assertEquals("Anna", ((TextView) declined.findViewById(R.id.nameTV)).getText().toString());
        assertEquals("555-0101", ((TextView) declined.findViewById(R.id.numberTV)).getText().toString().trim());
        // The fake contact lookup gives a null photo_uri, so the photo view is hidden.
        assertEquals(View.GONE, declined.findViewById(R.id.photoIV).getVisibility());
        declined.findViewById(R.id.decline).performClick();
        // Gives the delayed hiding 300 ms to run after the click.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, declined.getVisibility());

        View accepted = overlay();
        accepted.findViewById(R.id.accept).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, accepted.getVisibility());
    }

    @Test
    public void unknownNumberIsNamedSo() {
        TestPhone.grantAccess();
        TestPhone.registerContacts();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555-0199");
        // 555-0199 is not among the fake contacts, so the lookup cursor is empty and the name
        // falls back to "Unknown number".
        assertEquals("Unknown number", ((TextView) overlay().findViewById(R.id.nameTV)).getText().toString());
    }

    @Test
    public void withoutAccessNothingStarts() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555-0101");
        // Without grantAccess, ringing starts no service.
        assertNull(startedService());
    }

    @Test
    public void flashBlinksWhileRingingAndOffhookStopsItAndTheService() {
        TestPhone.grantAccess();
        preference.setBoolean("flash", true);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555-0101");
        // The flash is on at once, off after 300 ms and on again after 600 ms, so the checks see a
        // 300 ms toggle.
        assertTrue(FlashHelper.isFlashOn);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(FlashHelper.isFlashOn);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(FlashHelper.isFlashOn);

        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals(CallerService.class.getName(), shadowOf(TestPhone.app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(FlashHelper.isFlashOn);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        // Offhook stops CallerService and turns the flash off, and 600 ms later it is still off,
        // so no toggle is left pending.
        assertFalse(FlashHelper.isFlashOn);
    }

    @Test
    public void ringingDuringACallStartsNothing() {
        TestPhone.grantAccess();
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        // The earlier offhook broadcast makes this ringing start nothing.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555-0101");
        assertNull(startedService());
    }

    @Test
    public void withoutAllContactsOnlyStoredNumbersGetTheScreen() {
        TestPhone.grantAccess();
        preference.setBoolean("checkAllConService", false);
        // commit writes synchronously, so the receiver sees the stored number at once.
        TestPhone.app().getSharedPreferences("VideoSave", Context.MODE_PRIVATE).edit().putString("555-0102", "theme/bg3.jpg").commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555-0101");
        // With checkAllConService false, 555-0101 has no stored entry and starts nothing, while
        // 555-0102 has one and starts the service.
        assertNull(startedService());
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555-0102");
        assertEquals(CallerService.class.getName(), startedService().getComponent().getClassName());
    }

    @Test
    public void aStoredNumberIsHandledOnceWhileAllContactsIsOn() {
        TestPhone.grantAccess();
        preference.setBoolean("flash", true);
        TestPhone.app().getSharedPreferences("VideoSave", Context.MODE_PRIVATE).edit().putString("555-0102", "theme/bg3.jpg").commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555-0102");
        assertEquals(CallerService.class.getName(), startedService().getComponent().getClassName());
        // The stored number starts the service exactly once, since a second start would be left in
        // the queue.
        assertNull(startedService());
        assertTrue(FlashHelper.isFlashOn);
        // The idle broadcast closes the ringing state; nothing is checked after it.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    @Test
    public void volumeUpMediaButtonMutesMusic() {
        AudioManager audio = TestPhone.app().getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // A volume-up key-down sent as a media-button broadcast drops music volume from 5 to 0.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
