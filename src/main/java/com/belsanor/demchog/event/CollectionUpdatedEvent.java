package com.belsanor.demchog.event;

/**
 * The type Collection updated event.
 */
public class CollectionUpdatedEvent {

    /**
     * Carries no data; the event type alone is the signal.
     */
    public CollectionUpdatedEvent() {
    }
}
