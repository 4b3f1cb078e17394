package com.welvolix.myphotocallerbackground.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Sticky service whose onCreate and onDestroy call the register and unregister helpers below. It
 * uses the application context, not the service itself.
 */
public class DailyService extends Service {
    public Context context;
    public AlarmReceiver ar;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        registerAlarmReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterAlarmReceiver();
    }

    public void registerAlarmReceiver() {
        Intent alarm = new Intent(getBaseContext(), AlarmReceiver.class);
        alarm.putExtra("first", "first");
        sendBroadcast(alarm);
    }

    public void unregisterAlarmReceiver() {
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
