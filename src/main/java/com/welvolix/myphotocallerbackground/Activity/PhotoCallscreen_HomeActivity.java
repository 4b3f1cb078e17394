/*
 * Runs the home screen of the caller-screen settings and keeps its choices in the Preference
 * store, which the other screens and the service share. On create it shows a one-time disclaimer
 * whose button asks for permissions and checks autostart, or asks for permissions directly on
 * later launches. It then wires taps to flip the "inCall" switch, open the preview, background,
 * ringtone and call-button screens, and open a settings dialog. The background picked elsewhere is
 * drawn through Glide and redrawn when that screen returns with code 11. Three interstitial ad
 * slots are loaded, one in onCreate and two on every onResume, and are shown from the click
 * handlers.
 */
package com.welvolix.myphotocallerbackground.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.welvolix.myphotocallerbackground.Service.DailyService;
import com.welvolix.myphotocallerbackground.Utils.Preference;
import com.welvolix.myphotocallerbackground.Utils.SettingDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

import java.io.File;

public class PhotoCallscreen_HomeActivity extends AppCompatActivity {
    private static final String TAG = PhotoCallscreen_HomeActivity.class.getSimpleName();
    public static String id = "Photo_caller";
    /**
     * Request code shared by setPermission and onRequestPermissionsResult; the result handler
     * ignores any other code.
     */
    private static final int PERMISSIONS_REQUEST = 100;
    public Preference mPreference;

    /**
     * Built anew in each onResume and removed in onPause; while resumed it reposts itself on h
     * every delay milliseconds (60000, one minute).
     */
    public Runnable runnable;
    public int delay = 60000;
    /**
     * Built with the no-argument constructor while the activity object is created, so the posted
     * runnable runs on that thread's looper.
     */
    public Handler h = new Handler();
    /**
     * Mirrors the stored "inCall" flag, where true means the caller screen is on; it is read with
     * a default of true.
     */
    public boolean in = false;
    public static boolean call = false;
    private LinearLayout linearPreview, linearSetBG, imgSetting, linerRingtone;
    public ImageView callerIdIV;
    private LinearLayout RLoutCallerId;
    private Typeface tf;
    private TextView txtBackGrounds, txtCallButtons, txtRingtone, txtPreview, txtHeading;
    /**
     * Holds "videouri" when the stored "alvideo" flag is set and "coloruri" otherwise; filled in
     * onCreate and on an OK result for request 99.
     */
    private String uri;
    /**
     * Font file in the app's assets, loaded by setTypeface and in onCreate.
     */
    private String medium = "Roboto-Medium.ttf";
    private int width;
    private int height;
    /**
     * Each slot is replaced by a fresh object on every matching LOADINT call, so a loaded but
     * unshown ad is dropped then.
     */
    private InterstitialAd interstitialAd1;
    private InterstitialAd interstitialAd3;
    /**
     * Filled by deviceCheck for the matched brand and read later, when the dialog's allow button
     * is tapped.
     */
    public String PACKAGE_NAME;
    public String PACKAGE_ACITIVITY;
    private String TITLE;
    private InterstitialAd interstitialAd2;

