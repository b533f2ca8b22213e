// Stand-in for Google Analytics (needs Google's servers): builds hits that are only logged.
package com.google.android.gms.analytics;

import java.util.Collections;
import java.util.Map;

/** Hit builders. */
public class HitBuilders {

    /** Builds a screen-view hit. */
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            return Collections.singletonMap("&t", "screenview");
        }
    }
}
