package com.belsanor.demchog.event;

/**
 * Event bus event carrying a player action, such as "com.belsanor.demchog.audioplayer.ACTION_PLAY".
 */
public class PlayerEvent {

    private String action;

    public PlayerEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
