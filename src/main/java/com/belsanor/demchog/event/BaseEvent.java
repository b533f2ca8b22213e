/*
 * Base event type that stores a message string given at construction.
 */
package com.belsanor.demchog.event;

public class BaseEvent {

    private String message;

    public BaseEvent(String message) {
        this.message = message;
    }
}
