package com.belsanor.demchog.listener;

import org.greenrobot.eventbus.EventBus;

/**
 * Base listener interface (common methods for all interfaces)
 */
public interface BaseListener {

    /**
     * Shared by screens that show error dialogs and expose their Bus.
     */
    void showErrorDialog(String message);

    EventBus getBus();
}
