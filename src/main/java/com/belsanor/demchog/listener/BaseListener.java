package com.belsanor.demchog.listener;

import g8.Bus;

/**
 * Base listener interface (common methods for all interfaces)
 */
public interface BaseListener {

    /**
     * Shared by screens that show error dialogs and expose their Bus.
     */
    void showErrorDialog(String message);

    Bus getBus();
}
