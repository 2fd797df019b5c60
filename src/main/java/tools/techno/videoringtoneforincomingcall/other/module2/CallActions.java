/*
 * Static, stateless helpers that take only a Context, so any component can call them. Every
 * exception is caught and logged, so the caller carries on whether or not the platform allowed the
 * action.
 */
package tools.techno.videoringtoneforincomingcall.other.module2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import java.lang.reflect.Method;

/**
 * Ends or answers the ringing call. A failure is logged, not thrown.
 */
public class CallActions {
    private static final String TAG = "CallActions";

    /**
     * TelecomManager.endCall where the SDK has it (API 28), ITelephony through reflection below.
     */
    public static void endCall(Context context) {
        try {
            // API 28 and up use the public TelecomManager call. Below that, the hidden
            // getITelephony method is opened by reflection and its returned object's endCall is
            // invoked. An exception on either path, such as the method not existing or a null
            // service, goes to the log.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                telecomManager.endCall();
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Method getITelephony = telephonyManager.getClass().getDeclaredMethod("getITelephony");
                getITelephony.setAccessible(true);
                Object telephony = getITelephony.invoke(telephonyManager);
                telephony.getClass().getMethod("endCall").invoke(telephony);
            }
        } catch (Exception e) {
            Log.e(TAG, "endCall: " + e);
        }
    }

    /**
     * Answers the call below API 22 by sending the headset-hook media button, pressed and released.
     */
    public static void acceptCall(Context context) {
        try {
            // Down and then up, in this order, make one full press. The ordered broadcast reaches
            // only receivers that hold the named permission.
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK));
                context.sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
            }
        } catch (Exception e) {
            Log.e(TAG, "acceptCall: " + e);
        }
    }
}
