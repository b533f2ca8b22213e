package com.belsanor.demchog.listener;

/**
 * Listener interface for recycler view adapter (getItemCount and isContentInserted)
 */
public interface RecyclerViewAdapterListener {

    /**
     * Implemented by adapters so callers can read the count and insert state.
     */
    int getItemCount();

    boolean isContentInserted();
}
