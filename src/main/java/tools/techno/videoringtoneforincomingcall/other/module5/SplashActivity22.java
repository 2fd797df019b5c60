package tools.techno.videoringtoneforincomingcall.other.module5;

/**
 * Holds the intent-extra key of the group index that SettingActivity and ActivityMemberGroup read.
 */
public class SplashActivity22 {
    public static final String INDEX_MEMBERGROUP = "INDEX_MEMBERGROUP";
}
