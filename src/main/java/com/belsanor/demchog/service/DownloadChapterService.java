/*
 * Downloads chapter media files one at a time from a started foreground service. Each start
 * request adds a book and chapter id pair to a concurrent queue. A ManagerTask polls one pair,
 * loads the book, its chapters and the chapter, prepares the folders and launches a DownloadTask.
 * The DownloadTask streams the file over HTTP to disk. Its onPostExecute records the result
 * through downloadCompleted or downloadFailed, then calls startNextOrStop, which launches another
 * ManagerTask or, once the queue is empty, leaves the foreground state and stops the service. The
 * managerTask and downloadTask fields decide whether a new task may begin, and startDownloadTask
 * refuses a second download while the held one has not finished.
 */
package com.belsanor.demchog.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Pair;

import androidx.core.app.NotificationCompat;

import com.google.firebase.crash.FirebaseCrash;
import com.belsanor.demchog.R;
import com.belsanor.demchog.event.DownloadCompletedEvent;
import com.belsanor.demchog.event.DownloadFailedEvent;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Category;
import com.belsanor.demchog.model.bd.Chapter;
import com.belsanor.demchog.model.bd.Section;
import com.belsanor.demchog.preference.ErrorPreference;
import com.belsanor.demchog.utils.ConnectionUtils;
import com.belsanor.demchog.utils.FileUtils;
import com.belsanor.demchog.utils.MessageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.net.ssl.SSLException;

/**
 * A started, unbound service: onBind returns null, so clients reach it only through startService,
 * and results go out as bus events.
 */
public class DownloadChapterService extends BaseService {

    private static final String TAG = DownloadChapterService.class.getSimpleName();

    /**
     * Intent extra keys written by startService and read back in onStartCommand.
     */
    private static final String BOOK_OBJECT_ID_EXTRA = "bookObjectId";
    private static final String CHAPTER_OBJECT_ID_EXTRA = "chapterObjectId";

    /**
     * Channel id created in onStartCommand on API 26 and up and deleted again in onDestroy.
     */
    private static final String NOTIFICATION_CHANNEL = "com.belsanor.demchog.service.downloader";
    private static final String ANDROID_CHANNEL_NAME = "Demchog download";

    /**
     * Id shared by startForeground and the cancel call in onDestroy.
     */
    private static final int NOTIFICATION_ID = 102;

    /**
     * Result a DownloadTask records for itself; its onPostExecute switches on this value.
     */
    public enum Status {
        COMPLETED, FAILED
    }

    /**
     * The one current download; set to null after a completion or failure is handled, and checked
     * by startDownloadTask, onStartCommand and ManagerTask before anything new starts.
     */
    private DownloadTask downloadTask;
    /**
     * Most recently started ManagerTask; ManagerTask.onPostExecute compares itself with this so
     * that only the latest one chains the next entry.
     */
    private ManagerTask managerTask;

    /**
     * FIFO of (book object id, chapter object id) pairs, filled on the main thread and polled on a
     * pool thread, hence the concurrent queue. Duplicate pairs are queued again; a repeat of an
     * already downloaded chapter starts no download in startDownload.
     */
    private Queue<Pair<String, String>> downloadChaptersQueue = new ConcurrentLinkedQueue<>();



    /**
     * Bumps the book's download count, marks the chapter downloaded and saves the book. Example: 3
     * chapters and a count of 2 gives 3 == 3, so the book becomes COMPLETED and the event carries
     * only the book; a count of 1 gives 2, so the event also names the chapter.
     */
    private void downloadCompleted(Book book, Chapter chapter) {
        MessageUtils.Log.d(TAG, "------downloadCompleted--------");
        MessageUtils.Log.d(TAG, "BOOK_OBJECT_ID_EXTRA = " + book.getObjectId());
        MessageUtils.Log.d(TAG, "CHAPTER_OBJECT_ID_EXTRA = " + chapter.getObjectId());
        if (book.getChapters() != null) {
            // The cap keeps the count from passing the chapter count, so the equality test below
            // can still match.
            if (book.getDownloadCount() < book.getChapters().size()) {
                book.setDownloadCount(book.getDownloadCount() + 1);
            }
        }

        chapter.setDownloading(false);
        // setDownloaded takes a list; the singleton list marks only this chapter.
        Chapter.setDownloaded(Collections.singletonList(chapter));

        book.saveModel();

        if (book.getDownloadCount() == book.getChapters().size()) {
            book.setDownloadState(Book.Download.COMPLETED.getValue());
            // Runs after the state is set to COMPLETED, so updateNewBook computes false and clears
            // the new flags.
            updateNewBook(book);
            book.saveModel();
            getBus().post(new DownloadCompletedEvent(book));
        } else {
            getBus().post(new DownloadCompletedEvent(book, chapter));
        }
    }

