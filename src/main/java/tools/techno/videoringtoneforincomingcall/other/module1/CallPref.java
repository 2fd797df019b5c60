package tools.techno.videoringtoneforincomingcall.other.module1;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import tools.techno.videoringtoneforincomingcall.other.module2.MediaItem;
import tools.techno.videoringtoneforincomingcall.other.module4.VideoRingtoneConfig;
import tools.techno.videoringtoneforincomingcall.other.module5.CallScreenItem;
import tools.techno.videoringtoneforincomingcall.other.module5.RingtoneGroup;

/**
 * The app's store on SharedPreferences. Objects are kept as JSON through Gson.
 */
public class CallPref {
    private static final String PREFS_NAME = "video_ringtone_pref";
    private static final String KEY_PHONE_NUMBER = "phone_number";
    private static final String KEY_CHECK_RECIEVER = "check_reciever";
    private static final String KEY_DATA_SETTING = "data_setting";
    private static final String KEY_DATA_GROUP = "data_group";
    private static final String KEY_VIBRATOR = "vibrator";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public CallPref(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The number of the ringing call, "" when none.
     */
    public String getPhoneNumber() {
        return preferences.getString(KEY_PHONE_NUMBER, "");
    }

    public void setPhoneNumber(String phoneNumber) {
        preferences.edit().putString(KEY_PHONE_NUMBER, phoneNumber).apply();
    }

    /**
     * True once a live call started CallingService. False when never set, so a service started
     * otherwise shows the preview.
     */
    public boolean getCheckReciever() {
        return preferences.getBoolean(KEY_CHECK_RECIEVER, false);
    }

    public void setCheckReciever(boolean checkReciever) {
        preferences.edit().putBoolean(KEY_CHECK_RECIEVER, checkReciever).apply();
    }

    /**
     * With nothing saved: a picture, the feature on, the default screen on, full screen on and
     * both URIs "".
     */
    public VideoRingtoneConfig getDataSettting() {
        String json = preferences.getString(KEY_DATA_SETTING, null);
        if (json == null) {
            return new VideoRingtoneConfig(false, true, true, true, "", "");
        }
        return gson.fromJson(json, VideoRingtoneConfig.class);
    }

    public void saveDataSettting(VideoRingtoneConfig settings) {
        preferences.edit().putString(KEY_DATA_SETTING, gson.toJson(settings)).apply();
    }

    /**
     * Every call reads a fresh list, empty when none is saved.
     */
    public ArrayList<RingtoneGroup> getDataGroup() {
        String json = preferences.getString(KEY_DATA_GROUP, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<ArrayList<RingtoneGroup>>() {
        }.getType());
    }

    public void saveDataGroup(ArrayList<RingtoneGroup> groups) {
        preferences.edit().putString(KEY_DATA_GROUP, gson.toJson(groups)).apply();
    }

    /**
     * The preview screen, built from the saved settings as CallingService builds the default
     * screen. It is no live call, so both buttons only close it.
     */
    public CallScreenItem getDataVideoCall() {
        VideoRingtoneConfig settings = getDataSettting();
        return new CallScreenItem(getPhoneNumber(), "", settings.getUriScreenFull(), settings.isbFullscreen(),
                new MediaItem(settings.getUriScreenDef(), settings.isVideo()), false);
    }

    /**
     * Whether the call screen vibrates, true when never set.
     */
    public boolean getVibrator() {
        return preferences.getBoolean(KEY_VIBRATOR, true);
    }
}
