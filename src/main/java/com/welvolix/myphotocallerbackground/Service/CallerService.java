package com.welvolix.myphotocallerbackground.Service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.welvolix.myphotocallerbackground.Utils.Constant;
import com.welvolix.myphotocallerbackground.Utils.Preference;
import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Shows a full-screen incoming-call overlay for the number held in CallReceiver.incomingNumber.
 * The overlay is added in onCreate and removed in onDestroy, so one service instance shows one
 * call.
 */
public class CallerService extends Service {

    private ImageView themeBG;
    private TextView nameTV, numberTV;
    private LinearLayout loutMuteRingtone, ldata, lbtn, lnamepic;
    private String incomingNumber = "";
    private CircleImageView photoIV;
    private String finalUri;
    public RelativeLayout incomingLay;
    private String name, cgd, crd;
    public Context context;
    private ImageView decline, accept;
    private Preference mPreference;
    public boolean show = false;
    private View vspace, viewIn;
    private WindowManager.LayoutParams paramsIn;

    private WindowManager windowManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate the service if it is killed, since the overlay belongs to
        // the call that was ringing then.
        return START_NOT_STICKY;
    }

    public static void acceptCall(Context ctx) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        ctx.sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
    }

    private void setTypeface() {
        Typeface font = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
        nameTV.setTypeface(font);
        numberTV.setTypeface(font);
    }


    /**
     * Runs the shell input tool with the headset-hook keycode. Only an IOException from starting
     * the process triggers the broadcast fallback, because the process is never waited on.
     */
    public void answerCall() {
        try {
            String command = "input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            answerRingingCallWithIntent();
        }
    }

    /**
     * The order matters: it announces a wired headset with a microphone (state 1), sends hook down
     * then up, and then announces the unplug (state 0). FLAG_RECEIVER_REGISTERED_ONLY limits
     * delivery to receivers registered at runtime. Any failure is only logged.
     */
    public void answerRingingCallWithIntent() {
        try {
            Intent headSetUnPluggedintent = new Intent(Intent.ACTION_HEADSET_PLUG);
            headSetUnPluggedintent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            headSetUnPluggedintent.putExtra("state", 1);
            headSetUnPluggedintent.putExtra("microphone", 1);
            headSetUnPluggedintent.putExtra("name", "Headset");
            context.sendOrderedBroadcast(headSetUnPluggedintent, "android.permission.CALL_PRIVILEGED");

            Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
            downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
            context.sendOrderedBroadcast(downIntent, "android.permission.CALL_PRIVILEGED");

            Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
            upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
            context.sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");

            Intent headSetUnPluggedintent2 = new Intent(Intent.ACTION_HEADSET_PLUG);
            headSetUnPluggedintent2.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            headSetUnPluggedintent2.putExtra("state", 0);
            headSetUnPluggedintent2.putExtra("microphone", 1);
            headSetUnPluggedintent2.putExtra("name", "Headset");
            context.sendOrderedBroadcast(headSetUnPluggedintent2, "android.permission.CALL_PRIVILEGED");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the display name of the first matching contact and also stores it in the name field.
     * With a null cursor or no rows it returns "Unknown number". The finally block closes the
     * cursor even on the early return.
     */
    public String getContactDisplayNameByNumber(String number, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        name = "Incoming call from";

        Cursor contactLookupCursor = context.getContentResolver().query(uri,
                null, null, null, null);
        if (contactLookupCursor != null) {
            try {
                if (contactLookupCursor.getCount() > 0) {
                    contactLookupCursor.moveToNext();
                    name = contactLookupCursor.getString(contactLookupCursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                    return name;
                }
            } finally {
                contactLookupCursor.close();
            }
        }
        name = "Unknown number";
        return name;
    }

    private String getProfile;

    /**
     * Starts from the bundled default picture and walks all matching rows, so the last row with a
     * photo wins. As a side effect getProfile holds the PHOTO_URI of the last row read, which can
     * be null even when an earlier row had a photo.
     */
    public Bitmap getContactsPhoto(String number) {
        Bitmap photo = BitmapFactory.decodeResource(getResources(), R.drawable.contdefault);

        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

        if (uri != null) {
            Cursor contactLookupCursor = getContentResolver().query(uri,
                    null, null, null, null);
            if (contactLookupCursor != null) {
                while (contactLookupCursor.moveToNext()) {
                    getProfile = contactLookupCursor.getString(contactLookupCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
                    if (getProfile != null) {
                        try {
                            photo = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(getProfile));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                contactLookupCursor.close();
            }
        }
        return photo;
    }

    public void incomingDisplay() {
        windowManager = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE));
        paramsIn = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT
        );

        // From Android O apps may no longer use system window types such as TYPE_SYSTEM_ERROR, so
        // TYPE_APPLICATION_OVERLAY replaces the params built above. The flags are the same in
        // both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            paramsIn = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    PixelFormat.TRANSLUCENT
            );
        }

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            viewIn = inflater.inflate(R.layout.callerscreen_activity_preview, null);
        }

        incomingLay = viewIn.findViewById(R.id.incomingLay);
        nameTV = viewIn.findViewById(R.id.nameTV);
        numberTV = viewIn.findViewById(R.id.numberTV);
        themeBG = viewIn.findViewById(R.id.themeBG);
        decline = viewIn.findViewById(R.id.decline);
        accept = viewIn.findViewById(R.id.accept);
        photoIV = viewIn.findViewById(R.id.photoIV);
        ldata = viewIn.findViewById(R.id.lineardata);
        lbtn = viewIn.findViewById(R.id.linearbtn);
        lnamepic = viewIn.findViewById(R.id.linearname);

        loutMuteRingtone = viewIn.findViewById(R.id.loutMuteRingtone);
        vspace = viewIn.findViewById(R.id.vspace);
        // The mute-ringtone row is always hidden in this overlay.
        loutMuteRingtone.setVisibility(View.GONE);

        // These calls use the view fields looked up just above, so they must stay after the
        // findViewById block.
        setTypeface();
        init();
        setLayout();

        // If the overlay cannot be added, for example without overlay permission, the error is
        // only logged and the service keeps running with no visible window.
        try {
            if ((windowManager != null) && (viewIn != null))
                windowManager.addView(viewIn, paramsIn);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * f(t) = 1 - e^(-t/a)·cos(f·t). It starts at 0 and oscillates around 1 with decaying swings.
     * With a=0.2 and f=20, at t=1: 1 - 0.0067·0.408 ≈ 0.997.
     */
    public class MyBounceInterpolator implements Interpolator {
        private double mAmplitude = 1;
        private double mFrequency = 10;

        public MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        public float getInterpolation(float time) {
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
        }
    }

    public void init() {
        boolean defaultCheck = mPreference.getBoolean("defaultCheck", false);
        String bgThemePath = mPreference.getString("bgThemePath", "file:///android_asset/theme/bg2.jpg");
        if (bgThemePath != null) {
            // With defaultCheck true the stored value is decoded as a plain file path. URI forms
            // such as the default asset URI are only understood by the Glide branch.
            if (defaultCheck) {
                try {
                    themeBG.setImageBitmap(BitmapFactory.decodeFile(bgThemePath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Glide.with(this).load(bgThemePath).into(themeBG);
            }
        }


        String contactName = getContactDisplayNameByNumber(incomingNumber + " ", this);

        if (contactName.equals("")) {
            contactName = "Unknown";
        }
        nameTV.setText(contactName);
        numberTV.setText(incomingNumber + " ");
        Bitmap contactsPhoto = getContactsPhoto(incomingNumber + " ");
        // Visibility depends on getProfile as left by the getContactsPhoto call just above, so
        // that call must come first.
        if (getProfile != null) {
            photoIV.setVisibility(View.VISIBLE);
            photoIV.setImageBitmap(contactsPhoto);
        } else {
            photoIV.setVisibility(View.GONE);
        }

        // Default accept and decline images from folder c0, used when nothing is stored under
        // Constant.cgreen or Constant.cred.
        cgd = "file:///android_asset/" + Constant.callFolder + "/c0/0.png";
        crd = "file:///android_asset/" + Constant.callFolder + "/c0/1.png";

        String acceptImage = mPreference.getString(Constant.cgreen, cgd);
        String declineImage = mPreference.getString(Constant.cred, crd);

        Glide.with(context).load(Uri.parse(acceptImage)).into(accept);
        Glide.with(context).load(Uri.parse(declineImage)).into(decline);

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The Handler is created on the main thread, so run() executes there. The answer
                // attempt goes to a worker thread and the overlay is hidden at once. The catch
                // only fires if creating or starting the thread throws, not if Accept_receiver
                // fails.
                final android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Thread t = new Thread(new Accept_receiver(context));
                            t.start();
                            incomingLay.setVisibility(View.GONE);
                            show = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            acceptCall(context);
                            answerCall();
                            show = false;
                            incomingLay.setVisibility(View.GONE);
                        }


                    }
                }, 300);
            }
        });

        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // rejectCall catches its own exceptions, so the overlay is hidden whether
                        // or not the call ended.
                        try {
                            rejectCall();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        show = false;
                        incomingLay.setVisibility(View.GONE);
                    }
                }, 300);
            }
        });

        boolean alvideo = mPreference.getBoolean("alvideo");
        if (alvideo) {
            mPreference.getString("videouri");
        }
        boolean isColor = mPreference.getBoolean("isColor");
        if (isColor) {
            mPreference.getString("coloruri");
        }

        if (incomingNumber != null) {
            try {
                SharedPreferences settings = getSharedPreferences("VideoSave", Context.MODE_PRIVATE);
                settings.getString(incomingNumber, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_jump);

        // Use bounce interpolator with amplitude 0.2 and frequency 20
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        // Both buttons share one Animation instance, so they bounce in step.
        accept.startAnimation(myAnim);
        decline.startAnimation(myAnim);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context field must be set before incomingDisplay(), which reads this.context for the
        // window and inflater services; mPreference must be set before init() reads it.
        context = this;
        mPreference = new Preference(this);
        incomingNumber = CallReceiver.incomingNumber;
        incomingDisplay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any vibration still running when the overlay goes away.
        Vibrator mVibrator = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
        mVibrator.cancel();

        // removeView throws if the view was never attached. That is caught here, so destroy still
        // completes.
        if (viewIn != null) {
            try {
                if (windowManager != null) {
                    windowManager.removeView(viewIn);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends the call through the hidden getITelephony/endCall pair found by reflection. Every
     * failure is caught and logged, so callers cannot tell whether the call actually ended.
     */
    public void rejectCall() {
        try {

            // Get the boring old TelephonyManager
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Get the getITelephony() method
            Class classTelephony = Class.forName(telephonyManager.getClass().getName());
            Method methodGetITelephony = classTelephony.getDeclaredMethod("getITelephony");

            // Ignore that the method is supposed to be private
            methodGetITelephony.setAccessible(true);

            // Invoke getITelephony() to get the ITelephony interface
            Object telephonyInterface = methodGetITelephony.invoke(telephonyManager);

            // Get the endCall method from ITelephony
            Class telephonyInterfaceClass =
                    Class.forName(telephonyInterface.getClass().getName());
            Method methodEndCall = telephonyInterfaceClass.getDeclaredMethod("endCall");

            // Invoke endCall()
            methodEndCall.invoke(telephonyInterface);

        } catch (Exception ex) { // Many things can go wrong with reflection calls
            ex.printStackTrace();
        }
    }

    public void setLayout() {
        // Scales the buttons from a 218 px size on a 1080x1920 screen. For example, 720x1280 gives
        // 145x145 px, and screens that are not 16:9 give non-square buttons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 218 / 1080, getResources().getDisplayMetrics().heightPixels * 218 / 1920);
        accept.setLayoutParams(params);
        decline.setLayoutParams(params);
    }

    /**
     * Answers by sending a headset-hook press to the active media session of the telecom package.
     * getActiveSessions needs notification-listener access for NLService. Without it a
     * SecurityException is thrown and nothing happens. Only the first telecom session found gets
     * the press, and below Lollipop the method does nothing.
     */
    public class Accept_receiver implements Runnable {

        public final Context contextAc;


        public Accept_receiver(Context context) {
            this.contextAc = context;
        }

        @Override
        public void run() {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    ComponentName componentName = new ComponentName(contextAc, NLService.class);
                    MediaSessionManager mediaSessionManager = (MediaSessionManager) contextAc.getSystemService(Context.MEDIA_SESSION_SERVICE);
                    List<MediaController> mediaControllerList = mediaSessionManager.getActiveSessions(componentName);

                    for (MediaController mediaController : mediaControllerList) {

                        if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                            return;
                        }
                    }

                }

            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }
}
