/*
 * Runs book downloads and deletions as a chain of AsyncTasks driven by each book's stored download
 * state. startService launches the service, onStartCommand posts the foreground notification and
 * calls startManagerTask, which runs a DeleteTask over the delete queue; its onPostExecute then
 * starts a ManagerTask that picks the next chapter for an in-progress or queued book and hands it
 * to a DownloadTask. When that DownloadTask finishes, its onPostExecute calls startManagerTask
 * again, so each chapter is followed by a full delete-then-manage round. The three task fields are
 * checked before each kind of task is started, and the Book, Chapter, Category and Section records
 * carry progress from one round to the next.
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

import androidx.core.app.NotificationCompat;

import com.google.firebase.crash.FirebaseCrash;
import com.belsanor.demchog.R;
import com.belsanor.demchog.event.DownloadCompletedEvent;
import com.belsanor.demchog.event.DownloadDeletedEvent;
import com.belsanor.demchog.event.DownloadFailedEvent;
import com.belsanor.demchog.event.DownloadInProgressEvent;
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
import java.util.List;

import javax.net.ssl.SSLException;

/**
 * Foreground service that works through books by their stored download state. Each pass first
 * empties the delete queue, then fetches one chapter at a time. It restarts the pass after every
 * chapter and stops itself once nothing is running and no book is left downloading.
 */
public class DownloadService extends BaseService {

    /**
     * Outcome a DownloadTask leaves in its status field, which ManagerTask acts on: COMPLETED
     * moves on to the next chapter, FAILED ends the book's download and removes its files, and
     * RESTART fetches the same chapter again.
     */
    public enum Status {
        COMPLETED, FAILED, RESTART
    }

    private static final String TAG = DownloadService.class.getSimpleName();
    private static final String NOTIFICATION_CHANNEL = "com.belsanor.demchog.service.downloader";
    private static final String ANDROID_CHANNEL_NAME = "Demchog download";
    /**
     * The same id is used by startForeground and by the cancel in onDestroy, so the notification
     * posted for the service is the one that gets removed.
     */
    private static final int NOTIFICATION_ID = 101;

    /**
     * Latest chapter download. It is replaced only once it has finished, ManagerTask reads it on
     * the next round to decide what to do for its book, and it is set to null when cancelled,
     * which sends ManagerTask down its no-task branch.
     */
    private DownloadTask downloadTask;
    private ManagerTask managerTask;
    /**
     * Delete pass of the current round; startManagerTask checks it to chain rounds, and
     * ManagerTask's onPostExecute requires it to be finished before the service may stop.
     */
    private DeleteTask currentDeleteTask;


    /**
     * Fetches one chapter file into a local path on a pool thread, records the outcome in status
     * and message, and then, on the main thread, hands control back to startManagerTask.
     */
    private class DownloadTask extends AsyncTask<Void, Integer, String> {

        private Context context;
        private String fileUrl;
        private String filePath;
        private Chapter chapter;
        /**
         * Stays null until doInBackground sets it; it is read by onPostExecute and by ManagerTask
         * through getDownloadTaskStatus.
         */
        public DownloadService.Status status;
        public String message;
        /**
         * Matches this task to a book in isDownloadTaskRunning, getDownloadTaskStatus and
         * getDownloadTaskMessage.
         */
        public String bookObjectId;

        public DownloadTask(Context context, String fileUrl, String filePath, String bookObjectId, Chapter chapter) {
            this.context = context;
            this.fileUrl = fileUrl;
            this.filePath = filePath;
            this.bookObjectId = bookObjectId;
            this.chapter = chapter;
        }

        @Override
        protected String doInBackground(Void... voids) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;

