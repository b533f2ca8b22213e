/*
 * Loads the elements of one collection in the background. The nullable type and the isFull flag
 * are passed unchanged to CollectionElement.loadElementsByCollectionObjectId. An empty or null
 * collection id returns an empty list without running any query, and each start of loading forces
 * a fresh load.
 */
package com.belsanor.demchog.loader;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.belsanor.demchog.model.bd.Collection;
import com.belsanor.demchog.model.bd.CollectionElement;
import com.belsanor.demchog.utils.MessageUtils.Log;

import java.util.ArrayList;
import java.util.List;

public class CollectionElementLoader extends AsyncTaskLoader<List<CollectionElement>> {

    final String LOG_TAG = CollectionElementLoader.class.getSimpleName();

    private String collectionObjectId;

    /**
     * May be null, and it is passed to the element query as is.
     */
    private Collection.Type type;

    /**
     * Passed unchanged to the element query, which decides what a full load includes.
     */
    private boolean isFull;

    public CollectionElementLoader(Context context, @NonNull String objectId, @Nullable Collection.Type type, boolean isFull) {
        super(context);
        this.collectionObjectId = objectId;
        this.type = type;
        this.isFull = isFull;
        Log.d(LOG_TAG, hashCode() + " create CollectionLoader");
    }

    @Override
    public List<CollectionElement> loadInBackground() {
        Log.d(LOG_TAG, hashCode() + " loadInBackground start");
        // Starting with an empty list makes an empty id give an empty result rather than null; the
        // query result replaces it directly.
        List<CollectionElement> items = new ArrayList<>();
        if (!TextUtils.isEmpty(collectionObjectId))
            items = CollectionElement.loadElementsByCollectionObjectId(collectionObjectId, type, isFull);
        return items;
    }

    @Override
    protected void onAbandon() {
        super.onAbandon();
        Log.d(LOG_TAG, hashCode() + " onAbandon");
    }

    @Override
    protected void onForceLoad() {
        super.onForceLoad();
        Log.d(LOG_TAG, hashCode() + " onForceLoad");
    }

    @Override
    protected void onReset() {
        super.onReset();
        Log.d(LOG_TAG, hashCode() + " onReset");
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Forcing on every start means a restarted screen queries the elements again.
        forceLoad();
        Log.d(LOG_TAG, hashCode() + " onStartLoading");
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        Log.d(LOG_TAG, hashCode() + " onStopLoading");
    }
}
