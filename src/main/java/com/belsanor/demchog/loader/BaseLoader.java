package com.belsanor.demchog.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Base of the app's background loaders: a start delivers the kept result, or loads when none is kept.
 */
public abstract class BaseLoader<T> extends AsyncTaskLoader<T> {

    private T result;

    public BaseLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(T data) {
        result = data;
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }
}
