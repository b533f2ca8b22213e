/*
 * Loads all sections on a background thread and returns them sorted by name with alphanumeric
 * comparison. onStartLoading forces a new load each time it starts, and the other lifecycle hooks
 * only log.
 */
package com.belsanor.demchog.loader;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.belsanor.demchog.model.bd.Section;
import com.belsanor.demchog.utils.AlphanumComparator;
import com.belsanor.demchog.utils.MessageUtils;

import java.util.Collections;
import java.util.List;

public class SectionLoader extends AsyncTaskLoader<List<Section>> {

    final String LOG_TAG = SectionLoader.class.getSimpleName();

    public SectionLoader(@NonNull Context context, @Nullable Bundle args) {
        super(context);

        MessageUtils.Log.d(LOG_TAG, hashCode() + " create CategoryLoader");
    }

    @Nullable
    @Override
    public List<Section> loadInBackground() {
        MessageUtils.Log.d(LOG_TAG, hashCode() + " loadInBackground start");

        List<Section> list = Section.loadSections();
        // Collections.sort sorts in place, so the list from loadSections must be non-null and
        // modifiable. Otherwise the sort throws, and the exception is not caught here.
        Collections.sort(list, new AlphanumComparator<Section>() {
            @Override
            public String getString(Section element) {
                // Names are compared by AlphanumComparator through this accessor, so the order
                // depends only on each section's name.
                return element.getName();
            }
        });
        return list;
    }

    @Override
    protected void onAbandon() {
        super.onAbandon();
        MessageUtils.Log.d(LOG_TAG, hashCode() + " onAbandon");
    }

    @Override
    protected void onForceLoad() {
        super.onForceLoad();
        MessageUtils.Log.d(LOG_TAG, hashCode() + " onForceLoad");
    }

    @Override
    protected void onReset() {
        super.onReset();
        MessageUtils.Log.d(LOG_TAG, hashCode() + " onReset");
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Each start re-runs the query, so a stopped and restarted loader always reloads.
        forceLoad();
        MessageUtils.Log.d(LOG_TAG, hashCode() + " onStartLoading");
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        MessageUtils.Log.d(LOG_TAG, hashCode() + " onStopLoading");
    }

}
