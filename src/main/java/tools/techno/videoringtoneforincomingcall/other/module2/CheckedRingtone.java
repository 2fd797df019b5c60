/*
 * Pairs a RingtoneGroup with a checked flag. Both are set once in the constructor and exposed only
 * through getters.
 */
package tools.techno.videoringtoneforincomingcall.other.module2;

import tools.techno.videoringtoneforincomingcall.other.module5.RingtoneGroup;

public class CheckedRingtone {
    private boolean bCheck;
    private RingtoneGroup group;

    public CheckedRingtone(boolean bCheck, RingtoneGroup group) {
        this.bCheck = bCheck;
        this.group = group;
    }

    public RingtoneGroup getGroup() {
        return group;
    }

    public boolean isbCheck() {
        return bCheck;
    }
}
