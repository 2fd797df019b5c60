/*
 * Listens for phone-state broadcasts and registers a call-state listener that starts
 * CallingService when a call starts ringing and stops it when the line goes idle or off-hook.
 * onReceive loads CallPref, clears the stored phone number and replaces the previous
 * MyPhoneStateListener. The static listener field outlives the receiver instance, so a later
 * broadcast can unregister the earlier listener. Before starting the service, the listener writes
 * the incoming number and the receiver flag into CallPref. ringingStarted and lastCallState keep
 * one ringing episode from starting the service twice.
 */
package tools.techno.videoringtoneforincomingcall.other.module2;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;

import tools.techno.videoringtoneforincomingcall.other.module1.CallPref;
import tools.techno.videoringtoneforincomingcall.other.module1.CallingService;
import tools.techno.videoringtoneforincomingcall.other.module5.RingtoneGroup;

public class CallingReceiver extends BroadcastReceiver {
    private static int lastState;
    // The listener of the last handled broadcast, removed when the next one registers its own.
    private static PhoneStateListener listener;
    private ArrayList<RingtoneGroup> arrGroup = new ArrayList<>();
    private CallPref callPref;
    private Context mContext;
    private String phoneNumber;
    /**
     * Set true when the service is started for a ringing call, and set false on idle, off-hook and
     * on each handled broadcast.
     */
    private boolean ringingStarted = false;
    /**
     * -1 matches no TelephonyManager state, so the first RINGING callback passes the lastCallState
     * check.
     */
    private int lastCallState = -1;

    class MyPhoneStateListener extends PhoneStateListener {
        private MyPhoneStateListener() {
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Intent intent = new Intent(CallingReceiver.this.mContext, CallingService.class);
            if (CallingReceiver.this.mContext != null) {
                // Only a change into RINGING starts the service: callbacks IDLE, RINGING, RINGING
                // start it once, because the second RINGING sees lastCallState == RINGING and
                // ringingStarted true.
                if (state == TelephonyManager.CALL_STATE_RINGING && CallingReceiver.this.lastCallState != TelephonyManager.CALL_STATE_RINGING
                        && !CallingReceiver.this.ringingStarted) {
                    CallingReceiver.this.phoneNumber = incomingNumber;
                    // The number and the flag on the next line are stored in CallPref before
                    // startService is called.
                    CallingReceiver.this.callPref.setPhoneNumber(CallingReceiver.this.phoneNumber);
                    Log.e("ACME TEAM", "CALL_STATE_RINGING SDT: " + CallingReceiver.this.phoneNumber);
                    CallingReceiver.this.ringingStarted = true;
                    CallingReceiver.this.callPref.setCheckReciever(true);
                    CallingReceiver.this.mContext.startService(intent);

                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    CallingReceiver.this.ringingStarted = false;

                    // Both idle and off-hook stop CallingService, but only when isMyServiceRunning
                    // finds it among the running services.
                    if (CallingReceiver.isMyServiceRunning(CallingService.class, CallingReceiver.this.mContext)) {
                        Log.e("ACME Team", "destroy CALL_STATE_IDLE");
                        CallingReceiver.this.mContext.stopService(new Intent(CallingReceiver.this.mContext, CallingService.class));
                    }

                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    CallingReceiver.this.ringingStarted = false;

                    if (CallingReceiver.isMyServiceRunning(CallingService.class, CallingReceiver.this.mContext)) {
                        Log.e("ACME Team", "destroy CALL_STATE_OFFHOOK");
                        CallingReceiver.this.mContext.stopService(new Intent(CallingReceiver.this.mContext, CallingService.class));
                    }

                }
                // Recorded for every state, including unmatched ones, so the next callback
                // compares against the latest state.
                CallingReceiver.this.lastCallState = state;
            }
        }
    }

    /**
     * Walks the running services ActivityManager reports and matches them by fully qualified class
     * name. Returns false when none matches; Integer.MAX_VALUE asks for the list without a cap.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context mContext) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only PHONE_STATE actions, compared ignoring case, lead to a listener being registered.
        if (intent.getAction().equalsIgnoreCase("android.intent.action.PHONE_STATE") && !intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            try {
                this.mContext = context;
                this.callPref = new CallPref(this.mContext);
                this.arrGroup.addAll(this.callPref.getDataGroup());
                // Each handled broadcast resets the ringing flag and clears the stored number
                // before a new listener replaces the previous one.
                this.ringingStarted = false;
                this.phoneNumber = "";
                this.callPref.setPhoneNumber(this.phoneNumber);
                TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Without this step, every broadcast would add one more listener, and each
                // call-state change would reach all of them.
                if (listener != null)
                    mgr.listen(listener, PhoneStateListener.LISTEN_NONE);
                listener = new MyPhoneStateListener();
                // Right after registration, TelephonyManager reports the current call state to the
                // new listener, which then runs the state handling above.
                mgr.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception e) {
                Log.e("ACME TEAM", "onReceive: " + e);
            }
        }
    }
}
