package com.belsanor.demchog.listener;

import android.media.MediaPlayer;

/**
 * The interface Notification listener.
 * Controls media playback and returns book name, chapter name and book logo for the notification.
 */
public interface NotificationListener {

    /**
     * Initialize media player.
     */
    void initMediaPlayer();

    /**
     * Pause.
     */
    void pauseMedia();

    /**
     * Resume.
     */
    void resumeMedia();

    /**
     * Stop.
     */
    void stopMedia();

    /**
     * Skip to next.
     */
    void skipToNext();

    /**
     * Skip to previous.
     */
    void skipToPrevious();

    /**
     * Returns book logo url.
     *
     * @return the book logo url
     */
    String getBookLogoUrl();

    /**
     * Returns playing chapter name.
     *
     * @return the current play chapter name
     */
    String getChapterName();

    /**
     * Returns playing book name.
     *
     * @return the current play book name
     */
    String getBookName();

    /**
     * Returns media player.
     *
     * @return the media player
     */
    MediaPlayer getMediaPlayer();
}
