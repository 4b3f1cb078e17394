/*
 * Shows a dialog with two on/off rows that flip the stored "vibrate" and "flash" flags through
 * Preference. setSetting builds the dialog, reads both flags to choose the starting icons, and
 * attaches click listeners that re-read the stored flag, write its opposite and swap the icon. The
 * public fields hold the last values read and the vibration pattern played as feedback when
 * vibrate is turned on.
 */
package com.welvolix.myphotocallerbackground.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

public class SettingDialog {
    public Activity activity;
    public Handler handler;
    public boolean flash = false;
    public Preference mPreference;
    /**
     * Waveform timings in milliseconds: wait 0, vibrate 200, pause 500; it plays once because the
     * repeat index passed with it is -1.
     */
    public long[] pattern = new long[]{0, 200, 500};
    public boolean vibr = false;

    public SettingDialog(Activity a) {
        this.activity = a;
    }

    public void setSetting() {
        final Dialog dialog = new Dialog(this.activity);
        // The title bar must be removed before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.callerscreen_dialog_setting);
        try {
            // A transparent window background lets the layout's own shape show at the edges;
            // getWindow can return null, which is caught here.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        LinearLayout loutVibrate = dialog.findViewById(R.id.lout_Vibrate);
        LinearLayout loutFlash = dialog.findViewById(R.id.lout_Flash);
        final ImageView vibrateImage = dialog.findViewById(R.id.img_Vibrate);
        final ImageView flashImage = dialog.findViewById(R.id.img_Flash);
        this.handler = new Handler();
        this.mPreference = new Preference(this.activity);
        this.vibr = this.mPreference.getBoolean("vibrate");
        this.flash = this.mPreference.getBoolean("flash");
        // Only the on icon is set here; when a flag is false the image keeps whatever the inflated
        // layout gives it.
        if (this.vibr) {
            vibrateImage.setImageResource(R.drawable.ic_on1);
        }
        if (this.flash) {
            flashImage.setImageResource(R.drawable.ic_on1);
        }
        loutVibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored value is read again on each click rather than taken from the field,
                // so the toggle follows the flag even if it changed elsewhere while the dialog was
                // open.
                SettingDialog.this.vibr = SettingDialog.this.mPreference.getBoolean("vibrate");
                if (SettingDialog.this.vibr) {
                    SettingDialog.this.mPreference.setBoolean("vibrate", false);
                    vibrateImage.setImageResource(R.drawable.ic_off1);
                    return;
                }
                SettingDialog.this.mPreference.setBoolean("vibrate", true);
                vibrateImage.setImageResource(R.drawable.ic_on1);
                Vibrator vibrator = (Vibrator) SettingDialog.this.activity.getSystemService(Context.VIBRATOR_SERVICE);
                // VibrationEffect exists from API 26; older devices use the array overload, which
                // takes the same pattern and repeat index.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createWaveform(SettingDialog.this.pattern, -1));
                } else {
                    vibrator.vibrate(SettingDialog.this.pattern, -1);
                }
            }
        });
        loutFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads with an explicit false default, unlike the vibrate row, which uses the
                // one-argument getBoolean.
                SettingDialog.this.flash = SettingDialog.this.mPreference.getBoolean("flash", false);
                if (SettingDialog.this.flash) {
                    SettingDialog.this.mPreference.setBoolean("flash", false);
                    flashImage.setImageResource(R.drawable.ic_off1);
                    return;
                }
                SettingDialog.this.mPreference.setBoolean("flash", true);
                flashImage.setImageResource(R.drawable.ic_on1);
            }
        });
        dialog.show();
    }
}
