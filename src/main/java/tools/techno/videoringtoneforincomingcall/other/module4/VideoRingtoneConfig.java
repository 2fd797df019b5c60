/*
 * Holds a call screen setup as four flags (video, ringtone, default ringtone, fullscreen) and two
 * screen uri strings, with plain getters and setters. The constructor takes them in that order:
 * the flags first, then the default and fullscreen uris.
 */
package tools.techno.videoringtoneforincomingcall.other.module4;

public class VideoRingtoneConfig {
    private boolean isVideo, bRingtone, defaultRingtone, bFullscreen;
    private String uriScreenDef, uriScreenFull;


    public VideoRingtoneConfig(boolean isVideo, boolean bRingtone, boolean defaultRingtone, boolean bFullscreen, String uriScreenDef, String uriScreenFull) {
        this.isVideo = isVideo;
        this.bRingtone = bRingtone;
        this.defaultRingtone = defaultRingtone;
        this.bFullscreen = bFullscreen;
        this.uriScreenDef = uriScreenDef;
        this.uriScreenFull = uriScreenFull;
    }

    public String getUriScreenDef() {
        return uriScreenDef;
    }


    public String getUriScreenFull() {
        return uriScreenFull;
    }


    public boolean isVideo() {
        return isVideo;
    }

    public boolean isbFullscreen() {
        return bFullscreen;
    }

    public boolean isbRingtone() {
        return bRingtone;
    }

    /**
     * Returns the defaultRingtone field; the accessor name differs from the field.
     */
    public boolean isbRingtoneDef() {
        return defaultRingtone;
    }

    public void setUriScreenDef(String uriScreenDef) {
        this.uriScreenDef = uriScreenDef;
    }

    public void setUriScreenFull(String uriScreenFull) {
        this.uriScreenFull = uriScreenFull;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void setbFullscreen(boolean bFullscreen) {
        this.bFullscreen = bFullscreen;
    }

    public void setbRingtone(boolean bRingtone) {
        this.bRingtone = bRingtone;
    }

    /**
     * Writes the same defaultRingtone field that isbRingtoneDef reads.
     */
    public void setbRingtoneDef(boolean defaultRingtone) {
        this.defaultRingtone = defaultRingtone;
    }


}
