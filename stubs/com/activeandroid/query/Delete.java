// Stand-in for ActiveAndroid (not served by any registry), written from this app's calls.
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Starts a DELETE of model rows.
 */
public final class Delete {

    public From from(Class<? extends Model> model) {
        return new From(model, true);
    }
}
