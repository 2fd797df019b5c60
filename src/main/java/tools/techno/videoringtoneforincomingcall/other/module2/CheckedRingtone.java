package tools.techno.videoringtoneforincomingcall.other.module2;

import tools.techno.videoringtoneforincomingcall.other.module5.RingtoneGroup;

/**
 * Pairs a RingtoneGroup with a checked flag. Both are fixed at construction because there are no
 * setters.
 */
public class CheckedRingtone {
    private boolean bCheck;
    private RingtoneGroup obj;

    public CheckedRingtone(boolean bCheck, RingtoneGroup obj) {
        this.bCheck = bCheck;
        this.obj = obj;
    }

    public RingtoneGroup getObj() {
        return obj;
    }

    public boolean isbCheck() {
        return bCheck;
    }
}
