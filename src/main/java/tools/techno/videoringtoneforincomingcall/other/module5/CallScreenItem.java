/*
 * Value holder for one call-screen setup: a phone entry's name, a type label, a background URI
 * string, the chosen media item and two flags. The constructor sets every field, and the class
 * offers only getters to read them.
 */
package tools.techno.videoringtoneforincomingcall.other.module5;

import tools.techno.videoringtoneforincomingcall.other.module2.MediaItem;

public class CallScreenItem {
    private boolean isFullScreen;
    private String phoneName;
    private String sTypeName;
    private String sUriBgr;
    private MediaItem mediaItem;
    private boolean bCheckCall;

    /**
     * The argument order is not the field order: isFullScreen comes before mediaItem.
     */
    public CallScreenItem(String phoneName, String sTypeName, String sUriBgr,boolean isFullScreen, MediaItem mediaItem, boolean bCheckCall) {
        this.phoneName = phoneName;
        this.sTypeName = sTypeName;
        this.sUriBgr = sUriBgr;
        this.mediaItem = mediaItem;

        this.bCheckCall = bCheckCall;

        this.isFullScreen = isFullScreen;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public String getsPhoneName() {
        return phoneName;
    }

    public String getsTypeName() {
        return sTypeName;
    }

    public String getsUriBgr() {
        return sUriBgr;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Returns the flag passed as the constructor's last argument.
     */
    public boolean isbCheckCall() {
        return bCheckCall;
    }

}
