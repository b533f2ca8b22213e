/*
 * Lets callers pause or stop a player and query its state.
 */
package com.belsanor.demchog.listener;

public interface PlayerListener {

    void pause();

    boolean isPrepared();

    boolean isPlaying();

    void stopPlayer();

    String getBookObjectId();
}
