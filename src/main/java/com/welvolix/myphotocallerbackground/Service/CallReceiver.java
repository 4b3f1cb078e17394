/*
 * Starts CallerService when an incoming call rings and stops it when the call is answered or ends,
 * using phone-state broadcasts; while ringing it can also blink the camera flash through
 * FlashHelper. The last seen call state is saved in the preference "laststate" and read back at
 * each broadcast, so it is not held only in the receiver's fields. The static flag
 * PhotoCallscreen_HomeActivity.call links the state handling to the flash runnable: RINGING sets
 * it, and OFFHOOK or IDLE clears it so the blinking stops. Whether a call is handled depends on
 * the "inCall" and "checkAllConService" preferences and, from API 23 on, on overlay,
 * notification-listener and runtime permissions.
 */
package com.welvolix.myphotocallerbackground.Service;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.welvolix.myphotocallerbackground.Activity.PhotoCallscreen_HomeActivity;
import com.welvolix.myphotocallerbackground.Utils.Preference;

import java.util.Map;

public class CallReceiver extends BroadcastReceiver {
    /**
     * Static, so the number from the latest broadcast can be read without a reference to this
     * receiver instance; it is null when the broadcast has no "incoming_number" extra.
     */
    public static String incomingNumber;
    /**
     * Created in onReceive before the runnable is built; the no-argument Handler constructor binds
     * it to the looper of the calling thread, which is where the flash toggles run.
     */
    public Handler handler;
    /**
     * Copy of the saved "laststate" value, written back to the preference after every handled
     * RINGING, OFFHOOK or IDLE broadcast.
     */
    public String lastState;
    public Preference mPreference;
    /**
     * Flash-blink loop; startAction posts it, so it must be assigned before startAction is called.
     */
    public Runnable runnable;

