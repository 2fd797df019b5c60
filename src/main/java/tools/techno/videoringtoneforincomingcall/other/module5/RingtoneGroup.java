/*
 * Serializable grouping of one ringtone title with the phone numbers it applies to, the media
 * items shown for it, a background URI and a full-screen flag. The title, numbers and media list
 * are set only in the constructor, while the background and full-screen flag can change through
 * setters.
 */
package tools.techno.videoringtoneforincomingcall.other.module5;

import java.io.Serializable;
import java.util.ArrayList;

import tools.techno.videoringtoneforincomingcall.other.module2.MediaItem;

public class RingtoneGroup implements Serializable {
    /**
     * The group adapter uses element 0 of this list as the row thumbnail, so the order of items
     * decides which one appears.
     */
    private ArrayList<MediaItem> arrDisplay;
    private ArrayList<String> numbers;
    private String titleRingtone;
    private String uriBackground;
    private boolean isFullscreen;

    public RingtoneGroup(String titleRingtone, ArrayList<String> numbers,
                         ArrayList<MediaItem> arrDisplay,
                         boolean isFullscreen, String uriBackground) {
        this.titleRingtone = titleRingtone;
        this.numbers = numbers;
        this.arrDisplay = arrDisplay;
        this.isFullscreen = isFullscreen;
        this.uriBackground = uriBackground;
    }

    public ArrayList<MediaItem> getArrDisplay() {
        return this.arrDisplay;
    }

    public ArrayList<String> getArrNumber() {
        return this.numbers;
    }

    public String getTitleRingtone() {
        return this.titleRingtone;
    }

    public String getUriBackground() {
        return this.uriBackground;
    }

    public boolean isFullscreen() {
        return this.isFullscreen;
    }

    public void setFullscreen(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
    }

    public void setUriBackground(String uriBackground) {
        this.uriBackground = uriBackground;
    }
}
