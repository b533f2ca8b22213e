/*
 * Fetches posters and sections from the backend at the same time on a two-thread pool. The poster
 * task replaces the locally stored posters and sets a preference flag, while the section task
 * converts the response into Section objects that become the loader's result. Any exception on the
 * section path makes the result null.
 */
package com.belsanor.demchog.loader;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.belsanor.demchog.api.NetworkService;
import com.belsanor.demchog.model.backendless.PostersResponse;
import com.belsanor.demchog.model.backendless.SectionsResponse;
import com.belsanor.demchog.model.bd.Poster;
import com.belsanor.demchog.model.bd.Section;
import com.belsanor.demchog.preference.DBPreference;

import retrofit2.Response;
import com.google.android.gms.common.util.concurrent.NamedThreadFactory;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SplashLoader extends BaseLoader<List<Section>> {

    /**
     * The pool belongs to this loader instance, and its two threads match the two tasks, so both
     * requests run at once.
     */
    ExecutorService splashPool = Executors.newFixedThreadPool(2, new NamedThreadFactory("splashPool"));
    private NetworkService networkService;

    public SplashLoader(Context context) {
        super(context);
        networkService = NetworkService.getInstance();
        Log.d("SplashLoader", hashCode() + " create SplashLoader");
    }

    @Nullable
    @Override
    public List<Section> loadInBackground() {
        Log.d("SplashLoader", hashCode() + " loadInBackground start");
        try {
            // Posters and sections are fetched in parallel; only the sections are returned
            List<Callable<List>> tasks = new LinkedList<>();
            tasks.add(() -> {
                loadPosters();
                return null;
            });
            tasks.add(() -> loadSections());
            // invokeAll blocks until both tasks finish and returns futures in task order, so index
            // 1 holds the sections result.
            List<Future<List>> futures = splashPool.invokeAll(tasks);
            if (futures.size() == 2) {
                // Only the sections future is read. A failure in the poster task stays inside its
                // own future and does not stop sections from being returned. A sections failure
                // comes back as an ExecutionException, which is caught below and gives null.
                return futures.get(1).get();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private List<Section> loadSections() throws IOException {
        Response<SectionsResponse> response = networkService.getApi().loadSections().execute();
        // A missing body gives null instead of an empty list.
        return response.body() != null ? Section.getList(response.body().getSections()) : null;
    }

    private void loadPosters() throws IOException {
        Log.d("SplashLoader", "loadPosters");
        Response<PostersResponse> response = networkService.getApi().loadPosters().execute();
        if (response.body() != null) {
            // Stored posters are deleted only after a body arrives, so a failed request keeps the
            // old posters. An exception partway through the save loop leaves a partial set and the
            // flag unset, because putFull(true) runs only after every poster is saved.
            Poster.deleteAll();
            for (Poster poster : Poster.getList(response.body().getPosters())) {
                poster.saveAll();
            }
            DBPreference.putFull(true);
        }
    }


}
