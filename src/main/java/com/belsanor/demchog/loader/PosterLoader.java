/*
 * Loads posters on a background thread in one of two modes, chosen by whether a collection id was
 * given. With no id, every poster comes from Poster.load. With an id, posters are gathered from
 * that collection's POSTERS elements, in element order. onStartLoading forces a new load each time
 * it starts, and the other lifecycle hooks only log.
 */
package com.belsanor.demchog.loader;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.belsanor.demchog.model.bd.Collection;
import com.belsanor.demchog.model.bd.CollectionElement;
import com.belsanor.demchog.model.bd.Poster;
import com.belsanor.demchog.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class PosterLoader extends AsyncTaskLoader<List<Poster>> {

    private final String LOG_TAG = PosterLoader.class.getSimpleName();
    private String collectionObjectId;

    /**
     * This constructor leaves collectionObjectId null, which selects the all-posters branch in
     * loadInBackground.
     */
    public PosterLoader(@NonNull Context context) {
        super(context);

        MessageUtils.Log.d(LOG_TAG, hashCode() + " create PosterLoader");
    }

    public PosterLoader(@NonNull Context context, String collectionObjectId) {
        super(context);

        this.collectionObjectId = collectionObjectId;
        MessageUtils.Log.d(LOG_TAG, hashCode() + " create PosterLoader");
    }

    @Nullable
    @Override
    public List<Poster> loadInBackground() {
        MessageUtils.Log.d(LOG_TAG, hashCode() + " loadInBackground start");
        // Null and empty ids are treated differently. Null loads all posters, while an empty
        // string skips the query and returns an empty list.
        if (collectionObjectId == null) {
            return Poster.load();
        } else {
            // A new list is always returned in this branch, so callers get an empty list rather
            // than null when nothing matches.
            List<Poster> records = new ArrayList<>();
            if (!TextUtils.isEmpty(collectionObjectId)) {
                List<CollectionElement> elements = CollectionElement
                        .loadElementsByCollectionObjectId(collectionObjectId, Collection.Type.POSTERS, false);

                if(elements != null){
                    // Null elements and elements without a poster are skipped, so the result can
                    // be shorter than the element list. For example, 5 elements with 2 lacking
                    // posters give 3 posters.
                    for (CollectionElement e : elements) {
                        if (e != null) {
                            if (e.getPoster() != null) {
                                records.add(e.getPoster());
                            }
                        }
                    }
                }
            }
            return records;
        }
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
        // Each start triggers a fresh load instead of delivering any earlier result.
        forceLoad();
        MessageUtils.Log.d(LOG_TAG, hashCode() + " onStartLoading");
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        MessageUtils.Log.d(LOG_TAG, hashCode() + " onStopLoading");
    }
}
