/*
 * Fetches the list of collections from the backend on a background loader thread. loadInBackground
 * delegates to loadCollections, which makes a blocking request through the NetworkService instance
 * taken at construction and returns the parsed list, or null if the body is missing or any
 * exception is thrown.
 */
package com.belsanor.demchog.loader;

import android.content.Context;
import android.util.Log;

import com.belsanor.demchog.api.NetworkService;
import com.belsanor.demchog.model.backendless.Collections;
import com.belsanor.demchog.model.backendless.CollectionsResponse;

import retrofit2.Response;

import java.io.IOException;
import java.util.List;

public class CollectionSplashLoader extends BaseLoader<List<Collections>> {

    /**
     * The tag is built from SplashLoader's simple name, so this loader's log lines appear under
     * that tag.
     */
    final String TAG = SplashLoader.class.getSimpleName();
    private NetworkService networkService;

    public CollectionSplashLoader(Context context) {
        super(context);
        networkService = NetworkService.getInstance();
        Log.d(TAG, hashCode() + " create CollectionSplashLoader");
    }

    @Override
    public List<Collections> loadInBackground() {
        Log.d(TAG, hashCode() + " loadInBackground start");
        try {
            return loadCollections();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<Collections> loadCollections() throws IOException {
        Response<CollectionsResponse> response = networkService.getApi().loadCollections().execute();
        // Retrofit leaves body() null for an unsuccessful HTTP status, so a server error gives
        // null here rather than an empty list.
        return response.body() != null ? response.body().getCollections() : null;
    }
}