    /**
     * All of these must be granted, as checked by hasPermissions, before calls are handled on API
     * 23 and above.
     */
    public String[] permissionsRequired = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
    };


    /**
     * Returns false at the first permission that is not granted and true otherwise, including when
     * context or permissions is null or the array is empty.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        // Volume-up on a media button sets the music stream volume to zero with no UI flags.
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (KeyEvent.KEYCODE_VOLUME_UP == event.getKeyCode()) {
                AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
            if (KeyEvent.KEYCODE_VOLUME_UP == event.getKeyCode()) {
                AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
            // A media button carries no call state, so the ringing call and its blink go on.
            return;
        }

        // If the intent has no extras, bundle is null and the getString call throws. The catch
        // prints this, and any failure to start the service, and nothing below runs for that
        // broadcast.
        try {

            Bundle bundle = intent.getExtras();
            // Read here and again inside each RINGING branch, so the field holds the current
            // broadcast's number when CallerService starts.
            incomingNumber = bundle.getString("incoming_number");
            mPreference = new Preference(context);

            boolean flash = mPreference.getBoolean("flash");
            boolean vibrate = mPreference.getBoolean("vibrate");
            // "default" on first run means no saved state, which counts as not OFFHOOK, so the
            // first RINGING is handled.
            lastState = mPreference.getString("laststate", "default");
            // When "inCall" is off, no state is saved and the service is neither started nor
            // stopped for any call.
            boolean screen = mPreference.getBoolean("inCall", true);
            if (screen) {

                // Cleared before each broadcast is handled, so a runnable left from an earlier
                // broadcast stops at its next tick unless this broadcast is RINGING again.
                PhotoCallscreen_HomeActivity.call = false;
                handler = new Handler();
                // Blinks the flash every 300 ms while the call is ringing
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The flag is re-read on every tick, so clearing it from an OFFHOOK or
                        // IDLE broadcast ends the loop within about 300 ms.
                        if (PhotoCallscreen_HomeActivity.call) {

                            if (FlashHelper.isFlashOn) {
                                FlashHelper.turnOffFlash();

                            } else {
                                FlashHelper.turnOnFlash();

                            }

                            handler.postDelayed(this, 300);
                        } else {
                            // Removing null tokens clears every pending callback and message on
                            // this handler, not just this runnable.
                            handler.removeCallbacks(runnable);
                            handler.removeCallbacksAndMessages(null);
                        }
                    }
                };

                if (intent.getExtras() != null) {

                    String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    // Captured once here and used by the saved-number loop below.
                    boolean checkAllContacts = mPreference.getBoolean("checkAllConService", true);
                    if (mPreference.getBoolean("checkAllConService", true)) {

                        // Below API 23 the overlay, notification-listener and runtime permission
                        // checks are skipped, since those checks exist only from that level on.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // If any of the three checks fails, the broadcast is ignored with no
                            // state saved, so "laststate" keeps its older value.
                            if (Settings.canDrawOverlays(context) && NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName()) && hasPermissions(context, permissionsRequired)) {

                                if (state != null) {

                                    if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                                        // A ring while a call is already OFFHOOK (call waiting)
                                        // starts neither the flash nor the service. Example:
                                        // RINGING, then OFFHOOK, then a second RINGING is skipped,
                                        // yet "laststate" still becomes RINGING.
                                        if (!lastState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                                            PhotoCallscreen_HomeActivity.call = true;
                                            if (flash) {
                                                // Runs only when the "flash" preference is on; the
                                                // flag set just above keeps the loop going.
                                                startAction();
                                            }
                                            incomingNumber = bundle.getString("incoming_number");
                                            // Started once per new ring; a later OFFHOOK or IDLE
                                            // broadcast stops the same service class.
                                            Intent i = new Intent(context, CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            context.startService(i);

                                        }
                                        // Saved even when the ring was skipped, so the next
                                        // RINGING after this one is handled.
                                        lastState = TelephonyManager.EXTRA_STATE_RINGING;
                                        mPreference.setString("laststate", lastState);
                                    } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                                        PhotoCallscreen_HomeActivity.call = false;
                                        lastState = TelephonyManager.EXTRA_STATE_OFFHOOK;
                                        mPreference.setString("laststate", lastState);
                                        FlashHelper.destroy(context);
                                        Intent i = new Intent(context, CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        context.stopService(i);

                                    } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                                        PhotoCallscreen_HomeActivity.call = false;
                                        lastState = TelephonyManager.EXTRA_STATE_IDLE;
                                        mPreference.setString("laststate", lastState);
                                        FlashHelper.destroy(context);
                                        Intent i = new Intent(context, CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        context.stopService(i);
                                    }
                                }
                            }
                        } else {


                            // A broadcast without EXTRA_STATE falls through every branch and
                            // changes nothing.
                            if (state != null) {
                                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                                    if (!lastState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                                        PhotoCallscreen_HomeActivity.call = true;
                                        if (flash) {
                                            startAction();
                                        }
                                        incomingNumber = bundle.getString("incoming_number");
                                        Intent i = new Intent(context, CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        context.startService(i);

                                    }
                                    // Same rule as the API 23 branch: the state is recorded
                                    // whether or not the service started.
                                    lastState = TelephonyManager.EXTRA_STATE_RINGING;
                                    mPreference.setString("laststate", lastState);
                                } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                                    PhotoCallscreen_HomeActivity.call = false;
                                    lastState = TelephonyManager.EXTRA_STATE_OFFHOOK;
                                    mPreference.setString("laststate", lastState);
                                    FlashHelper.destroy(context);
                                    Intent i = new Intent(context, CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    context.stopService(i);

                                } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                                    PhotoCallscreen_HomeActivity.call = false;
                                    lastState = TelephonyManager.EXTRA_STATE_IDLE;
                                    mPreference.setString("laststate", lastState);
                                    FlashHelper.destroy(context);
                                    Intent i = new Intent(context, CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    context.stopService(i);
                                }
                            }


                        }
                    }

                    // This block runs only when checkAllConService is off, so a number saved as a
                    // key here gets the same state handling once per broadcast. Matching is exact
                    // string equality with incomingNumber, and a null number matches no key.
                    SharedPreferences sharedPreferences=context.getSharedPreferences("VideoSave",Context.MODE_PRIVATE);
                    // Every saved key is read, and only the key equal to the number is acted on.
                    Map<String, ?> keys = sharedPreferences.getAll();

                    for (Map.Entry<String, ?> entry : keys.entrySet()) {
                        // Preference keys are unique, so at most one entry matches and the state
                        // handling runs at most once here.
                        if (!checkAllContacts && entry.getKey().equals(incomingNumber)){

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // The same three checks as in the all-contacts path apply to saved
                                // numbers.
                                if (Settings.canDrawOverlays(context) && NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName()) && hasPermissions(context, permissionsRequired)) {

                                    if (state != null) {

                                        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                                            // The same OFFHOOK check applies, so a saved number
                                            // ringing during a call starts nothing.
                                            if (!lastState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                                                PhotoCallscreen_HomeActivity.call = true;
                                                if (flash) {
                                                    startAction();
                                                }
                                                // Reloads the number from the same bundle before the
                                                // service starts, as in the other RINGING branches.
                                                incomingNumber = bundle.getString("incoming_number");
                                                Intent i = new Intent(context, CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                context.startService(i);

                                            }
                                            lastState = TelephonyManager.EXTRA_STATE_RINGING;
                                            mPreference.setString("laststate", lastState);
                                        } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                                            // OFFHOOK for a saved number ends the blinking and the
                                            // service just as for any number.
                                            PhotoCallscreen_HomeActivity.call = false;
                                            lastState = TelephonyManager.EXTRA_STATE_OFFHOOK;
                                            mPreference.setString("laststate", lastState);
                                            FlashHelper.destroy(context);
                                            Intent i = new Intent(context, CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            context.stopService(i);

                                        } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                                            // IDLE also leaves "laststate" as IDLE, so the next
                                            // ring counts as a new call.
                                            PhotoCallscreen_HomeActivity.call = false;
                                            lastState = TelephonyManager.EXTRA_STATE_IDLE;
                                            mPreference.setString("laststate", lastState);
                                            FlashHelper.destroy(context);
                                            Intent i = new Intent(context, CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            context.stopService(i);
                                        }
                                    }
                                }
                            } else {


                                // Below API 23 a matching number needs only a non-null state.
                                if (state != null) {
                                    if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                                        if (!lastState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                                            PhotoCallscreen_HomeActivity.call = true;
                                            if (flash) {
                                                startAction();
                                            }
                                            incomingNumber = bundle.getString("incoming_number");
                                            Intent i = new Intent(context, CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            context.startService(i);

                                        }
                                        // Saved whether or not the ring started anything, as in
                                        // the other paths.
                                        lastState = TelephonyManager.EXTRA_STATE_RINGING;
                                        mPreference.setString("laststate", lastState);
                                    } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                                        PhotoCallscreen_HomeActivity.call = false;
                                        lastState = TelephonyManager.EXTRA_STATE_OFFHOOK;
                                        mPreference.setString("laststate", lastState);
                                        FlashHelper.destroy(context);
                                        Intent i = new Intent(context, CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        context.stopService(i);

                                    } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                                        // Ends the blink loop through the flag and stops the
                                        // service when the line goes idle.
                                        PhotoCallscreen_HomeActivity.call = false;
                                        lastState = TelephonyManager.EXTRA_STATE_IDLE;
                                        mPreference.setString("laststate", lastState);
                                        FlashHelper.destroy(context);
                                        Intent i = new Intent(context, CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        context.stopService(i);
                                    }
                                }


                            }
                        }
                    }

                }
            }

        } catch (Exception e) {
            // The exception is only printed, so any state not yet saved for this broadcast stays
            // as it was.
            e.printStackTrace();
        }
    }


    /**
     * A zero delay puts the first toggle on the handler's queue instead of running it inside
     * onReceive; the runnable then reposts itself every 300 ms.
     */
    public void startAction() {
        handler.postDelayed(runnable, 0);
    }
}
