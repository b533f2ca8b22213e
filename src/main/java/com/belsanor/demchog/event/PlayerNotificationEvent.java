package com.belsanor.demchog.event;

/**
 * Event bus event carrying the player action that the player screens and lists follow.
 */
public class PlayerNotificationEvent {

    private String action;

    public PlayerNotificationEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
