/*
 * Base for screens that react to download events for books and their chapters. While the fragment
 * is started, a fresh BusEventListener is registered on the bus. Its handlers run on the main
 * thread and forward each event to a hook; the chapter hooks are empty by default and the book
 * hooks are left to subclasses. Several book-level hooks fire only after the stored Book is
 * re-loaded by object id and its saved download state is checked, so the event is acted on only
 * when the stored record agrees.
 */
package com.belsanor.demchog.ui.fragments;

import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belsanor.demchog.DemchogApplication;
import com.belsanor.demchog.event.DownloadCompletedEvent;
import com.belsanor.demchog.event.DownloadDeletedEvent;
import com.belsanor.demchog.event.DownloadFailedEvent;
import com.belsanor.demchog.event.DownloadInProgressEvent;
import com.belsanor.demchog.event.DownloadInQueueEvent;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Chapter;
import com.belsanor.demchog.preference.ErrorPreference;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public abstract class DownloadFragment extends StackFragment
{

    /**
     * Non-null only between onStart and onStop.
     */
    private BusEventListener busEventListener;

    protected abstract void downloadCompleted(final Book book);

    protected void downloadChapterStarted(final Book book, final Chapter chapter)
    {

    }

    protected void downloadChapterCompleted(final Book book, final Chapter chapter)
    {

    }

    protected void downloadChapterFailed(final Book book, final Chapter chapter)
    {

    }

    protected abstract void downloadFailed(final Book book, final String error);

    protected abstract void downloadInProgress(final Book book, final int progress);

    protected abstract void downloadInQueue(final Book book);

    protected abstract void downloadDeleted(final Book book);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker mTracker = DemchogApplication.getTracker();
        mTracker.setScreenName(DownloadFragment.class.getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "Экран");
            bundle.putString("item_id", DownloadFragment.class.getName());
            bundle.putString("item_name", DownloadFragment.class.getSimpleName());
            firebaseAnalytics.logEvent("select_content", bundle);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        busEventListener = new BusEventListener();
        getBus().register(busEventListener);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Unregistering after the base stop ends event delivery, and the listener is dropped so
        // the next onStart registers a new one.
        getBus().unregister(busEventListener);
        busEventListener = null;
    }

    public class BusEventListener
    {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDownloadCompletedReceived(final DownloadCompletedEvent event)
        {
            Book book = event.getBook();
            // A chapter event goes to the chapter hook first, and the book hook follows only when
            // the stored book has reached COMPLETED. Example: a chapter finishing while the record
            // is marked COMPLETED fires both hooks, while a chapter finishing while the record is
            // in any other state fires only the chapter hook.
            if (event.getChapter() != null && book != null)
            {
                downloadChapterCompleted(event.getBook(), event.getChapter());
            }
            if (book != null)
            {
                Book downloadBook = Book.load(book.getObjectId());
                if (downloadBook != null && downloadBook.getDownloadState() == Book.Download.COMPLETED.getValue())
                {
                    downloadCompleted(event.getBook());
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDownloadFailedReceived(final DownloadFailedEvent event)
        {
            Book book = event.getBook();
            // There are three outcomes. A chapter failure calls the chapter hook; an event without
            // a book returns with no dialog; a book-level failure is reported only when the stored
            // state equals DELETE and otherwise shows nothing. The first and last cases then show
            // the error dialog and clear ErrorPreference.
            if (event.getChapter() != null && book != null)
            {
                downloadChapterFailed(event.getBook(), event.getChapter());
            }
            else if (book == null)
            {
                return;
            }
            else
            {
                Book downloadBook = Book.load(book.getObjectId());
                if (downloadBook == null || downloadBook.getDownloadState() != Book.Download.DELETE.getValue())
                    return;
                downloadFailed(event.getBook(), event.getError());
            }
            showErrorDialog(event.getError());
            ErrorPreference.clear();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDownloadInProgressReceived(final DownloadInProgressEvent event)
        {
            Book book = event.getBook();
            if (book != null)
            {
                Book downloadBook = Book.load(book.getObjectId());
                // Progress is passed on only while the stored book is queued or in progress, so
                // events for a book in any other state are dropped.
                if (downloadBook != null && (downloadBook.getDownloadState() == Book.Download.IN_PROGRESS.getValue() || downloadBook.getDownloadState() == Book.Download.IN_QUEUE.getValue()))
                    downloadInProgress(book, event.getProgress());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDownloadInQueueReceived(final DownloadInQueueEvent event)
        {
            // The book is forwarded as is, even if it is null.
            if (event.getChapter() != null)
                downloadChapterStarted(event.getBook(), event.getChapter());
            else
                downloadInQueue(event.getBook());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDownloadDeletedReceived(final DownloadDeletedEvent event)
        {
            // Forwarded without a null check on the book.
            downloadDeleted(event.getBook());
        }
    }
}
