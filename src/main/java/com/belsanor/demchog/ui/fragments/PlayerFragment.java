/*
 * Lets subclasses drive the audio playback service through a bound connection, passing each player
 * command and query on to it. onStart binds with BIND_AUTO_CREATE; when the binder arrives, the
 * connection stores the service and then calls the abstract onServiceConnected hook, so subclasses
 * should wait for that hook before relying on real values. Until then, and after onStop clears the
 * reference, every getter returns a default (empty string, zero, speed 1.0, not playing) and every
 * forwarded command is ignored. startPlayer separately starts the service so it runs apart from
 * the binding, and stopPlayer stops it.
 */
package com.belsanor.demchog.ui.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belsanor.demchog.DemchogApplication;
import com.belsanor.demchog.listener.PlayerListener;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Chapter;
import com.belsanor.demchog.service.PlayerService;

import java.util.List;

public abstract class PlayerFragment extends BaseFragment implements PlayerListener {

    @SuppressWarnings({"unused","RedundantSuppression"})
    private static final String TAG = PlayerFragment.class.getSimpleName();

    /**
     * Set to true by startPlayer once the start request is sent. Set back to false by stopPlayer
     * only when an intent and a context exist.
     */
    protected boolean isStartedPlayerService;

    /**
     * Serves both as the bind marker checked in onStart and as the intent that stopPlayer stops.
     * startPlayer replaces it with a fresh intent. It is null after onStop, so a stopPlayer call
     * after onStop does nothing.
     */
    private Intent playerIntent;
    /**
     * Null whenever no binder is held; every forwarding method checks it first.
     */
    private PlayerService playerService;

    /**
     * The same instance must be passed to both bindService and unbindService, or Android will not
     * match the unbind to the bind.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the returned binder is a PlayerService.PlayerBinder; any other
            // binder type throws ClassCastException.
            PlayerService.PlayerBinder myBinder = (PlayerService.PlayerBinder) service;
            playerService = myBinder.getService();
            // The service is stored before the hook runs, so calls the subclass makes inside the
            // hook already reach the service.
            PlayerFragment.this.onServiceConnected();
        }

        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the service's process is lost; the binding itself remains,
            // so calls are dropped until a new onServiceConnected arrives.
            playerService = null;
        }
    };

    @Override
    public String getBookObjectId() {
        return (playerService != null) ? playerService.getBookObjectId() : "";
    }

    public int getChapterIndex() {
        return (playerService != null) ? playerService.getChapterIndex() : 0;
    }

    public String getChapterName() {
        return (playerService != null) ? playerService.getChapterName() : "";
    }

    public int getCurrentPosition() {
        return (playerService != null) ? playerService.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return (playerService != null) ? playerService.getDuration() : 0;
    }

    public int getRestTime() {
        return (playerService != null) ? playerService.getRestTime() : 0;
    }

    public float getSpeed() {
        // 1.0 is normal speed, so a view that reads the speed before binding shows an unchanged
        // rate.
        return (playerService != null) ? playerService.getSpeed() : 1.0f;
    }

    @Override
    public boolean isPlaying() {
        return playerService != null && playerService.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return playerService != null && playerService.isPrepared();
    }

    public void next() {
        if (playerService != null) {
            playerService.next();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A screen view is sent on each creation, including re-creation after a configuration
        // change.
        Tracker mTracker = DemchogApplication.getTracker();
        mTracker.setScreenName(PlayerFragment.class.getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Firebase needs a context, so the event is skipped when the fragment has no activity.
        if(getActivity() != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle params = new Bundle();
            params.putString("content_type", "Экран");
            params.putString("item_id", PlayerFragment.class.getName());
            params.putString("item_name", PlayerFragment.class.getSimpleName());
            mFirebaseAnalytics.logEvent("select_content", params);
        }
    }

    /**
     * Called each time a binder arrives, including after a reconnect, so implementations should
     * tolerate repeated calls.
     */
    public abstract void onServiceConnected();

    public void onStart() {
        super.onStart();
        // A non-null playerIntent means a bind is outstanding, so a repeated onStart does not bind
        // twice. onStop sets it and the service back to null, so the next onStart binds again.
        if (playerIntent == null) {
            playerIntent = new Intent(getContext(), PlayerService.class);
            getContext().bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Without a context the unbind is skipped, but both fields are still reset below.
        Context context = getContext();
        if (context != null) {
            context.unbindService(serviceConnection);
        }
        // Clearing both lets the next onStart bind again and stops forwarding until the new binder
        // arrives.
        playerIntent = null;
        playerService = null;
    }

    @Override
    public void pause() {
        if (playerService != null) {
            playerService.pause();
        }
    }

    public void play() {
        if (playerService != null) {
            playerService.play();
        }
    }

    public void prev() {
        if (playerService != null) {
            playerService.prev();
        }
    }

    public void resume() {
        if (playerService != null) {
            playerService.resume();
        }
    }

    public void seekTo(int msec) {
        if (playerService != null) {
            playerService.seekTo(msec);
        }
    }

    public void setChapterIndex(int chapterIndex) {
        if (playerService != null) {
            playerService.setChapterIndex(chapterIndex);
        }
    }

    public void setChapters(Book book, List<Chapter> chapters, boolean autoPlay) {
        if (playerService != null) {
            // The current mark is saved before setList replaces the chapter list, so the old
            // book's progress is recorded first.
            playerService.saveCurrentMark();
            playerService.setList(book, chapters, autoPlay);
        }
    }

    public void setSpeed(float speed) {
        if (playerService != null) {
            playerService.setSpeed(speed);
        }
    }

    /**
     * Starts the service explicitly so that it keeps running after this fragment unbinds; from API
     * 26 (O) it must be started as a foreground service.
     */
    public void startPlayer() {

        Context context = getContext();
        if (context != null) {
            playerIntent = new Intent(context, PlayerService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(playerIntent);
            }else {
                context.startService(playerIntent);
            }
            isStartedPlayerService = true;
            // play goes through the bound reference, so if the binder has not arrived yet this
            // play request is dropped.
            play();
        }
    }

    @Override
    public void stopPlayer() {
        // Does nothing when no intent exists or the fragment is detached; in that case
        // isStartedPlayerService stays unchanged.
        if (playerIntent != null) {
            Context context = getContext();
            if (context != null) {
                isStartedPlayerService = false;
                context.stopService(playerIntent);
            }
        }
    }
}
