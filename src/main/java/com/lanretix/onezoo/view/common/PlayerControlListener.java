package com.lanretix.onezoo.view.common;

/**
 * Listener for when player is controlled from outside
 */
public interface PlayerControlListener {

    /**
     * Notify to all player
     * <p>Stop playing if video is playing
     *
     * @param lastPlayIndex index of last play Video View
     * @param videoId videoId
     */
    void notifyStopVideo(int lastPlayIndex, String videoId);

    /**
     * Notify to selected player
     * <p>Start playing selected video
     *
     * @param playIndex index of player View
     */
    void notifyStartVideo(int playIndex);

}
