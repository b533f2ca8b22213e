// Replacement for androidx.viewbinding (not served here), written from the app's use.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/** View lookups for generated bindings. */
public class ViewBindings {

    /** Finds the view with id below rootView (rootView itself excluded), or null. */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
