// Replacement for the flowtextview library's Obstacle (not served here), written from the app's use.
package uk.co.deanwild.flowtextview.models;

/** A box, in view coordinates, that text flows around. */
public class Obstacle {
    public int topLeftx;
    public int topLefty;
    public int bottomRightx;
    public int bottomRighty;
}
