/*
 * Keeps itself running as a repeating one-minute alarm and posts a reminder notification at most
 * once per run of listed hours. Each broadcast first schedules the next one. It then reads
 * comma-separated hours from a string resource and compares the current hour of day against them.
 * The stored daily flag records that the notification was already shown, and it is cleared as soon
 * as the current hour is not listed.
 */
package com.welvolix.myphotocallerbackground.Service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.welvolix.myphotocallerbackground.Activity.PhotoCallscreen_HomeActivity;
import com.welvolix.myphotocallerbackground.Utils.Preference;
import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String daily_pref = "daily";
    public Preference mPreference;
    public String[] hourCheck;

    /**
     * hourCheck must be set first, as onReceive does. Each entry is parsed as a whole number and
     * compared with an hour from 0 to 23.
     */
    public boolean checkForHour(int hour) {
        for (String s : hourCheck) {
            if (Integer.parseInt(s) == hour) {
                return true;
            }
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onReceive(Context context, Intent intent) {
        String hours = context.getString(R.string.notification_time);
        hourCheck = hours.split(",");
        mPreference = new Preference(context);
        Intent i = new Intent(context, AlarmReceiver.class);
        i.putExtra("first", "second");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set is a one-shot alarm, so the chain continues only because each receive schedules the
        // next. Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent each time, so
        // the new alarm replaces any pending one instead of adding another.
        am.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 60 * 1000L,
                PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        boolean isDaily = mPreference.getBoolean(daily_pref);
        // With hours "9,18", the first receive at 9:00 finds the flag false, notifies and sets the
        // flag. Later receives before 10:00 see it set and stay quiet. At 10:00 the flag clears,
        // and 18:00 notifies again. With adjacent hours such as "9,10", the flag stays set across
        // both, so only one notification is shown.
        if (checkForHour(currentHour)) {
            if (!isDaily) {
                showNotification(context, context.getString(R.string.notification_tital), context.getString(R.string.notification_message));
                mPreference.setBoolean(daily_pref, true);
            }
        } else {
            mPreference.setBoolean(daily_pref, false);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showNotification(Context context, String title, String message) {
        Intent intent = new Intent(context, PhotoCallscreen_HomeActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Notification.Builder nBuilder;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("notification_id", "notification", NotificationManager.IMPORTANCE_HIGH);
            nBuilder = new Notification.Builder(context, "notification_id")
                    .setSmallIcon(R.drawable.ic_launcher_background)
                    .setChannelId("notification_id")
                    .setContentIntent(pIntent)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        } else {
            nBuilder = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher_background)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(pIntent)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            nBuilder.setSmallIcon(R.drawable.ic_launcher_background);
            nBuilder.setColor(context.getResources().getColor(R.color.black));
        } else
            nBuilder.setSmallIcon(R.drawable.ic_launcher_background);
        // The flags go on the notification that is posted.
        Notification notification = nBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        if (notificationManager != null) {
            // Using the current time as the id gives each post its own id, so a new notification
            // normally appears alongside earlier ones rather than replacing them.
            notificationManager.notify((int) System.currentTimeMillis(), notification);
        }
    }
}
