package com.welvolix.myphotocallerbackground.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Constant {
    /**
     * Preference keys of the accept and decline images and of the chosen call-button set.
     */
    public static final String cgreen = "cgreen";
    public static final String cred = "cred";
    public static final String scall = "scall";
    /**
     * Assets folder of the call-button sets c0, c1, ..., each holding 0.png (accept) and 1.png
     * (decline).
     */
    public static final String callFolder = "callbutton";
    public static int cfrom = 0;
    /**
     * The tone chosen before leaving for the write-settings screen.
     */
    public static String selFile, selTone;

    public static boolean isOnline(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
