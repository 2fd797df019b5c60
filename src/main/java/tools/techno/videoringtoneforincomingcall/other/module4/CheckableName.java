/*
 * Pairs a name with a checked flag; the constructor takes the flag first, then the name.
 */
package tools.techno.videoringtoneforincomingcall.other.module4;

public class CheckableName {
    private String sName;
    private boolean bCheck;

    public CheckableName(boolean bCheck, String sName) {
        this.bCheck = bCheck;
        this.sName = sName;
    }

    public String getsName() {
        return sName;
    }

    public boolean isbCheck() {
        return bCheck;
    }

}
