package tools.techno.videoringtoneforincomingcall.other.module1;

/**
 * Keys shared between screens.
 */
public class CallGlob {
    /**
     * Extra under which ContactActivity returns the picked MembeRModel.
     */
    public static final String RESULT_DATA = "RESULT_DATA";
}
