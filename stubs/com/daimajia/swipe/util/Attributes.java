// Replacement for the swipe library's Attributes (not served here), written from the app's use.
package com.daimajia.swipe.util;

/** Holds the swipe adapter's modes. */
public class Attributes {

    /** Single keeps at most one row open. */
    public enum Mode { Single }
}
