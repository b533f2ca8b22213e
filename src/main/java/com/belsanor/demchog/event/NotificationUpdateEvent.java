package com.belsanor.demchog.event;

/**
 * Notification update event
 */
public class NotificationUpdateEvent {

    /**
     * Carries no data; the event type alone is the signal.
     */
    public NotificationUpdateEvent() {
    }
}
