// Replacement for the flowtextview library's OnLinkClickListener (not served here), written from the app's use.
package uk.co.deanwild.flowtextview.listeners;

/** Told the URL of a tapped link. */
public interface OnLinkClickListener {
    void onLinkClick(String url);
}
