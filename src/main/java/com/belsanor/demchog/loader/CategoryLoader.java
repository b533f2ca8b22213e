/*
 * Loads categories in the background and sorts them by name. When sectionObjectId is non-empty,
 * only that section's categories are loaded; otherwise every category is loaded. Each start of
 * loading forces a fresh query, and the other lifecycle overrides only log.
 */
package com.belsanor.demchog.loader;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;

import com.belsanor.demchog.model.bd.Category;
import com.belsanor.demchog.utils.AlphanumComparator;
import com.belsanor.demchog.utils.MessageUtils.Log;

import java.util.Collections;
import java.util.List;

public class CategoryLoader extends AsyncTaskLoader<List<Category>> {

    private final String LOG_TAG = CategoryLoader.class.getSimpleName();

    /**
     * This is marked NonNull, yet an empty string is accepted and selects the all-categories
     * branch.
     */
    private String sectionObjectId;

    public CategoryLoader(Context context, @NonNull String sectionObjectId) {
        super(context);
        this.sectionObjectId = sectionObjectId;
        Log.d(LOG_TAG, hashCode() + " create CategoryLoader");
    }

    @Override
    public List<Category> loadInBackground() {
        Log.d(LOG_TAG, hashCode() + " loadInBackground start");
        List<Category> categories;
        // TextUtils.isEmpty treats both null and an empty string as no filter.
        if (!TextUtils.isEmpty(sectionObjectId)) {
            categories = Category.loadCategoriesBySectionObjectId(sectionObjectId);
        } else {
            categories = Category.loadCategories();
        }
        // A null query result skips sorting and is delivered to the caller as null.
        if (categories != null) {
            // The category name is the key AlphanumComparator orders by.
            Collections.sort(categories, new AlphanumComparator<Category>() {
                @Override
                public String getString(Category object) {
                    return object.getName();
                }
            });
        }
        return categories;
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
        // Each start forces a new load instead of delivering an earlier list.
        forceLoad();
        Log.d(LOG_TAG, hashCode() + " onStartLoading");
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        Log.d(LOG_TAG, hashCode() + " onStopLoading");
    }

}