    /**
     * Clears the downloading flag, tells listeners, removes the partial file and stores the
     * message. The message may be null, as DownloadTask leaves it unset for some failures.
     */
    private void downloadFailed(Book book, Chapter chapter, String message) {
        MessageUtils.Log.d(TAG, "------downloadFailed--------");
        if (chapter != null) {
            chapter.setDownloading(false);
        }
        getBus().post(new DownloadFailedEvent(book, chapter, message));

        // Removes the partly written file so no truncated chapter stays in the book folder; any
        // error here is reported and swallowed so the message below is still stored.
        try {
            FileUtils.deleteFileIfExists(Uri.parse(chapter.getMediaURL()).getLastPathSegment(),
                    FileUtils.getDownloadedBooksFolderPath(this, book.getName(), book.isOnSdCard()));
        } catch (Exception e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }

        // Persists the message through ErrorPreference after the event has been posted.
        ErrorPreference.putError(message);

    }

    /**
     * Returns message for download task if match with the given book object id.
     */
    private String getDownloadTaskMessage(String bookObjectId) {
        // Falls back to the generic unknown-download text when no task is held or the id does not
        // match. A matching task may return null, since timeouts and non-200 responses leave its
        // message unset.
        if (downloadTask != null && bookObjectId.endsWith(downloadTask.bookObjectId)) {
            return downloadTask.message;
        }
        return getString(R.string.dialog_error_download_unknown);
    }

    /**
     * Returns status for download task if match with the given book object id.
     */
    private Status getDownloadTaskStatus(DownloadTask downloadTask, String bookObjectId) {
        if (downloadTask != null && bookObjectId.equals(downloadTask.bookObjectId)) {
            return downloadTask.status;
        }
        return Status.FAILED;
    }

    /**
     * Checks if download task is running for the given book object id.
     *
     * @return If download task is running for the given book object id,
     * then returns true; false otherwise.
     */
    private boolean isDownloadTaskRunning(String bookObjectId) {
        // AsyncTask reports FINISHED only after onPostExecute has returned.
        return downloadTask != null
                && downloadTask.getStatus() != AsyncTask.Status.FINISHED
                && bookObjectId.equals(downloadTask.bookObjectId);
    }

