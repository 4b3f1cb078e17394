package com.welvolix.myphotocallerbackground.Service;

import android.service.notification.NotificationListenerService;

/**
 * The notification listener whose access lets CallerService reach the telecom media session.
 */
public class NLService extends NotificationListenerService {
}
