// Stand-in for ActiveAndroid (not served by any registry), written from this app's calls.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The context and the model classes whose tables the database holds.
 */
public final class Configuration {
    final Context context;
    final List<Class<? extends Model>> models;

    private Configuration(Context context, List<Class<? extends Model>> models) {
        this.context = context;
        this.models = models;
    }

    /**
     * Collects the model classes; classes without @Table get no table.
     */
    public static final class Builder {
        private final Context context;
        private final List<Class<? extends Model>> models = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addModelClass(Class<? extends Model> model) {
            models.add(model);
            return this;
        }

        public Configuration create() {
            return new Configuration(context, models);
        }
    }
}