    // checks whether all given permissions are granted.
    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context or a null permission array skips the check and returns true, as does an
        // empty array.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                // Stops at the first permission not granted, so one denial among six gives false.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    // setting all permission that need to use application.
    private String[] permissionsRequired = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA
    };

    /**
     * Must run after the five text views are found; onCreate calls it only after its findViewById
     * steps.
     */
    private void setTypeface() {
        tf = Typeface.createFromAsset(getAssets(), medium);
        txtBackGrounds.setTypeface(tf);
        txtCallButtons.setTypeface(tf);
        txtRingtone.setTypeface(tf);
        txtPreview.setTypeface(tf);
        txtHeading.setTypeface(tf);
    }

    // shows the interstitial ad if loaded, otherwise loads a new one.
    private void showAdWithDelay() {
        if (interstitialAd1 != null && interstitialAd1.isAdLoaded()) {
            // A loaded but invalidated ad is neither shown nor reloaded here; the slot is only
            // replaced on the next onResume.
            if (interstitialAd1.isAdInvalidated()) {
                return;
            }
            interstitialAd1.show();
        } else {
            // No ad ready, so a new load starts; this tap shows nothing, and a later tap may show
            // it.
            interstitialAd1 = null;
            LOADINT();
        }

    }

    // shows the interstitial ad if loaded, otherwise loads a new one.
    private void showAdWithDelay2() {
        // Same logic as showAdWithDelay, for the slot used by the caller on/off switch.
        if (interstitialAd2 != null && interstitialAd2.isAdLoaded()) {
            if (interstitialAd2.isAdInvalidated()) {
                return;
            }
            interstitialAd2.show();
        } else {
            interstitialAd2 = null;
            LOADINT2();
        }

    }

    // shows the interstitial ad if loaded.
    private void showAdWithDelay3() {
        // Unlike the other two slots, nothing is reloaded here; slot 3 is loaded only in onCreate.
        if (interstitialAd3 != null && interstitialAd3.isAdLoaded()) {
            if (interstitialAd3.isAdInvalidated()) {
                return;
            }
            interstitialAd3.show();
        }

    }

    // method for loading fb interstitial ad.
    public void LOADINT() {
        // The placement id comes from a string resource. All listener callbacks are empty, so the
        // show methods learn whether loading worked only by polling isAdLoaded.
        this.interstitialAd1 = new InterstitialAd(this, getResources().getString(R.string.interstitial_fb4));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            public void onInterstitialDismissed(Ad ad) {

            }

            public void onError(Ad ad, AdError adError) {

        }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {

            }

            public void onLoggingImpression(Ad ad) {

            }

            public void onInterstitialDisplayed(Ad ad) {

            }
        };
        // Loading runs asynchronously; the ad becomes showable later, once isAdLoaded reports
        // true.
        this.interstitialAd1.loadAd(this.interstitialAd1.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    // method for loading fb interstitial ad.
    public void LOADINT2() {
        // Slot 2 is reloaded on every onResume and shown when the caller screen is switched on.
        this.interstitialAd2 = new InterstitialAd(this, getResources().getString(R.string.interstitial_fb3));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            public void onInterstitialDismissed(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {

            }

            public void onInterstitialDisplayed(Ad ad) {
            }
        };
        this.interstitialAd2.loadAd(this.interstitialAd2.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    // method for loading fb interstitial ad.
    public void LOADINT3() {
        // Slot 3 is loaded once per onCreate and shown from the ringtone button.
        this.interstitialAd3 = new InterstitialAd(this, getResources().getString(R.string.interstitial_fb5));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            public void onInterstitialDismissed(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
      }

            public void onLoggingImpression(Ad ad) {
            }

            public void onInterstitialDisplayed(Ad ad) {
            }
        };
        this.interstitialAd3.loadAd(this.interstitialAd3.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    /**
     * Takes a View so a layout click attribute can call it; it runs the normal back handling.
     */
    public void back(View view) {
        onBackPressed();
    }

    // device with auto start permission device.
    public void deviceCheck() {
        // Only the first branch tests the manufacturer; the later branches test Build.BRAND.
        String manufacturer = android.os.Build.MANUFACTURER;

        // Inflated with no parent, because the Dialog becomes its container through
        // setContentView.
        View view = LayoutInflater.from(this).inflate(R.layout.callerscreen_checkbox, null);

        // The dialog is shown only while this stored value is not "checked"; on a first run the
        // default "NOT checked" lets it show.
        final String message = mPreference.getString("skipMessage", "NOT checked");
        final Dialog dialog1 = new Dialog(this,R.style.Transparent);
        dialog1.setContentView(view);
        TextView tvallow = view.findViewById(R.id.tvallow);
        TextView tvptext = view.findViewById(R.id.tvptext);
        tvptext.setText("Your device requires additional AUTO START permission to work efficiently.");
        final CheckBox dontShowAgain = view.findViewById(R.id.skip);
        tvallow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                try {
                    // A ticked box stores "checked" and hides the dialog from then on. Otherwise
                    // the earlier value is written back, e.g. "NOT checked" stays, so the dialog
                    // returns on the next check.
                    String skipValue = dontShowAgain.isChecked() ? "checked" : message;
                    mPreference.setString("skipMessage", skipValue);
                    Intent intent = new Intent();
                    // Opens a system settings screen by explicit package and class. If that screen
                    // is absent, startActivity throws, the empty catch swallows it, and the toast
                    // is skipped.
                    intent.setComponent(new ComponentName(PACKAGE_NAME, PACKAGE_ACITIVITY));
                    startActivity(intent);
                    Toast.makeText(getApplicationContext(), "Turn on autostart for this app from the list", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });
        // The first matching brand wins, and devices matching none get no dialog. The last branch
        // only stores the package and activity names and shows nothing.
        if (manufacturer.equalsIgnoreCase("xiaomi")) {
            TITLE = "Xiaomi device detected";
            PACKAGE_NAME = "com.miui.securitycenter";
            PACKAGE_ACITIVITY = "com.miui.permcenter.autostart.AutoStartManagementActivity";
            if (!message.equals("checked"))
                dialog1.show();

        } else if (android.os.Build.BRAND.equalsIgnoreCase("letv")) {
            TITLE = "Letv device detected";
            PACKAGE_NAME = "com.letv.android.letvsafe";
            PACKAGE_ACITIVITY = "com.letv.android.letvsafe.AutobootManageActivity";

            if (!message.equals("checked"))
                dialog1.show();

        } else if (android.os.Build.BRAND.equalsIgnoreCase("Honor")) {
            TITLE = "Honor device detected";
            PACKAGE_NAME = "com.huawei.systemmanager";
            PACKAGE_ACITIVITY = "com.huawei.systemmanager.optimize.process.ProtectActivity";
            if (!message.equals("checked"))
                dialog1.show();
        } else if (android.os.Build.BRAND.equalsIgnoreCase("vivo")) {
            TITLE = "vivo device detected";
            PACKAGE_NAME = "com.vivo.permissionmanager";
            PACKAGE_ACITIVITY = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
            if (!message.equals("checked"))
                dialog1.show();
        } else if (android.os.Build.BRAND.equalsIgnoreCase("oppo")) {
            TITLE = "oppo device detected";
            PACKAGE_NAME = "com.coloros.safecenter";
            PACKAGE_ACITIVITY = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
            if (!message.equals("checked"))
                dialog1.show();

        }else if (android.os.Build.BRAND.equalsIgnoreCase("oneplus")) {
            TITLE = "oneplus device detected";
            PACKAGE_NAME = "com.oneplus.security";
            PACKAGE_ACITIVITY = "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity";
        }
    }

    // showing disclaimer dialog box.
    public void disclaimDialogBox() {
        // Called only on the first launch, from onCreate.
        final Dialog dialog = new Dialog(this);
        // Removing the title bar must come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.callerscreen_disclaimer_d);
        try {
            // A transparent window lets the layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
      // Permissions and the autostart check wait until the disclaimer is acknowledged: dismiss,
      // then setPermission, then deviceCheck.
      dialog.findViewById(R.id.okay).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                setPermission();
                deviceCheck();
            }

        });

        // Back and outside taps are ignored, so the okay button is the only way out and always
        // leads to the permission requests.
        dialog.setCancelable(false);
        dialog.show();
    }

    // method for loading fb banner ad.
    public void loadFbBanner(Activity activity, LinearLayout linearLayout) {

        // Banner with a fixed 50dp height; the placement id comes from a string resource.
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, activity.getString(R.string.fb_banner5), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        adView.buildLoadAdConfig().withAdListener(new AdListener() {
            public void onError(Ad ad, AdError adError) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        // Added to the container at once, whether or not an ad has loaded yet; the container
        // passed in must not be null.
        linearLayout.addView(adView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On an OK result for request 99, reloads uri with the same alvideo choice as onCreate. A
        // failing read returns early, which skips only the code 11 check below, a different
        // request.
        if (resultCode == RESULT_OK && requestCode == 99) {

            try {
                if (mPreference.getBoolean("alvideo")) {
                    uri = mPreference.getString("videouri");
                } else {
                    uri = mPreference.getString("coloruri");
                }
            } catch (Exception e) {
                return;
            }
        }

        // 11 is the request code the background button uses, so an OK return redraws the chosen
        // background.
        if (resultCode == RESULT_OK && requestCode == 11) {
            setTheme();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callerscreen_activity_home);
       // Independent of preferences, so it may run before mPreference exists.
       LOADINT3();
        // Must be set before any code below that reads preferences, including the disclaimer,
        // setPermission and setTheme.
        mPreference = new Preference(PhotoCallscreen_HomeActivity.this);
        // for disclaimer dialog box showing
      if (mPreference.getBoolean("disclaimShown", true)) {
          // The flag is cleared straight after showing, so the disclaimer appears on only one
          // launch, even if the app is closed before okay is tapped.
          disclaimDialogBox();
            mPreference.setBoolean("disclaimShown", Boolean.FALSE);
        } else {
            // for setting pemission
            setPermission();
        }

        // finding all id of xml layout

        linearPreview = findViewById(R.id.linearPreview);
        linearSetBG = findViewById(R.id.linearSetBG);
        imgSetting = findViewById(R.id.imgSetting);
        linerRingtone = findViewById(R.id.linerRingtone);
        callerIdIV = findViewById(R.id.callerIdIV);
        RLoutCallerId = findViewById(R.id.RLoutCallerId);
        txtBackGrounds = findViewById(R.id.txtBackGrounds);
        txtCallButtons = findViewById(R.id.txtCallButtons);
        txtRingtone = findViewById(R.id.txtRingtone);
        txtPreview = findViewById(R.id.txtPreview);
        txtHeading = findViewById(R.id.txtHeading);

        // Screen size in pixels, taken from the display metrics at creation time.
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        //  by default caller is on
        this.in = mPreference.getBoolean("inCall", true);
        // The switch icon starts in line with the stored flag, which defaults to on.
        if (this.in) {
            callerIdIV.setImageResource(R.drawable.ic_on1);
        } else {
            callerIdIV.setImageResource(R.drawable.ic_off1);
        }

        // vibrate is always switched on here
        mPreference.setBoolean("vibrate", true);

        // apply the saved background theme
        setTheme();

        // Same video/color choice as onActivityResult for request 99.
        if (mPreference.getBoolean("alvideo")) {
            this.uri = mPreference.getString("videouri");
        } else {
            this.uri = mPreference.getString("coloruri");
        }
        this.tf = Typeface.createFromAsset(getAssets(), this.medium);
        // Sets the music stream to half its maximum on every create, with integer division; a
        // maximum of 15 gives 7. Flag 0 shows no volume UI.
        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);

        setTypeface();

        // setting the call screen on off

        RLoutCallerId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Reads with the default used in onCreate, and flips the stored value. An ad is
               // tried only when switching on.
               PhotoCallscreen_HomeActivity.this.in = mPreference.getBoolean("inCall", true);
                if (PhotoCallscreen_HomeActivity.this.in) {
                    mPreference.setBoolean("inCall", Boolean.FALSE);
                    callerIdIV.setImageResource(R.drawable.ic_off1);


                } else {
                    mPreference.setBoolean("inCall", Boolean.TRUE);
                    callerIdIV.setImageResource(R.drawable.ic_on1);
                    // An ad is tried only when switching the caller screen on, never when
                    // switching it off.
                    showAdWithDelay2();
                }
            }
        });

        // for showing preview of caller screen

        linearPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the preview screen.
                startActivity(new Intent(PhotoCallscreen_HomeActivity.this, PhotoCallscreen_BackgroundPreviewActivity.class));
            }
        });

        // for show setBackground

        linearSetBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 11 pairs with onActivityResult, so the theme is redrawn after a
                // background is chosen; the ad attempt follows the launch.
                startActivityForResult(new Intent(PhotoCallscreen_HomeActivity.this, PhotoCallscreen_BackgroundActivity.class), 11);
                showAdWithDelay();

            }
        });

        // for ringtone settings

        linerRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoCallscreen_HomeActivity.this, PhotoCallscreen_RingtoneActivity.class));
                // Slot 3 is never reloaded here, so whether an ad appears depends only on the load
                // started in onCreate.
                showAdWithDelay3();

            }
        });

        // showing setting dialog

        imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new settings dialog on each tap.
                new SettingDialog(PhotoCallscreen_HomeActivity.this).setSetting();
            }
        });

        // The layout must contain banner_container, which receives the banner view.
        loadFbBanner(this, findViewById(R.id.banner_container));
        // Starts DailyService on every create of this screen.
        startService(new Intent(this, DailyService.class));
    }

    @Override
    public void onPause() {
        // Removing the pending runnable stops the one-minute loop while the screen is paused;
        // onResume starts a new one.
        this.h.removeCallbacks(this.runnable);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-requests the whole set while a permission is still missing and the phone can still
        // prompt for one of them, so each denial brings the prompt back until the user declines
        // for good. Only PERMISSIONS_REQUEST is handled, the code that setPermission uses.
        boolean askAgain = false;
        // One permission that can still be explained to the user is enough to ask again.
        for (String permission : permissions) {
            askAgain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        // E.g. camera denied once gives a rationale of true, so all six are requested again; once
        // every denial is final, all rationales are false and the loop ends.
        if (requestCode == PERMISSIONS_REQUEST && askAgain && !hasPermissions(this, this.permissionsRequired)) {
            ActivityCompat.requestPermissions(this, this.permissionsRequired, PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onResume() {
        // A new runnable each resume; onPause removes it by this same reference.
        this.runnable = new Runnable() {
            public void run() {
              PhotoCallscreen_HomeActivity.this.h.postDelayed(PhotoCallscreen_HomeActivity.this.runnable, PhotoCallscreen_HomeActivity.this.delay);
            }
        };
        // The first run comes one minute after resume, not at once.
        this.h.postDelayed(this.runnable, this.delay);
        super.onResume();

        // Both slots are replaced on every resume, so the on/off switch and the background button
        // see ads loaded since the last return to this screen.
        LOADINT();
        LOADINT2();
    }

    // opens the call button selection screen

    public void selectCallBtn(View v) {
        // Takes a View so a layout click attribute can call it.
        startActivity(new Intent(this, PhotoCallscreen_SelectButtonActivity.class));
    }
    // setting all permission

    public void setPermission() {
        // Requests all six again whenever any one is missing; the reply arrives in
        // onRequestPermissionsResult.
        if (!hasPermissions(this, this.permissionsRequired)) {
            ActivityCompat.requestPermissions(this, this.permissionsRequired, PERMISSIONS_REQUEST);
        }


        // Opens the system notification-listener settings when this app's package is not an
        // enabled listener.
        if (!NotificationManagerCompat.getEnabledListenerPackages(this.getApplicationContext()).contains(this.getApplicationContext().getPackageName())) {
            Intent intent1 = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            startActivity(intent1);

        }

        // The overlay permission exists from API 23 (M), so older devices skip this. The package
        // URI opens this app's own entry. The three checks are independent, so one call can open
        // several screens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Toast.makeText(this.getApplicationContext(), "Please Enable application Permission", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }



    }
    // background theme setting: shows the stored copy of the chosen background, or the default
    // theme when none is stored. Each pick overwrites the same copy, so bgTheme, the picked source,
    // keys Glide's cache.
    public void setTheme() {
        // The path stored for the picked background; when it is null, the default theme below is
        // used.
        String bgThemePath = mPreference.getString("bgThemePath");
        // With no stored path, the bundled asset bg2.jpg is used through the android_asset file
        // URI.
        Uri uri1 = bgThemePath == null ? Uri.parse("file:///android_asset/theme/bg2.jpg") : Uri.fromFile(new File(bgThemePath));
        // String.valueOf turns a missing bgTheme into "null", so the cache key is never null. The
        // Activity cast ties the load to this activity's lifecycle, and themeIV must exist in the
        // layout.
        Glide.with((Activity) this).load(uri1).signature(new ObjectKey(String.valueOf(mPreference.getString("bgTheme")))).into((ImageView) findViewById(R.id.themeIV));
    }
}