    /**
     * Start downloading file from server in background thread.
     */
    private boolean startDownload(Book book, Chapter chapter) {
        // Runs on ManagerTask's background thread. For a chapter not yet downloaded it clears any
        // old file, creates the folders and starts the task; a null chapter, for example when
        // Chapter.load found nothing, is reported as failed and returns false.
        MessageUtils.Log.d(TAG, "startDownload chapter: " + chapter);

        if (chapter != null) {

            // A chapter that is already downloaded starts no task, yet the call still returns
            // true; ManagerTask's onPostExecute then moves on to the next entry.
            if(!chapter.isDownloaded()) {
                // The file name is the URL's last path segment; a media URL ending in
                // "/audio/ch1.mp3" gives "ch1.mp3".
                String chapterFileName = Uri.parse(chapter.getMediaURL()).getLastPathSegment();
                String chapterDirectoryPath = FileUtils.getDownloadedBooksFolderPath(this, book.getName(), book.isOnSdCard());
                String booksDirectoryPath = FileUtils.getDownloadedBooksFolderPath(this, book.isOnSdCard());
                String downloadDirectoryPath = FileUtils.getDownloadFolderPath(this, book.isOnSdCard());


                MessageUtils.Log.d(TAG, "chapterDirectoryPath: " + chapterDirectoryPath);
                MessageUtils.Log.d(TAG, "booksDirectoryPath: " + booksDirectoryPath);
                MessageUtils.Log.d(TAG, "downloadDirectoryPath: " + downloadDirectoryPath);

                MessageUtils.Log.d(TAG, "chapter: " + chapter.getName());
                MessageUtils.Log.d(TAG, "chapterFileName: " + chapterFileName);
                MessageUtils.Log.d(TAG, "getMediaURL: " + chapter.getMediaURL());

                // A stale file from an earlier attempt is removed before the new download writes
                // to the same path.
                FileUtils.deleteFileIfExists(chapterFileName, chapterDirectoryPath);

                // Created from outer to inner (download folder, books folder, this book's folder)
                // so each parent exists before its child.
                FileUtils.createFolderIfNotExists(downloadDirectoryPath);
                FileUtils.createFolderIfNotExists(booksDirectoryPath);
                FileUtils.createFolderIfNotExists(chapterDirectoryPath);

                startDownloadTask(book, chapter, chapterDirectoryPath + File.separator + chapterFileName);
            }

            return true;
        }

        // Reached only when chapter is null; reports the generic unknown error.
        downloadFailed(book, chapter, getString(R.string.dialog_error_download_unknown));


        return false;
    }

