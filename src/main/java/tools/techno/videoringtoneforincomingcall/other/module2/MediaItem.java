/*
 * Holds one grid entry: a display URI string, a flag marking it as video, and a selection flag
 * that starts false and changes only through setSelect.
 */
package tools.techno.videoringtoneforincomingcall.other.module2;

public class MediaItem {
    private String uriDisplay;
    private boolean isSelect = false;
    /**
     * PhotoVideoAdapter reads this to decide whether the video marker shows.
     */
    private boolean video;

    public MediaItem(String uriDisplay,boolean video){
        this.uriDisplay = uriDisplay;
        this.video = video;
    }

    public String getUriDisplay() {
        return uriDisplay;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isVideo() {
        return video;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setUriDisplay(String uriDisplay) {
        this.uriDisplay = uriDisplay;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
