// Replacement for the flowtextview library's Line (not served here), written from the app's use.
package uk.co.deanwild.flowtextview.models;

/** The free horizontal span of one line of text. */
public class Line {
    public float leftBound;
    public float rightBound;
}