    /**
     * Start downloading file from server in background thread.
     *
     * Notice: The operation will abort if the download task is already running.
     */
    private void startDownloadTask(Book book, Chapter chapter, String filePath) {
        // If the held task is still pending or running, this request starts nothing, and the
        // chapter, already polled from the queue, is not re-queued.
        boolean canDownload = downloadTask == null
                || downloadTask.getStatus() == AsyncTask.Status.FINISHED;
        if (canDownload) {
            downloadTask = new DownloadTask(book, chapter, filePath);
            // The pool executor keeps the download from waiting behind other AsyncTasks on the
            // default serial executor.
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void startManagerTask() {
        // A fresh task each time, because an AsyncTask can be executed only once.
        managerTask = new ManagerTask();
        managerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Chains the next queued chapter, or ends the foreground state and the service once the queue
     * is empty.
     */
    private void startNextOrStop() {
        // peek does not remove the head; the next ManagerTask polls it.
        if (downloadChaptersQueue.peek() == null) {
            // true removes the foreground notification as well.
            stopForeground(true);
            stopSelf();
        } else {
            startManagerTask();
        }
    }

    /**
     * Start download chapter service.
     */
    public static void startService(Context context, Book book, Chapter chapter) {
        // Only the two object ids travel in the intent; onStartCommand queues them and ManagerTask
        // reloads the models from storage.
        Intent intent = new Intent(context, DownloadChapterService.class);
        intent.putExtra(BOOK_OBJECT_ID_EXTRA, book.getObjectId());
        intent.putExtra(CHAPTER_OBJECT_ID_EXTRA, chapter.getObjectId());


        MessageUtils.Log.d(TAG, "-----startService------");
        MessageUtils.Log.d(TAG, "BOOK_OBJECT_ID_EXTRA = " + book.getObjectId());
        MessageUtils.Log.d(TAG, "CHAPTER_OBJECT_ID_EXTRA = " + chapter.getObjectId());


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and up, a service started this way must call startForeground soon, which
            // onStartCommand does on each start.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Stop downloading chapter from server in background thread.
     */
    private void stopDownloadTask() {
        MessageUtils.Log.d(TAG, "removeDownloads");
        try {
            if (downloadTask != null) {
                // cancel(true) interrupts the running thread. Clearing the field lets
                // startDownloadTask begin a new task without waiting for the cancelled one to
                // reach FINISHED.
                downloadTask.cancel(true);
                downloadTask = null;
            }
        } catch (Exception e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }


    }

    /**
     * Keeps the new flag only for a book that was new and is not yet fully downloaded, then copies
     * that value to the book's category and that category's section. Example: a new book whose
     * state is COMPLETED becomes false, and a category and section still marked new are saved as
     * false.
     */
    private void updateNewBook(Book book) {
        if (book == null)
            return;

        boolean maybeNewBook = book.isNew() && book.getDownloadState() != Book.Download.COMPLETED.getValue();
        book.setNew(maybeNewBook);
        book.saveModel();

        Category category = Category.loadCategoriesByBookObjectId(book.getObjectId());
        if (category != null) {
            // Category and section are saved only when their flag actually changes.
            if (category.isNew() != maybeNewBook) {
                category.setNew(maybeNewBook);
                category.saveModel();
            }
            Section section = Section.loadSectionByCategoryObjectId(category.getObjectId());
            if (section != null && section.isNew() != maybeNewBook) {
                section.setNew(maybeNewBook);
                section.saveModel();
            }
        }


    }

    @Override
    public IBinder onBind(Intent intent) {
        // not need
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
        // Removes the notification and deletes the channel; onStartCommand recreates the channel
        // because it checks for a missing one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.cancel(NOTIFICATION_ID);
                notificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL);
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MessageUtils.Log.d(TAG, "------onStartCommand-------");

        String bookObjectId = intent.getStringExtra(BOOK_OBJECT_ID_EXTRA);
        String chapterObjectId = intent.getStringExtra(CHAPTER_OBJECT_ID_EXTRA);

        // Queued before any task check, so a task that is already running picks this entry up when
        // it chains.
        downloadChaptersQueue.add(new Pair<>(bookObjectId, chapterObjectId));

        MessageUtils.Log.d(TAG, "BOOK_OBJECT_ID_EXTRA = " + bookObjectId);
        MessageUtils.Log.d(TAG, "CHAPTER_OBJECT_ID_EXTRA = " + chapterObjectId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only once per service lifetime, with no importance, lights or
            // vibration, so the download notice stays quiet.
            if (notificationManager != null && notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL) == null) {

                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL, ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE);
                notificationChannel.enableLights(false);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }


            Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle(getString(R.string.download_service_start_title))
                    .setContentText(getString(R.string.download_service_start_text))
                    .setAutoCancel(true)
                    .setChannelId(NOTIFICATION_CHANNEL)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE).build();

            if (notification != null) {
                // Called on every start request, which meets the foreground requirement of
                // startForegroundService.
                startForeground(NOTIFICATION_ID, notification);
            }
        }

        // While a ManagerTask or DownloadTask is pending or running, the next entry is picked up
        // by that task's onPostExecute instead of a new ManagerTask.
        if ((managerTask == null || managerTask.getStatus() == AsyncTask.Status.FINISHED)
                && (downloadTask == null || downloadTask.getStatus() == AsyncTask.Status.FINISHED)) {
            startManagerTask();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Inner class so it can reach the queue and task fields; each instance handles at most one
     * queue entry.
     */
    class ManagerTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            MessageUtils.Log.d(TAG, "ManagerTask start -------------------> ");
            // poll returns null on an empty queue; the task then does nothing, and onPostExecute
            // stops the service if no download is running.
            Pair<String, String> downloadInfo = downloadChaptersQueue.poll();
            if (downloadInfo != null) {
                String bookObjectId = downloadInfo.first;
                String chapterObjectId = downloadInfo.second;
                Book book = Book.load(bookObjectId);
                // Chapters are attached so downloadCompleted can compare the download count with
                // the chapter list size.
                book.setChapters(Chapter.loadByBookObjectId(bookObjectId));
                Chapter chapter = Chapter.load(chapterObjectId);

                startDownload(book, chapter);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            MessageUtils.Log.d(TAG, "ManagerTask end <------------------- ");
            // An entry that started no download (a missing or already downloaded chapter) chains
            // the next one here, as DownloadTask's onPostExecute does after a download.
            if (managerTask == this && (downloadTask == null || downloadTask.getStatus() == AsyncTask.Status.FINISHED)) {
                startNextOrStop();
            }
        }
    }

    private class DownloadTask extends AsyncTask<Void, Integer, String> {

        private String fileUrl;
        private String filePath;

        private Book book;
        private Chapter chapter;
        /**
         * Public fields read from the service: bookObjectId and message by getDownloadTaskMessage
         * and isDownloadTaskRunning, status by onPostExecute.
         */
        public String bookObjectId;

        public String message;
        public DownloadChapterService.Status status;

        /**
         * The URL is taken from the chapter once, at construction.
         */
        public DownloadTask(Book book, Chapter chapter, String filePath) {
            this.book = book;
            this.chapter = chapter;
            this.fileUrl = chapter.getMediaURL();
            this.filePath = filePath;
            this.bookObjectId = book.getObjectId();
        }

        @Override
        protected String doInBackground(Void... arg) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(fileUrl);
                connection = (HttpURLConnection) url.openConnection();
                // A server that stops sending mid-chapter ends the read with a timeout.
                connection.setConnectTimeout(5000);
                // The connect timeout is 5 seconds and the read timeout 10 seconds; both end in
                // the SocketTimeoutException branch below.
                connection.setReadTimeout(10000);
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // Leaves message unset, so the failure event carries whatever
                    // getDownloadTaskMessage returns for a null message.
                    status = DownloadChapterService.Status.FAILED;
                    MessageUtils.Log.d(TAG, "doInBackground Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage());
                    return null;
                }


                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // Creates or truncates the file in the folder that startDownload created.
                output = new FileOutputStream(filePath);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so
                        // this return never reaches the status switch.
                        input.close();
                        return null;
                    }
                    // total is a long, so total * 100 cannot overflow; for example 2048 of 8192
                    // bytes gives 25. A length of -1 publishes nothing.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }

                // COMPLETED is set only after read returns -1, meaning the whole stream was
                // written.
                status = DownloadChapterService.Status.COMPLETED;

            } catch (SocketTimeoutException | ProtocolException | SSLException e) {
                e.printStackTrace();
                MessageUtils.Log.d(TAG, "SocketTimeoutException | ProtocolException: " + e.getMessage());
                status = DownloadChapterService.Status.FAILED;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
            } catch (SocketException | UnknownHostException e) {
                MessageUtils.Log.d(TAG, "Exception: " + e.getMessage());
                status = DownloadChapterService.Status.FAILED;
                message = getString(R.string.dialog_error_message_no_internet);
            } catch (IOException e) {
                MessageUtils.Log.d(TAG, "Exception: " + e.getMessage());
                status = DownloadChapterService.Status.FAILED;
                message = getString(R.string.dialog_error_download_insufficient_space);
            } catch (Exception e) {
                MessageUtils.Log.d(TAG, "Exception: " + e.getMessage());
                status = DownloadChapterService.Status.FAILED;
                // When no connection is available the message stays null.
                message = ConnectionUtils.isConnectionAvailable() ? getString(R.string.dialog_error_download_unknown)
                        : null;
            } finally {
                // Close errors are ignored so that disconnect below always runs.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Progress is only passed to the superclass; nothing displays it.
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread, so it is ordered with onStartCommand and
            // ManagerTask.onPostExecute reading downloadTask.
            chapter.setDownloading(false);
            switch (status) {
                case COMPLETED:
                    MessageUtils.Log.d(TAG, "Download complete");
                    downloadCompleted(book, chapter);
                    // Its status reads FINISHED only after this method, so the task is cleared
                    // here to let the next chapter's ManagerTask start a new one.
                    downloadTask = null;
                    break;
                case FAILED:
                    MessageUtils.Log.d(TAG, "Download failed");
                    // downloadTask is this task here, so the ids match and its own message,
                    // possibly null, is used.
                    downloadFailed(book, chapter, getDownloadTaskMessage(book.getObjectId()));
                    // Clears downloadTask so the next chapter's ManagerTask can start a download.
                    stopDownloadTask();
            }

            // Runs on the main thread after each download.
            startNextOrStop();
        }
    }
}
