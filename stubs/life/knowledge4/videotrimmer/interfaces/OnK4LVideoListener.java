/*
 * Stand-in for the video trimmer library's listener, which no reachable registry serves.
 */
package life.knowledge4.videotrimmer.interfaces;

public interface OnK4LVideoListener {
    void onVideoPrepared();
}
