package com.welvolix.myphotocallerbackground.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvolix.myphotocallerbackground.Utils.Constant;

/**
 * mListener is static and must be set before an online broadcast arrives, or onReceive
 * dereferences null.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    public static NetworkChangeReceiver.OnNetworkReadyListener mListener;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (Constant.isOnline(context)) {
            mListener.onNetworkDataReady();
        }
    }

    public interface OnNetworkReadyListener {
        void onNetworkDataReady();
    }

}
