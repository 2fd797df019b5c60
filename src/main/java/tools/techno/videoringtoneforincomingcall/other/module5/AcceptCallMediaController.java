package tools.techno.videoringtoneforincomingcall.other.module5;

import android.service.notification.NotificationListenerService;

/**
 * Notification listener whose access lets CallingService read the active media sessions, so that
 * it can send the headset-hook key to the telecom session to accept a call.
 */
public class AcceptCallMediaController extends NotificationListenerService {
}
