/*
 * Shows a full-screen mock incoming call on top of the saved theme background. The accept and
 * decline images bounce, the default ringtone plays, and vibration and flash blinking run when
 * their preferences are on: onResume starts them and onPause stops them. The set button opens a
 * dialog with two paths, all contacts or chosen contacts. Each path first checks overlay access,
 * notification-listener access and the runtime permissions, and sends the user to settings or
 * requests any that are missing. Once all are granted, the all-contacts path saves through
 * DonePreview and returns home, while the individual path opens the contact list and, in
 * onActivityResult, maps each returned entry to uri. The static fields from and isDef are only
 * read here, so callers set them before starting this activity.
 */
package com.welvolix.myphotocallerbackground.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.welvolix.myphotocallerbackground.Utils.Constant;
import com.welvolix.myphotocallerbackground.Utils.Helper;
import com.welvolix.myphotocallerbackground.Utils.Preference;
import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class PhotoCallscreen_BackgroundPreviewActivity extends AppCompatActivity {

    /**
     * Static, set by callers; DonePreview uses it to save uri as "videouri" with alvideo true
     * (true) or as "coloruri" with isColor true (false).
     */
    public static boolean isDef;
    /**
     * Static selector: 0 means uri comes from the "OffLineUri" extra and DonePreview saves uri as
     * the thumbnail; any other value makes it save thumb instead.
     */
    public static int from = 0;
    /**
     * Request code for the contact list, matched in onActivityResult.
     */
    private int REQUEST_CONTACT = 101;
    private ImageView decline, accept;
    private Camera camera = null;
    public LinearLayout ivBack;
    public Button btnSetForAll;
    /**
     * True while the back and set buttons are shown; the preview tap listener flips it each time
     * it hides or shows them.
     */
    public Boolean fCheck = true;
    public MediaPlayer player;
    /**
     * Torch state read by the blink runnable to pick the next toggle; only turnOnFlash and
     * turnOffFlash change it.
     */
    public boolean isFlashOn;
    /**
     * Vibrator timings in ms: wait 0, buzz 200, pause 1000, buzz 400, pause 1000. setVibrate
     * repeats from index 0 until cancelled.
     */
    public long[] pattern = {0, 200, 1000, 400, 1000};
    public Handler handler;
    public Preference mPreference;
    public Animation slideright, slideDown;
    private String medium = "Roboto-Medium.ttf";
    private Context context;
    private String thumb;
    private RelativeLayout videoLay;
    private ImageView themeBG;
    private View vspace;
    /**
     * uri is the background path that gets saved; cgd and crd are the default accept and decline
     * image URIs, used when no preference is stored.
     */
    private String uri, cgd, crd;
    private int width, height;
    private Vibrator vibrate;
    private Animation loadAnimation;
    private TextView tvname, tvnumber;
    private CircleImageView photoIV;
    private Typeface tf;
    private Runnable runnable;
    /**
     * 1 when uri came from the intent (from == 0); while it is 0, the save paths look for the file
     * on disk first.
     */
    private int download;
    private DownloadManager downloadManager;
    private String path, title;
    private int PERMISSIONS_REQUEST = 100;
    /**
     * hasPermissions requires every one of these before either save path goes ahead.
     */
    private String[] permissionsRequired = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA};
    /**
     * Parameters cached with camera; a null here makes the flash methods call getCamera first.
     */
    private Camera.Parameters params;

    /**
     * Applies the bundled medium font to the caller name and number views; it must run after those
     * views are found in onCreate.
     */
    private void setTypeface() {
        tf = Typeface.createFromAsset(this.getAssets(), medium);

        tvname.setTypeface(tf);
        tvnumber.setTypeface(tf);
    }

    /**
     * Points uri at <download path>/<title>.mp4 when that file exists, e.g. title "rain" gives
     * ".../rain.mp4". If the file is absent, uri keeps its previous value. Nothing is fetched.
     */
    private void startDownload() {
        String dir_path = Helper.getDownPath(context) + File.separator + title + ".mp4";
        File myFile = new File(dir_path);
        if (myFile.exists()) {
            uri = myFile.getAbsolutePath();
        }

    }

    /**
     * Saves the chosen background to preferences. Exactly one of alvideo and isColor ends up true.
     * Any exception is swallowed, which skips the toast and gotoMain, so the activity stays open.
     */
    public void DonePreview() {
        try {
            if (download == 0) {
                startDownload();
            }

            if (from == 0) {
                mPreference.setString("videoThumb", uri);
            } else {
                mPreference.setString("videoThumb", thumb);
            }


            // The two flags are always written as opposites, so an earlier choice of the other
            // kind is switched off.
            if (isDef) {
                mPreference.setString("videouri", uri);
                mPreference.setBoolean("alvideo", true);
                mPreference.setBoolean("isColor", false);
            } else {
                mPreference.setString("coloruri", uri);
                mPreference.setBoolean("isColor", true);
                mPreference.setBoolean("alvideo", false);
            }
            // The result is set before gotoMain finishes this activity, so a caller waiting on a
            // result gets RESULT_OK.
            setResult(RESULT_OK);

            Toast.makeText(PhotoCallscreen_BackgroundPreviewActivity.this, getResources().getString(R.string.background_is_set_sucessfully), Toast.LENGTH_SHORT).show();
            gotoMain();
        } catch (Exception e) {
        }
    }

    /**
     * Stops the blink, forces the torch off and releases the camera, which getCamera opens again.
     * It is called from every exit path and from onPause.
     */
    public void FlashOff() {
        try {
            // Removing the blink callback first stops it from reopening the camera on its next
            // tick after the release below.
            handler.removeCallbacks(runnable);
            // Opens the camera when the blink never ran, so the torch-off parameters can still be
            // applied before release.
            if (camera == null || params == null) {
                getCamera();
            }
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            camera.stopPreview();
            camera.release();
            // Cleared so that the next getCamera call opens a fresh instance.
            camera = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same disk lookup as startDownload, used by the individual-contacts path before uri is stored
     * per contact.
     */
    public void IndividualDonePreview() {

        String dir_path = Helper.getDownPath(context) + File.separator + title + ".mp4";
        File myFile = new File(dir_path);
        if (myFile.exists()) {
            uri = myFile.getAbsolutePath();
        }

    }

    /**
     * Slides a view down by 5.2 parent heights over 800 ms, speeding up as it goes. With a 1920 px
     * parent it ends 9984 px lower, well off screen.
     */
    public Animation SlideToDown() {
        TranslateAnimation animate = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 5.2f);
        animate.setDuration(800);
        animate.setInterpolator(new AccelerateInterpolator());

        return animate;
    }


    public void VibrateOff() {
        if (vibrate != null) {
            vibrate.cancel();
        }
    }

    public void checkPermissionForAll() {
        // Passes only when overlay access (checked on API 23+), notification-listener access for
        // this package and all runtime permissions are present.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(PhotoCallscreen_BackgroundPreviewActivity.this)) || !NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).contains(getApplicationContext().getPackageName()) || !hasPermissions((PhotoCallscreen_BackgroundPreviewActivity.this), permissionsRequired)) {
            VibrateOff();
            // Vibration and flash are stopped before leaving for settings; onResume restarts them
            // when the user comes back.
            FlashOff();

            // When several checks fail, the matching settings screens are launched one after
            // another and the permission request follows. This branch does not save, so the user
            // taps again after granting.
            if (!NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).contains(getApplicationContext().getPackageName())) {
                Intent noIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                startActivity(noIntent);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                Toast.makeText(getApplicationContext(), "Please Enable application Permission", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }

            if (!hasPermissions((PhotoCallscreen_BackgroundPreviewActivity.this), permissionsRequired)) {
                ActivityCompat.requestPermissions(PhotoCallscreen_BackgroundPreviewActivity.this, permissionsRequired, PERMISSIONS_REQUEST);
            }

        } else {
            // All granted: effects and ringtone are released before saving, because DonePreview
            // ends by leaving this screen.
            VibrateOff();
            FlashOff();
            if (player != null) {
                player.stop();
                player.reset();
                player.release();
                player = null;
            }

            DonePreview();
        }
    }

    /**
     * Runs the same three checks as checkPermissionForAll. On success it opens the contact list
     * with uri as "SetVideoURI" and waits for its result under REQUEST_CONTACT.
     */
    public void checkPermissionForIndividual() {

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(PhotoCallscreen_BackgroundPreviewActivity.this)) || !NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).contains(getApplicationContext().getPackageName()) || !hasPermissions((PhotoCallscreen_BackgroundPreviewActivity.this), permissionsRequired)) {
            VibrateOff();
            FlashOff();

            if (!NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).contains(getApplicationContext().getPackageName())) {
                Intent noIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                startActivity(noIntent);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                Toast.makeText(getApplicationContext(), "Please Enable application Permission", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }

            if (!hasPermissions((PhotoCallscreen_BackgroundPreviewActivity.this), permissionsRequired)) {
                ActivityCompat.requestPermissions(PhotoCallscreen_BackgroundPreviewActivity.this, permissionsRequired, PERMISSIONS_REQUEST);
            }
        } else {
            // The ringtone is released here; onActivityResult creates a new player when the
            // contact list returns.
            VibrateOff();
            FlashOff();
            if (player != null) {
                player.stop();
                player.reset();
                player.release();
                player = null;
            }

            startActivityForResult(new Intent(PhotoCallscreen_BackgroundPreviewActivity.this, PhotoCallscreen_ContactListActivity.class).putExtra("SetVideoURI", uri), REQUEST_CONTACT);
        }
    }

    /**
     * Opens the camera if none is open. If opening fails, camera stays null, and the caller's next
     * getParameters call throws inside its own try block.
     */
    public void getCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * finish only schedules closing, so the cleanup and the home launch below still run. CLEAR_TOP
     * brings back an existing home instance and clears the activities above it.
     */
    public void gotoMain() {
        VibrateOff();
        FlashOff();
        finish();
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }


        Intent in = new Intent(PhotoCallscreen_BackgroundPreviewActivity.this, PhotoCallscreen_HomeActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
    }

    /**
     * Returns false at the first permission that is not granted. It returns true for an empty
     * list, and also when the context or the array is null.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The ringtone was released before leaving for the contact picker, so it is restarted here
        // whatever the result, when the phone has a default ringtone to play.
        player = MediaPlayer.create(this, Settings.System.DEFAULT_RINGTONE_URI);
        if (player != null) {
            player.start();
        }

        // Only successful results from the contact list are handled; any other result just keeps
        // the preview playing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CONTACT) {
                SharedPreferences sp = getSharedPreferences("VideoSave", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Choosing all contacts clears every per-contact entry in "VideoSave" so the
                // global setting applies to everyone. DonePreview then saves and leaves.
                if (data.getExtras().getBoolean("CheckAllSelect")) {
                    editor.clear();
                    editor.commit();
                    DonePreview();
                    mPreference.setBoolean("checkAllConService", true);
                } else {
                    // uri is looked up on disk only when it did not come from the intent.
                    if (download == 0) {
                        IndividualDonePreview();
                    }

                    ArrayList<String> dataList = (ArrayList<String>) data.getSerializableExtra("Data_V");
                    // When no list comes back, nothing is saved and the activity stays open.
                    if (dataList != null) {
                        // Each returned string becomes a key mapped to uri; a repeated entry
                        // rewrites the same key.
                        for (int count = 0; count < dataList.size(); count++) {
                            editor.putString(dataList.get(count), uri);
                            editor.apply();
                            editor.commit();
                        }
                        Toast.makeText(PhotoCallscreen_BackgroundPreviewActivity.this, getResources().getString(R.string.background_is_set_sucessfully), Toast.LENGTH_SHORT).show();
                        gotoMain();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; the cleanup below still runs in this
        // call.
        super.onBackPressed();
        VibrateOff();
        FlashOff();
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callerscreen_activity_background_preview);

        // Full-screen so the preview looks like a real incoming-call screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = PhotoCallscreen_BackgroundPreviewActivity.this;
        videoLay = findViewById(R.id.videoLay);
        photoIV = findViewById(R.id.photoIV);
        themeBG = findViewById(R.id.themeBG);
        accept = findViewById(R.id.accept);
        decline = findViewById(R.id.decline);
        tvname = findViewById(R.id.nameTV);
        tvnumber = findViewById(R.id.numberTV);
        ivBack = findViewById(R.id.ivBack);
        btnSetForAll = findViewById(R.id.btnSetForAll);
        vspace = findViewById(R.id.vspace);
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        setTypeface();
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        vibrate = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mPreference = new Preference(PhotoCallscreen_BackgroundPreviewActivity.this);

        // uri is reset on each creation; with from == 0 it comes from the intent, and download = 1
        // turns off the disk lookups.
        uri = null;
        if (from == 0) {
            uri = getIntent().getStringExtra("OffLineUri");
            download = 1;
        }

        cgd = "file:///android_asset/" + Constant.callFolder + "/c0/0" + ".png";
        crd = "file:///android_asset/" + Constant.callFolder + "/c0/1" + ".png";

        // Saved button images take priority over the asset defaults.
        String acceptImage = mPreference.getString(Constant.cgreen, cgd);
        String declineImage = mPreference.getString(Constant.cred, crd);

        Glide.with(context).load(Uri.parse(acceptImage)).into(accept);
        Glide.with(context).load(Uri.parse(declineImage)).into(decline);

        loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bounce_jump);

        // Amplitude 0.2 and frequency 20 make a quick, heavily damped bounce (see
        // getInterpolation).
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        loadAnimation.setInterpolator(interpolator);
        accept.startAnimation(loadAnimation);
        decline.startAnimation(loadAnimation);
        // Accept and decline both close the preview; neither sets anything.
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                VibrateOff();
                FlashOff();
            }
        });
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                VibrateOff();
                FlashOff();
            }
        });

        setTheme();
        // Button size is scaled from 218 px on a 1080x1920 screen. On 720x1280 it gives
        // 218*720/1080 = 145 wide and 218*1280/1920 = 145 high, after integer division.
        LinearLayout.LayoutParams accParams = new LinearLayout.LayoutParams(218 * getResources().getDisplayMetrics().widthPixels / 1080,
                218 * getResources().getDisplayMetrics().heightPixels / 1920);
        accept.setLayoutParams(accParams);
        decline.setLayoutParams(accParams);

        try {
            player = MediaPlayer.create(this, Settings.System.DEFAULT_RINGTONE_URI);
            // Without a default ringtone there is nothing to play, but the flash still blinks.
            if (player != null) {
                player.start();
            }
            // The handler is assigned only when this block gets past the player setup; setFlash,
            // startAction and FlashOff all post to or remove from it.
            handler = new Handler();
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnSetForAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(PhotoCallscreen_BackgroundPreviewActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.callerscreen_dialog_contact);
                try {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                LinearLayout lAllContacts = dialog.findViewById(R.id.loutAllContacts);
                LinearLayout lIndividual = dialog.findViewById(R.id.loutAnIndividual);
                lAllContacts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is stored before the permission check, so it stays set even
                        // when that check sends the user to settings.
                        mPreference.setBoolean("checkAllConService", true);
                        checkPermissionForAll();
                        dialog.dismiss();
                    }
                });
                lIndividual.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPermissionForIndividual();
                        dialog.dismiss();
                    }
                });
                // The ringtone stops as soon as the dialog opens, before any choice is made.
                if (player != null) {
                    player.stop();
                    player.reset();
                    player.release();
                    player = null;
                }
                dialog.show();
            }
        });


        slideright = AnimationUtils.loadAnimation(this, R.anim.slideright);
        slideDown = AnimationUtils.loadAnimation(this, R.anim.slidedown);


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                VibrateOff();
                FlashOff();
                finish();
            }
        });

        // Hiding and then showing the buttons plays their entry animations, so both start visible
        // with fCheck true.
        ivBack.setVisibility(View.GONE);
        btnSetForAll.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.startAnimation(slideright);
        btnSetForAll.setVisibility(View.VISIBLE);
        btnSetForAll.startAnimation(slideDown);

        // Tapping the preview toggles the back and set buttons
        videoLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the buttons' visibility matches fCheck, so a tap in any other
                // state does nothing.
                if (fCheck) {
                    if (ivBack.getVisibility() == View.VISIBLE && btnSetForAll.getVisibility() == View.VISIBLE) {
                        ivBack.setVisibility(View.GONE);
                        btnSetForAll.setVisibility(View.GONE);
                        btnSetForAll.startAnimation(SlideToDown());
                        ivBack.startAnimation(outToLeftAnimation());
                        fCheck = false;
                    }
                } else {
                    if (ivBack.getVisibility() == View.GONE && btnSetForAll.getVisibility() == View.GONE) {
                        ivBack.setVisibility(View.VISIBLE);
                        btnSetForAll.setVisibility(View.VISIBLE);
                        ivBack.startAnimation(slideright);
                        btnSetForAll.startAnimation(slideDown);
                        fCheck = true;
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VibrateOff();
        FlashOff();
    }

    @Override
    public void onPause() {
        // Runs on every exit, including trips to settings and the contact list, so the torch and
        // vibration never outlast the screen.
        super.onPause();
        VibrateOff();
        FlashOff();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts effects each time the screen comes back, using the preferences current at that
        // moment.
        setVibrate();
        setFlash();
    }

    /**
     * Slides a view left by one full parent width over 800 ms, speeding up, paired with hiding the
     * back button.
     */
    public Animation outToLeftAnimation() {
        TranslateAnimation outToLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outToLeft.setDuration(800);

        outToLeft.setInterpolator(new AccelerateInterpolator());

        return outToLeft;
    }

    // Blinks the flash every 300 ms when enabled in preferences
    public void setFlash() {
        // Each tick flips the torch and reposts itself 300 ms later, so the light is on for 300 ms
        // and off for 300 ms. Once posted, it keeps running through the handler until FlashOff.
        runnable = new Runnable() {

            @Override
            public void run() {
                if (isFlashOn) {
                    turnOffFlash();

                } else {
                    turnOnFlash();
                }
                handler.postDelayed(this, 300);
            }
        };
        // The runnable is built even when flash is off, so FlashOff always has a callback it can
        // remove.
        if (mPreference.getBoolean("flash"))
            startAction();
    }

    public void setTheme() {
        try {
            // When defaultCheck is true, bgThemePath is read as a file and decoded directly;
            // otherwise Glide loads it, which also handles the default asset URI.
            boolean defaultCheck = mPreference.getBoolean("defaultCheck", false);
            String bgThemePath = mPreference.getString("bgThemePath", "file:///android_asset/theme/bg2.jpg");
            if (bgThemePath != null) {
                if (defaultCheck) {
                    themeBG.setImageBitmap(BitmapFactory.decodeFile(bgThemePath));
                } else {
                    Glide.with((Activity) this).load(bgThemePath).into(themeBG);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVibrate() {

        // Repeat index 0 loops the pattern until VibrateOff cancels it.
        if (!mPreference.getBoolean("vibrate")) return;
        // API 26 and above take the waveform through VibrationEffect; older versions use the
        // pattern overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrate.vibrate(VibrationEffect.createWaveform(pattern, 0));
        } else {
            vibrate.vibrate(pattern, 0);
        }
    }

    public void startAction() {
        try {
            // A zero delay runs the first toggle on the next message loop pass. If the handler is
            // null, the exception is caught and nothing blinks.
            handler.postDelayed(runnable, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Switches the torch off but keeps the camera open, so the next tick can turn it on again
     * without reopening.
     */
    public void turnOffFlash() {
        try {
            if (isFlashOn) {
                if (camera == null || params == null) {
                    getCamera();
                }

                params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                camera.stopPreview();
                isFlashOn = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void turnOnFlash() {
        try {
            // If getCamera fails, camera stays null and the exception is caught, so isFlashOn
            // stays false and the next tick tries again.
            if (!isFlashOn) {
                if (camera == null || params == null) {
                    getCamera();
                }

                params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
                camera.startPreview();
                isFlashOn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Damped cosine that overshoots and settles at 1
    public class MyBounceInterpolator implements Interpolator {
        /**
         * These defaults are replaced by the constructor arguments.
         */
        private double mAmplitude = 1;
        private double mFrequency = 10;

        public MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        @Override
        public float getInterpolation(float time) {
            // Computes 1 - e^(-t/amplitude) * cos(frequency * t). With amplitude 0.2 and frequency
            // 20, t = 0 gives 0, and t = 1 gives 1 - 0.00674 * 0.408, about 0.997, so the
            // animation ends just short of its target.
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }
}
