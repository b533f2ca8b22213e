/*
 * Refreshes the list of new books on a background AsyncTask and shows a foreground notification
 * from Android O onward. onStartCommand posts the notification and calls startUpdate. startUpdate
 * either starts a new task or, while one is pending or running, sets that task's restart flag so
 * it runs the refresh once more. When the task finishes, updateCompleted removes the notification
 * and channel, starts DownloadService if any book is still downloading, and stops the service.
 */
package com.belsanor.demchog.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.google.firebase.crash.FirebaseCrash;
import com.belsanor.demchog.R;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Section;
import com.belsanor.demchog.utils.MessageUtils;

import java.util.List;

public class UpdateService extends BaseService {

    private static final String ANDROID_CHANNEL_NAME = "Demchog update";
    private static final String NOTIFICATION_CHANNEL = "com.belsanor.demchog.service.updateservice";
    private static final int NOTIFICATION_ID = 410;
    private static final String TAG = UpdateService.class.getSimpleName();

    /**
     * Only one task is kept; a finished task is replaced rather than reused, since an AsyncTask
     * can execute only once.
     */
    private UpdateTask updateTask;

    /**
     * True while the task is pending or running.
     */
    private boolean isUpdateTaskRunning() {
        return updateTask != null && updateTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    private void restartUpdateTask() {
        if (updateTask != null) {
            updateTask.restart();
        }
    }

    private void startUpdate() {
        if (isUpdateTaskRunning()) {
            restartUpdateTask();
        } else {
            startUpdateTask(this);
        }
    }

    private void startUpdateTask(Context context) {
        if (updateTask == null || updateTask.getStatus() == AsyncTask.Status.FINISHED) {
            updateTask = new UpdateTask(context);
            // The thread-pool executor lets this task run alongside other AsyncTasks instead of
            // waiting behind them on the serial executor.
            updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Called on the main thread from onPostExecute. The service leaves the foreground before its
     * channel is deleted here, so onStartCommand recreates it on the next start.
     */
    private void updateCompleted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(NOTIFICATION_ID);
                notificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL);
            }
        }
        MessageUtils.Log.d(TAG, "downloadCompleted");
        // Download work goes to DownloadService only when the database still lists books that are
        // downloading.
        List<Book> downloadingBooks = Book.loadDownloadingBooks();
        if (downloadingBooks != null && downloadingBooks.size() > 0) {
            DownloadService.startService(getApplicationContext());
        }
        stopSelf();
    }

    /**
     * Runs on the caller's thread: loads all sections and updates their new books in one blocking
     * call.
     */
    public static void updateNewBooksSync(String tag) {
        MessageUtils.Log.i(tag, "updateNewBooks");
        Section.updateNewBooks(Section.loadSections());
    }

    /**
     * Null means clients cannot bind; the service is used only through start requests.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MessageUtils.Log.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MessageUtils.Log.d(TAG, "onDestroy");
        // Removes the notification and channel here as well, in case the service is destroyed
        // without passing through updateCompleted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(NOTIFICATION_ID);
                notificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MessageUtils.Log.d(TAG, "onStartCommand");
        // Below Android O no notification is posted and the update runs without foreground status.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Low importance with lights and vibration off keeps the notice quiet; the channel
                // must exist before a notification can be posted on it from Android O.
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL, ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
                    .setSmallIcon(R.drawable.ic_update)
                    .setContentTitle(getString(R.string.update_service_start_title))
                    .setContentText(getString(R.string.update_service_start_text))
                    .setAutoCancel(true)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .build();
            if (notification != null) {
                startForeground(NOTIFICATION_ID, notification);
            }
        }
        startUpdate();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Leaves the foreground, removes the notification, and cancels the task with interruption; a
     * cancelled AsyncTask skips onPostExecute, so updateCompleted and its stopSelf do not run.
     */
    public void stopUpdateTask() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(NOTIFICATION_ID);
                notificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL);
            }
        }
        MessageUtils.Log.d(TAG, "removeDownloads");
        try {
            if (updateTask != null) {
                updateTask.cancel(true);
                updateTask = null;
            }

        } catch (Exception e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
    }

    private class UpdateTask extends AsyncTask<Void, Integer, Void> {

        private Context context;
        /**
         * Set on the main thread by restart and read by the loop on the background thread.
         */
        private boolean restart;

        public UpdateTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            MessageUtils.Log.d(TAG, hashCode() + " doInBackground start");
            try {
                // repeat the update while restarts were requested during a run
                do {
                    // Example: two start requests during one pass both set restart, yet only one
                    // extra pass follows, because the flag is a boolean cleared before that pass.
                    // An exception ends the loop and is reported, and onPostExecute still runs.
                    updateNewBooksSync(TAG);
                    if (restart) {
                        restart = false;
                    } else {
                        break;
                    }
                } while (true);
            } catch (Exception e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            updateCompleted();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        public void restart() {
            restart = true;
        }

    }

}
