// Replacement for androidx.viewbinding (not served here), written from the app's use.
package androidx.viewbinding;

import android.view.View;

/** A generated binding: typed handles to one layout's views. */
public interface ViewBinding {
    View getRoot();
}