            try {

                URL url = new URL(fileUrl);

                connection = (HttpURLConnection) url.openConnection();
                // Connecting is bounded at 5 s, and a read that gets no data for 10 s times out, so
                // a stalled transfer is retried like other timeouts.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // A non-200 reply fails the book rather than asking for the chapter again
                    // without end.
                    status = DownloadService.Status.FAILED;
                    message = getString(R.string.dialog_error_download_unknown);
                    MessageUtils.Log.d(TAG, "doInBackground Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage());
                    return null;
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // Opening the stream truncates any file already at filePath; startDownload also
                // deletes the old chapter file before the task starts.
                output = new FileOutputStream(filePath);

                byte[] data = new byte[4096];
                long total = 0;
                int count;
                // read returns -1 at the end of the stream; each chunk of up to 4096 bytes is
                // written with its real count, so a short final read writes no stale bytes.
                while ((count = input.read(data)) != -1) {
                    // stop when the task is cancelled
                    if (isCancelled()) {
                        input.close();
                        // Returns without setting status, so no outcome is recorded; AsyncTask
                        // delivers onCancelled rather than onPostExecute for a cancelled task.
                        return null;
                    }
                    // Example: with fileLength 8192 and total 2048, the percentage is 2048 * 100 /
                    // 8192 = 25. Because total is a long, total * 100 does not overflow an int for
                    // large files.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }

                // Reached only after the whole body has been written.
                status = DownloadService.Status.COMPLETED;

            } catch (SocketTimeoutException | ProtocolException | SSLException e) {
                // Timeouts, protocol errors and TLS errors are treated as transient: RESTART makes
                // ManagerTask lower the book's count and ask for the same chapter again.
                e.printStackTrace();
                MessageUtils.Log.d(TAG, "SocketTimeoutException | ProtocolException: " + e.getMessage());
                status = DownloadService.Status.RESTART;
                // The pause runs on this worker thread before onPostExecute, so the next round
                // starts at least one second later.
                try {
                    // sleep before next attempt
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

            } catch (SocketException | UnknownHostException e) {
                // SocketException, UnknownHostException and the exceptions caught above all extend
                // IOException, so these catches must stay ahead of the IOException one to get
                // their own status and message.
                MessageUtils.Log.d(TAG, "Exception: " + e.getMessage());
                status = DownloadService.Status.FAILED;
                message = getString(R.string.dialog_error_message_no_internet);

            } catch (IOException e) {
                // Any other I/O failure, including a failed write to the output file, fails the
                // book with the insufficient-space message.
                MessageUtils.Log.d(TAG, "Exception: " + e.getMessage());
                status = DownloadService.Status.FAILED;
                message = getString(R.string.dialog_error_download_insufficient_space);

            } catch (Exception e) {
                MessageUtils.Log.d(TAG, "Exception: " + e.getMessage());
                // For non-I/O exceptions, connectivity decides the outcome: with a connection the
                // book fails, and without one the chapter is retried.
                if (ConnectionUtils.isConnectionAvailable()) {
                    status = DownloadService.Status.FAILED;
                    message = getString(R.string.dialog_error_download_unknown);
                } else {
                    status = DownloadService.Status.RESTART;
                }

            } finally {
                // close streams and connections
                try {
                    // Output is closed first. If that close throws, the input close is skipped,
                    // but the disconnect below still runs.
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Progress values are published, but this override only passes them on, so nothing is
            // shown from them.
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            switch (status) {
            case COMPLETED:
                MessageUtils.Log.d(TAG, "Download complete");
                // Marking only this chapter as downloaded is what makes findNotDownloadedChapter
                // return the next one on the following round.
                Chapter.setDownloaded(Collections.singletonList(chapter));
                break;
            case FAILED:
                MessageUtils.Log.d(TAG, "Download failed");
                break;
            case RESTART:
                MessageUtils.Log.d(TAG, "Download restart");
                break;
            }

            // Every finished chapter, whatever its outcome, starts a new delete-then-manage round,
            // and that is what moves the download forward.
            startManagerTask(context);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is driven only through start
        // commands.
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
        // On Android O and later, the notification and its channel are removed here;
        // onStartCommand recreates the channel when it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }
            notificationManager.cancel(NOTIFICATION_ID);
            notificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MessageUtils.Log.d(TAG, "onStartCommand");

        // On Android O and later, a service started with startForegroundService, as startService
        // below does, has to call startForeground soon after starting; older versions skip the
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null && notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL) == null) {
                // create android channel
                NotificationChannel androidChannel = new NotificationChannel(NOTIFICATION_CHANNEL, ANDROID_CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_NONE);
                // Sets whether notifications posted to this channel should display notification lights
                androidChannel.enableLights(false);
                // Sets whether notification posted to this channel should vibrate.
                androidChannel.enableVibration(false);
                // Sets how notifications posted to this channel appear on the lockscreen
                androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                notificationManager.createNotificationChannel(androidChannel);
            }

            // build notification
            Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle(getString(R.string.download_service_start_title))
                    .setContentText(getString(R.string.download_service_start_text))
                    .setAutoCancel(true)
                    .setChannelId(NOTIFICATION_CHANNEL)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .build();

            if (notification != null) {
                startForeground(NOTIFICATION_ID, notification);
            }
        }
        // Every start command, including a repeated one while the service is already running,
        // requests a round; startManagerTask merges it with a delete pass that is still in
        // progress.
        startManagerTask(getBaseContext());
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Starts a chapter download only when no task exists or the last one has finished; otherwise
     * the call does nothing.
     */
    private void startDownloadTask (Context context, String fileUrl, String filePath, String bookObjectId, Chapter chapter) {

        if (downloadTask == null || downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
            downloadTask = new DownloadTask(context, fileUrl, filePath, bookObjectId, chapter);
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * True while a task for this book is pending or running; a finished task, or a task for
     * another book, counts as not running.
     */
    private boolean isDownloadTaskRunning (String bookObjectId) {
        if (downloadTask == null || downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
            return false;
        }
        return bookObjectId.equals(downloadTask.bookObjectId);
    }

    /**
     * Returns the recorded outcome when the task belongs to the given book, and FAILED when there
     * is no task or the task belongs to another book.
     */
    private Status getDownloadTaskStatus (DownloadTask task, String bookObjectId) {

        if (task == null || !bookObjectId.equals(task.bookObjectId)) {
            return Status.FAILED;
        }
        return task.status;
    }

    /**
     * Falls back to the generic unknown-error text when there is no task or the ids fail the check
     * below.
     */
    private String getDownloadTaskMessage(String bookObjectId) {
        if (downloadTask == null || !bookObjectId.endsWith(downloadTask.bookObjectId)) {
            return getString(R.string.dialog_error_download_unknown);
        }
        return downloadTask.message;

    }
    /**
     * cancel(true) interrupts the worker thread and makes isCancelled true, so the read loop
     * returns; a cancelled AsyncTask gets onCancelled instead of onPostExecute, so it starts no
     * new round.
     */
    private void stopDownloadTask () {

        MessageUtils.Log.d(TAG, "removeDownloads");
        try {
            if (downloadTask != null) {
                // cancel AsyncTask, calls onCancelled
                downloadTask.cancel(true);
                // Clearing the field lets startDownloadTask start a new task at once and sends
                // ManagerTask to its no-task branch for the book.
                downloadTask = null;
            }
        } catch (Exception e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the round should end because a chapter was started or the count was
     * raised, and false after completing or failing the book or for a null book. The stored count
     * is the number of chapters started so far, so it is raised by one for each new start.
     */
    private boolean startDownload(Context context, Book bookToDownload) {
        MessageUtils.Log.d(TAG,"startDownload book: " + bookToDownload);
        // no book for operations
        if (bookToDownload == null) {
            return false;
        }

        List<Chapter> chapters = Chapter.loadByBookObjectId(bookToDownload.getObjectId());

        if (chapters != null && bookToDownload.getDownloadCount() < chapters.size()) {
            // Example: with 10 chapters and a stored count of 3, downloadCount becomes 4 and the
            // posted progress is (4 - 1) / 10 * 100 = 30, which counts only the three finished
            // chapters.
            int downloadCount = bookToDownload.getDownloadCount() + 1;
            Chapter chapterNotDownloaded = findNotDownloadedChapter(chapters);

            // The first chapter not marked downloaded is used, whatever its position; the count
            // only drives the progress figure and the completion check.
            if (chapterNotDownloaded != null && !chapterNotDownloaded.isDownloaded()) {
                final String chapterFileName = Uri.parse(chapterNotDownloaded.getMediaURL()).getLastPathSegment();
                final String chapterDirectoryPath = FileUtils.getDownloadedBooksFolderPath(this, bookToDownload.getName(), bookToDownload.isOnSdCard());
                final String booksDirectoryPath = FileUtils.getDownloadedBooksFolderPath(this, bookToDownload.isOnSdCard());
                final String downloadDirectoryPath = FileUtils.getDownloadFolderPath(this, bookToDownload.isOnSdCard());

                MessageUtils.Log.d(TAG, "chapterDirectoryPath: " + chapterDirectoryPath);
                MessageUtils.Log.d(TAG, "booksDirectoryPath: " + booksDirectoryPath);
                MessageUtils.Log.d(TAG, "downloadDirectoryPath: " + downloadDirectoryPath);
                MessageUtils.Log.d(TAG, "chapter: " + chapterNotDownloaded.getName());
                MessageUtils.Log.d(TAG, "chapterFileName: " + chapterFileName);
                MessageUtils.Log.d(TAG, "getMediaURL: " + chapterNotDownloaded.getMediaURL());

                // prepare folders and file
                FileUtils.deleteFileIfExists(chapterFileName, chapterDirectoryPath);
                FileUtils.createFolderIfNotExists(downloadDirectoryPath);
                FileUtils.createFolderIfNotExists(booksDirectoryPath);
                FileUtils.createFolderIfNotExists(chapterDirectoryPath);

                // run download task
                startDownloadTask(this, chapterNotDownloaded.getMediaURL(), chapterDirectoryPath + File.separator + chapterFileName, bookToDownload.getObjectId(), chapterNotDownloaded);

                // post download progress event
                downloadInProgress(bookToDownload, downloadCount, (int)((downloadCount - 1f) / chapters.size() * 100));
            } else {
                // When every chapter is already marked downloaded, the count is still raised and
                // saved, and returning true ends the round without starting a task.
                bookToDownload.setDownloadCount(downloadCount);
                bookToDownload.saveModel();
            }
            return true;
        } else {

            // Completion needs a non-zero count equal to the chapter total; every other case fails
            // the book, including a null chapter list or a count above the total. Example: 0
            // chapters with count 0 skips the first branch and fails here.
            if (chapters != null && bookToDownload.getDownloadCount() != 0 && bookToDownload.getDownloadCount() == chapters.size()) {
                downloadCompleted(context, bookToDownload, chapters);
            } else {
                downloadFailed(bookToDownload, getString(R.string.dialog_error_download_unknown));
            }
        }
        return false;
    }

    /**
     * Marks the book DELETE_IN_PROCESS before touching files, removes each chapter file and the
     * book folder, resets the counters, stores DELETE and posts DownloadDeletedEvent. A failure on
     * one chapter file is reported, and the loop goes on with the rest.
     */
    private void downloadDelete(Context context, Book bookToDelete) {

        MessageUtils.Log.d(TAG, "downloadDelete");

        saveWithStatus(bookToDelete, Book.Download.DELETE_IN_PROCESS);

        final List<Chapter> chapters = Chapter.loadByBookObjectId(bookToDelete.getObjectId());

        for (final Chapter chapter : chapters) {
            try {
                final String chapterFileName = Uri.parse(chapter.getMediaURL()).getLastPathSegment();
                FileUtils.deleteFileIfExists(chapterFileName, FileUtils.getDownloadedBooksFolderPath(DownloadService.this, bookToDelete.getName(), bookToDelete.isOnSdCard()));
            } catch (Exception e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
        }

        FileUtils.deleteFolderIfExists(FileUtils.getDownloadedBooksFolderPath(this, bookToDelete.getName(), bookToDelete.isOnSdCard()));

        // reset download data
        bookToDelete.setDownloadCount(0);
        bookToDelete.setDownloadProgress(0);
        // Setting DELETE before updateNewBook makes its COMPLETED test false, so the new flag
        // keeps the book's current value.
        bookToDelete.setDownloadState(Book.Download.DELETE.getValue());

        updateNewBook(bookToDelete);

        saveWithStatus(bookToDelete, Book.Download.DELETE);

        // post DownloadDeletedEvent
        getBus().post(new DownloadDeletedEvent(bookToDelete));
    }

    /**
     * Re-reads the stored state, so a book whose state was changed elsewhere, for example moved to
     * the delete queue, is not put back to IN_PROGRESS. An IN_QUEUE book becomes IN_PROGRESS here,
     * which places it in ManagerTask's main list on later rounds.
     */
    private void downloadInProgress(Book book, int downloadCount, int downloadProgress) {

        MessageUtils.Log.d(TAG, "downloadInProgress");

        if (book.getObjectId() != null) {
            Book bookFromDB = Book.load(book.getObjectId());

            if (bookFromDB != null && (bookFromDB.getDownloadState() == Book.Download.IN_PROGRESS.getValue() || bookFromDB.getDownloadState() == Book.Download.IN_QUEUE.getValue())) {
                book.setDownloadCount(downloadCount);
                book.setDownloadProgress(downloadProgress);

                saveWithStatus(book, Book.Download.IN_PROGRESS);
                getBus().post(new DownloadInProgressEvent(book, downloadProgress));
            }
        }
    }

    /**
     * Stores DELETE with zeroed counters and posts the event before the files are removed. It then
     * deletes each chapter file and the book folder and saves the message through ErrorPreference;
     * errors on single files are reported and skipped.
     */
    private void downloadFailed(Book book, String errorMessage) {

        MessageUtils.Log.d(TAG, "downloadFailed");

        // reset download data and mark the book as deleted
        book.setDownloadCount(0);
        book.setDownloadProgress(0);

        saveWithStatus(book, Book.Download.DELETE);

        // post DownloadFailedEvent
        getBus().post(new DownloadFailedEvent(book, errorMessage));

        final List<Chapter> chapters = Chapter.loadByBookObjectId(book.getObjectId());

        for (final Chapter chapter : chapters) {
            try {
                final String chapterFileName = Uri.parse(chapter.getMediaURL()).getLastPathSegment();
                FileUtils.deleteFileIfExists(chapterFileName, FileUtils.getDownloadedBooksFolderPath(DownloadService.this, book.getName(), book.isOnSdCard()));
            } catch (Exception e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
        }

        FileUtils.deleteFolderIfExists(FileUtils.getDownloadedBooksFolderPath(DownloadService.this, book.getName(), book.isOnSdCard()));
        ErrorPreference.putError(errorMessage);
    }

    /**
     * Acts only while the book's in-memory state is IN_PROGRESS or IN_QUEUE; a book in any other
     * state is left as it is and gets no event.
     */
    private void downloadCompleted(Context context, Book book, List<Chapter> chapters) {

        MessageUtils.Log.d(TAG, "downloadCompleted");

        // save book with state completed
        if (book.getDownloadState() == Book.Download.IN_PROGRESS.getValue() || book.getDownloadState() == Book.Download.IN_QUEUE.getValue()) {
            book.setDownloadState(Book.Download.COMPLETED.getValue());

            if (book.getChapters() != null) {
                // The count comes from the book's own chapter list when it has one; otherwise it
                // keeps the value that passed the completion check.
                book.setDownloadCount(book.getChapters().size());
            }
            Chapter.setDownloaded(chapters);

            book.setDownloadState(Book.Download.COMPLETED.getValue());

            // Runs after the state is set to COMPLETED, so updateNewBook clears the new flag on
            // the book, its category and its section.
            updateNewBook(book);

            saveWithStatus(book, Book.Download.COMPLETED);

            // post DownloadCompletedEvent
            getBus().post(new DownloadCompletedEvent(book));
        }
    }

    /**
     * Linear scan that returns the first chapter, in list order, not marked downloaded, or null
     * when all are marked; an empty list also gives null.
     */
    private Chapter findNotDownloadedChapter(List<Chapter> chapters) {
        for (Chapter chapter : chapters) {
            if (!chapter.isDownloaded()) {
                return chapter;
            }
        }
        return null;
    }


    /**
     * Works through the delete queue on a pool thread, then on the main thread either starts
     * another round or hands over to ManagerTask.
     */
    class DeleteTask extends AsyncTask<Void, Void, Void> {

        /**
         * Set on the main thread by startManagerTask when another round is requested while this
         * one is unfinished.
         */
        private boolean needContinue;
        private Context context;
        /**
         * False from construction until onPostExecute, so a task that is queued but has not run
         * yet also counts as unfinished.
         */
        private boolean deleteFinished;

        public DeleteTask (Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            deleteFinished = false;

            List<Book> listToDelete = Book.loadBooksByDownload(Book.Download.DELETE_QUEUE.getValue());

            if (listToDelete != null && listToDelete.size() > 0) {

                for (Book book : listToDelete) {

                    // A download still active for a book being deleted is cancelled before that
                    // book's files are removed.
                    if (isDownloadTaskRunning(book.getObjectId())) {
                        stopDownloadTask();
                    }
                    downloadDelete(context, book);
                }
            }
            return null;
        }

        public boolean isDeleteFinished () {
            return  deleteFinished;
        }

        public void setNeedContinue (boolean needContinue) {
            this.needContinue = needContinue;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // executed on UI thread
            deleteFinished = true;

            // A pending round request starts a fresh delete pass instead of ManagerTask, so queued
            // deletions run before the next download decision.
            if (needContinue) {
                startManagerTask(context);
            } else {

                // A ManagerTask that is still running keeps this request from starting a second
                // one; the running task's own onPostExecute may start the next round.
                if (managerTask == null || managerTask.getStatus() != AsyncTask.Status.RUNNING) {
                    managerTask = new ManagerTask(context);
                    managerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }


    /**
     * Picks the next download step from stored states on a pool thread: IN_PROGRESS books come
     * first and are handled by the last task's outcome, then the first IN_QUEUE book. Returning
     * early from doInBackground ends the round once a task has been started or one is still
     * active.
     */
    class ManagerTask extends AsyncTask<Void, Void, Void> {

        private Context context;

        public ManagerTask (Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            MessageUtils.Log.d(TAG, "ManagerTask start -------------------> ");
            try {
                List<Book> listDownloaded = Book.loadBooksByDownload(Book.Download.COMPLETED.getValue());

                if (listDownloaded != null) {
                    listDownloaded.size();
                }

                List<Book> listToDownload = Book.loadBooksByDownload(Book.Download.IN_PROGRESS.getValue());

                if (listToDownload != null && listToDownload.size() > 0) {

                    for (Book book : listToDownload) {

                        // A task still active for this book means this round has nothing to do;
                        // that task's onPostExecute will start the next round.
                        if (isDownloadTaskRunning(book.getObjectId())) {
                            // need break first loop in doInBackground !!!!
                            return null;
                        }

                        if (downloadTask != null) {

                            switch (getDownloadTaskStatus(downloadTask, book.getObjectId())) {
                                case COMPLETED:
                                    // continue downloading with the next chapter
                                    if (startDownload(context, book)) {
                                        // need break first loop in doInBackground !!!!
                                        return null;
                                    }
                                    break;
                                case FAILED:
                                    // The failure message is read before stopDownloadTask clears
                                    // the task field.
                                    downloadFailed(book, getDownloadTaskMessage(book.getObjectId()));
                                    stopDownloadTask();
                                    break;
                                case RESTART:
                                    // download count - 1 in order to re-start downloading the same chapter
                                    if (book.getDownloadCount() > 0) {
                                        // Example: a restart on chapter 4 turns count 4 into 3,
                                        // and startDownload raises it back to 4 for the same
                                        // chapter.
                                        book.setDownloadCount(book.getDownloadCount() - 1);
                                        book.saveModel();
                                    }
                                    if (startDownload(context, book)) {
                                        // need break first loop in doInBackground !!!!
                                        return null;
                                    }
                                    break;
                            }
                        } else {

                            // With no task field, as after a fresh start or a cancel, the
                            // interrupted chapter is redone the same way. The lowered count here
                            // is only held in memory, and startDownload raises it back.
                            if (book.getDownloadCount() > 0) {
                                book.setDownloadCount(book.getDownloadCount() - 1);
                            }

                            if (startDownload(context, book)) {
                                // need break first loop in doInBackground !!!!
                                return null;
                            }
                        }
                    }
                }

                // Queued books are reached only when no IN_PROGRESS book ended the round early.
                // Only the first queued book is tried, and its result is not checked.
                List<Book> listInQueue = Book.loadBooksByDownload(Book.Download.IN_QUEUE.getValue());
                if (listInQueue != null && listInQueue.size() > 0) {
                    startDownload(context, listInQueue.get(0));
                }

            } finally {
                MessageUtils.Log.d(TAG, "ManagerTask end <------------------- ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // executed on UI thread
            if (currentDeleteTask != null && currentDeleteTask.getStatus() == AsyncTask.Status.FINISHED &&
                    (downloadTask == null || downloadTask.getStatus() == AsyncTask.Status.FINISHED)) {
                // Stops only when the delete pass and any download have finished and
                // loadDownloadingBooks finds no book; stopForeground(true) also removes the
                // notification.
                if (Book.loadDownloadingBooks().isEmpty()) {
                    stopForeground(true);
                    stopSelf();
                } else {
                    // A chapter that ended during this pass found the pass running and started none.
                    startManagerTask(context);
                }
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Entry point for a round. A delete pass that is still unfinished is only flagged to run
     * another round when it ends; otherwise a new delete pass starts, so every round begins with
     * the delete queue.
     */
    private void startManagerTask (Context context) {

        /*
        1. Проверка на delete
        2. Скачивание текущего объекта в очереди
        3. Проверка на скачивание нового
        4. Скачивание нового объекта
         */

        if (currentDeleteTask != null && !currentDeleteTask.isDeleteFinished()) {
            currentDeleteTask.setNeedContinue(true);
        } else {
            currentDeleteTask = new DeleteTask(context);
            currentDeleteTask.setNeedContinue(false);
            currentDeleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * On Android O and later the start must go through startForegroundService, which
     * onStartCommand answers with startForeground.
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Synchronized on the service, so state writes from different tasks' pool threads do not
     * interleave between setting the state and saving it.
     */
    private synchronized void saveWithStatus(Book book, Book.Download newState) {
        book.setDownloadState(newState.getValue());
        book.saveModel();
    }

    /**
     * Keeps the new flag only for a book that was new and is not COMPLETED, then copies that flag
     * to its category and that category's section, saving each one only when its flag changes.
     * Example: completing a new book clears the flag on all three, while deleting it leaves the
     * flag true.
     */
    private void updateNewBook(Book book) {
        if (book == null) return;

        final boolean isNew = book.isNew() && book.getDownloadState() != Book.Download.COMPLETED.getValue();
        book.setNew(isNew);
        book.saveModel();

        Category category = Category.loadCategoriesByBookObjectId(book.getObjectId());
        if (category != null) {
            if (category.isNew() != isNew) {
                category.setNew(isNew);
                category.saveModel();
            }
            Section section = Section.loadSectionByCategoryObjectId(category.getObjectId());
            if (section != null) {
                if (section.isNew() != isNew) {
                    section.setNew(isNew);
                    section.saveModel();
                }
            }
        }
    }
}
