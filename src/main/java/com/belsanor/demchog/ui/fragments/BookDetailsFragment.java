/*
 * Shows one audiobook's details screen: cover, author, descriptions and a chapter list whose rows
 * start, switch or pause playback. onCreate reads the book object id and stack tab from the
 * arguments, and onCreateView builds the chapter adapter and shows a full-screen spinner. The
 * loader with id 9 returns the Book to onLoadFinished, which works out the current chapter and
 * fills every view through initView. Download callbacks from the base class act only when the
 * reported book has the same object id as the shown one, refreshing the download widget or a
 * single chapter row, and whole-book state changes restart the loader. Player events and a service
 * connection re-sync the current chapter only when the player's book (getBookObjectId) is this
 * one.
 */
package com.belsanor.demchog.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belsanor.demchog.DemchogApplication;
import com.belsanor.demchog.R;
import com.belsanor.demchog.adapter.BookAdapter;
import com.belsanor.demchog.adapter.ChapterDetailedAdapter;
import com.belsanor.demchog.event.PlayerEvent;
import com.belsanor.demchog.loader.BookDetailedLoader;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Category;
import com.belsanor.demchog.model.bd.Chapter;
import com.belsanor.demchog.ui.views.CustomFlowTextView;
import com.belsanor.demchog.ui.views.DownloadView;
import com.belsanor.demchog.ui.views.StateRecyclerView;
import com.belsanor.demchog.ui.views.URLSpanNoUnderline;
import com.belsanor.demchog.utils.AppExecutors;
import com.belsanor.demchog.utils.GlideUtils;
import com.belsanor.demchog.utils.ShareUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;

public class BookDetailsFragment extends DownloadFragment implements LoaderManager.LoaderCallbacks<Book> {

    /**
     * Argument keys; only the object id travels in the arguments, so the Book itself is read by
     * the loader rather than passed in.
     */
    private static final String BUNDLE_KEY_BOOK_OBJECT_ID = "bundle_key_book_object_id";
    private static final String BUNDLE_KEY_STACK_TAB = "bundle_key_stack_tab";
    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.belsanor.demchog";
    private static final String URL_PATTERN = "<a href=\"%1$s\">%1$s</a>";
    private static final Pattern urlPattern = Pattern.compile("^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

    private static final int LAYOUT_RES_ID = R.layout.fragment_book_details;
    private static final int MENU_RES_ID = R.menu.menu_fragment_book_details;

    @BindView(R.id.logo) public ImageView logo;
    @BindView(R.id.progressBar) public ProgressBar progressBar;
    @BindView(R.id.download) public DownloadView download;
    @BindView(R.id.author) public TextView author;
    @BindView(R.id.shortDescription) public CustomFlowTextView shortDescription;
    @BindView(R.id.fullDescription) public TextView fullDescription;
    @BindView(R.id.name) public TextView content;
    @BindView(R.id.other_books) public ImageView otherBookIcon;
    @BindView(R.id.stateRecyclerView) public StateRecyclerView stateRecyclerView;
    @BindView(R.id.bottom_line) public View bottomLine;
    @BindView(R.id.content) public View globalContent;
    @BindView(R.id.progress) public ProgressBar progressBarGlobal;

    private ChapterDetailedAdapter chapterAdapter;
    /**
     * Null until the loader delivers a result, so readers check it and initView falls back to
     * empty text.
     */
    private Book book;
    private String bookObjectId;
    /**
     * String resource id naming the tab stack this fragment lives on; it is passed on to fragments
     * pushed from here so they stay on the same stack.
     */
    private int stackTab;
    /**
     * Index of the chapter the player is on when the player holds this book, otherwise -1; set in
     * onLoadFinished, onPlayerNotificationReceived and onServiceConnected, and handed to the
     * adapter in initView.
     */
    private int chapterIndex;

    private AppExecutors appExecutors;
    private MenuItem shareItem;

    private SpannableStringBuilder getSpannable(String description) {
        SpannableStringBuilder ssb = null;

        if (book != null) {
            ssb = new SpannableStringBuilder(description);

            Matcher matcher = urlPattern.matcher(description);
            while (matcher.find()) {
                final int matchStart = matcher.start(1);
                final int matchEnd = matcher.end();

                // create a URLSpan (defines an action to take on some text) for that pattern and set it as the span for the matching text
                URLSpan urlSpan = new URLSpan(matcher.group());
                ssb.setSpan(urlSpan, matchStart, matchEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        return ssb;
    }

    /**
     * Fills the views from the loaded book, so it runs after onLoadFinished and needs
     * chapterAdapter from onCreateView; a null book leaves the text fields empty and the chapter
     * list unset. It also swaps the spinner shown by onCreateView for the content.
     */
    private void initView() {
        if (title != null) {
            title.setText(getTitle());
            title.setSingleLine(isSingleLine());
            title.setMaxLines(1);
        }

        progressBarGlobal.setVisibility(View.GONE);
        globalContent.setVisibility(View.VISIBLE);

        GlideUtils.setColorFilter(getContext(), progressBar);

        // Loads the cover with the small progress bar as its indicator; an empty URL is passed
        // when no book arrived.
        GlideUtils.loadOffline(getContext(), logo, progressBar, book != null ? book.getLogoURL() : "");

        download.setBook(book, true);
        download.setBaseListener(this);
        download.setPlayerListener(this);

        author.setText(book != null ? book.getAuthor() : "");

        // The flow text view takes its body and link styling as two paints rather than from the
        // layout; both use the small text size and a light sans-serif face and differ only in
        // color.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(getResources().getDimension(R.dimen.text_appearance_small));
        if (getContext() != null) {
            textPaint.setColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_appearance_small));
        }
        textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        shortDescription.setTextPaint(textPaint);

        TextPaint linkTextPaint = new TextPaint();
        linkTextPaint.setTextSize(getResources().getDimension(R.dimen.text_appearance_small));
        linkTextPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        linkTextPaint.setColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.progress_bar));
        shortDescription.setLinkPaint(linkTextPaint);

        // The short description is HTML, and its links are opened with a VIEW intent through the
        // listener below rather than by a movement method.
        shortDescription.setText(book != null ? Html.fromHtml(book.getShortDescription()) : "");
        shortDescription.setOnLinkClickListener(new uk.co.deanwild.flowtextview.listeners.OnLinkClickListener() {
            @Override
            public void onLinkClick(String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });

        // Full description links are tappable through LinkMovementMethod; stripUnderlines must run
        // after setText because it rewrites the text already in the view.
        fullDescription.setText(book != null ? Html.fromHtml(book.getFullDescription()) : "");
        fullDescription.setMovementMethod(LinkMovementMethod.getInstance());
        stripUnderlines(fullDescription);

        content.setText(R.string.fragment_detailed_content);

        otherBookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the list of books in this book's category on the same stack tab, using
                // stackTab both as the tab name through getString and as the new fragment's tab.
                // Nothing happens before load or for a book with no category.
                if (book != null && book.getCategory() != null) {
                    Category category = book.getCategory();
                    stackActivity.
                            pushFragments(
                                    getString(stackTab),
                                    BookListDirectoryFragment.newInstance(category.getObjectId(), category.getName(), stackTab),
                                    true,
                                    true);
                }
            }
        });

        if (book != null) {
            chapterAdapter.set(book);
            // The bottom line shows only when the chapter list is null or empty.
            bottomLine.setVisibility(book.getChapters() == null || book.getChapters().isEmpty() ? View.VISIBLE : View.GONE);
        }

        chapterAdapter.setOnItemClickListener(new StateRecyclerView.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only downloaded chapters react. When the player already holds this book, tapping
                // another chapter saves the new index in the background and starts playback there,
                // while tapping the current chapter toggles pause and resume. When the player
                // holds another book, this book's chapters are handed to the player first, so the
                // tap replaces what is playing.
                if (book != null) {
                    final Chapter chapter = chapterAdapter.getItem(position);
                    if (chapter != null && chapter.isDownloaded()) {
                        if (book != null && book.getObjectId() != null && book.getObjectId().equals(getBookObjectId())) {
                            if (chapter.getPosition() != null && chapter.getPosition() != getChapterIndex()) {
                                // saveModel runs on the disk executor to keep the database write
                                // off the main thread; setChapterIndex right after does not wait
                                // for it.
                                appExecutors.diskIO().submit(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (book != null) {
                                            book.setChapterIndex(chapter.getPosition());
                                            book.saveModel();
                                        }
                                    }
                                });
                                setChapterIndex(chapter.getPosition());
                                // A running player service is told to play; otherwise startPlayer
                                // launches it.
                                if (isStartedPlayerService) {
                                    play();
                                } else {
                                    startPlayer();
                                }
                            } else {
                                if (isPlaying()) {
                                    pause();
                                } else {
                                    resume();
                                }
                            }
                        } else {
                            if (book != null) {
                                if (chapter.getPosition() != null && book.getChapterIndex() != chapter.getPosition()) {
                                    book.setChapterIndex(chapter.getPosition());
                                    // A newly chosen chapter starts from its beginning, so the
                                    // stored position mark is reset before saving; tapping the
                                    // book's saved chapter keeps its mark.
                                    book.setPositionMark(0);
                                    appExecutors.diskIO().submit(new Runnable() {
                                        @Override
                                        public void run() {
                                            book.saveModel();
                                        }
                                    });
                                }
                                // Loads this book's chapters into the player before selecting one,
                                // so the index set next refers to these chapters.
                                setChapters(book, book.getChapters(), true);
                                setChapterIndex(chapter.getPosition());
                                if (isStartedPlayerService) {
                                    play();
                                } else {
                                    startPlayer();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onItemClick(BookAdapter.Item chapter) {}
        });
        // Passes the index worked out in onLoadFinished, which is -1 when another book is in the
        // player, and redraws all rows.
        chapterAdapter.setChapterIndex(chapterIndex);
        chapterAdapter.notifyDataSetChanged();
    }

    /**
     * Create new instance of this fragment.
     *
     * @return Prepared instance of this class.
     */
    public static Fragment newInstance(Book book, int stackTab) {
        // Stores only the object id and stack tab; book must be non-null with its object id set,
        // and the full book is read later by the loader.
        Fragment fragment = new BookDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_KEY_BOOK_OBJECT_ID, book.getObjectId());
        arguments.putInt(BUNDLE_KEY_STACK_TAB, stackTab);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Swaps each URLSpan in the view's text for a URLSpanNoUnderline with the same URL and range,
     * then sets the copied text back; text without links is set back unchanged.
     */
    private void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * Chapter events for other books are ignored; for this book only the row at the chapter's
     * adapter position is rebound.
     */
    @Override
    protected void downloadChapterCompleted(Book book, Chapter chapter) {
        if (book != null && this.book != null && book.getObjectId() != null && book.getObjectId().equals(this.book.getObjectId())) {
            if (chapter != null) {
                chapterAdapter.notifyItemChanged(chapterAdapter.getPosition(chapter));
            }
        }
    }

    @Override
    protected void downloadChapterFailed(Book book, Chapter chapter) {
        if (book != null && this.book != null && book.getObjectId() != null && book.getObjectId().equals(this.book.getObjectId())) {
            if (chapter != null) {
                chapterAdapter.notifyItemChanged(chapterAdapter.getPosition(chapter));
            }
        }
    }

    @Override
    protected void downloadChapterStarted(Book book, Chapter chapter) {
        if (book != null && this.book != null && book.getObjectId() != null && book.getObjectId().equals(this.book.getObjectId())) {
            if (chapter != null) {
                chapterAdapter.notifyItemChanged(chapterAdapter.getPosition(chapter));
            }
        }
    }

    /**
     * Whole-book events update the download widget first and then record the new state through
     * updateDownloadState, which reloads the book; a failure records NONE and a deletion records
     * DELETE.
     */
    @Override
    public void downloadCompleted(Book book) {
        if (book != null && this.book != null
                && book.getObjectId() != null && this.book.getObjectId() != null
                && book.getObjectId().equals(this.book.getObjectId())) {

            download.downloadCompleted();

            updateDownloadState(Book.Download.COMPLETED);
        }
    }

    @Override
    public void downloadDeleted(Book book) {
        if (book != null && this.book != null
                && book.getObjectId() != null && this.book.getObjectId() != null
                && book.getObjectId().equals(this.book.getObjectId())) {

            download.downloadDeleted();

            updateDownloadState(Book.Download.DELETE);
        }
    }

    @Override
    public void downloadFailed(Book book, String message) {
        if (book != null && this.book != null
                && book.getObjectId() != null && this.book.getObjectId() != null
                && book.getObjectId().equals(this.book.getObjectId())) {
            download.downloadFailed();

            updateDownloadState(Book.Download.NONE);
        }
    }

    @Override
    public void downloadInProgress(Book book, int progress) {
        if (book != null && this.book != null
                && book.getObjectId() != null && this.book.getObjectId() != null
                && book.getObjectId().equals(this.book.getObjectId())) {
            download.downloadInProgress(progress);

            updateDownloadState(Book.Download.IN_PROGRESS);
        }
    }

    @Override
    public void downloadInQueue(Book book) {
        if (book != null && this.book != null
                && book.getObjectId() != null
                && book.getObjectId().equals(this.book.getObjectId())) {
            download.downloadInQueue();

            updateDownloadState(Book.Download.IN_QUEUE);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return LAYOUT_RES_ID;
    }

    @Override
    public int getMenuRes() {
        return MENU_RES_ID;
    }

    @Override
    public String getTitle() {
        // Empty until loaded; initView reads it into the toolbar title view.
        return book != null ? book.getName() : "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Uses the fragment toolbar as the action bar with an up button and the built-in title
        // hidden, since the title is written into the title view by initView; a custom back icon
        // replaces the default one.
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        if (toolbarActivity != null) {
            toolbarActivity.setSupportActionBar(toolbar);
            if (toolbarActivity.getSupportActionBar() != null) {
                toolbarActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbarActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
                toolbarActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }

        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.button_back);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Logs a screen view to both analytics services on each creation, then reads the arguments
        // written by newInstance; without arguments bookObjectId stays null.
        super.onCreate(savedInstanceState);
        Tracker mTracker = DemchogApplication.getTracker();
        mTracker.setScreenName(BookDetailsFragment.class.getSimpleName());
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            FirebaseAnalytics fbAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle b = new Bundle();
            b.putString("content_type", "Экран");
            b.putString("item_id", BookDetailsFragment.class.getName());
            b.putString("item_name", BookDetailsFragment.class.getSimpleName());
            fbAnalytics.logEvent("select_content", b);
        }
        if (getArguments() != null) {
            bookObjectId = getArguments().getString(BUNDLE_KEY_BOOK_OBJECT_ID);
            stackTab = getArguments().getInt(BUNDLE_KEY_STACK_TAB);
        }
        appExecutors = AppExecutors.getInstance();
    }

    @Override
    public Loader<Book> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; the loader always loads the book whose id came from the
        // arguments.
        return new BookDetailedLoader(getContext(), bookObjectId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        shareItem = menu.findItem(R.id.menu_action_share);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The chapter adapter is created here, before any load finishes, because initView and the
        // download callbacks use it directly.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (stateRecyclerView != null) {
            stateRecyclerView.setHasFixedSize(true);
            chapterAdapter = new ChapterDetailedAdapter(getContext(), this, this);
            stateRecyclerView.setAdapter(chapterAdapter);
            stateRecyclerView.addItemDecoration(new StateRecyclerView.DividerItemDecoration(getActivity(), R.drawable.list_item_divider));
            // Disable item animations
            stateRecyclerView.setItemAnimator(null);
        }

        // The global spinner covers the content until onLoadFinished calls initView.
        progressBarGlobal.setVisibility(View.VISIBLE);
        globalContent.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onLoadFinished(Loader<Book> loader, Book data) {
        book = data;

        // Example: if the player holds this same book on chapter 3, chapterIndex becomes 3; for
        // any other book, or a null result, it is -1.
        chapterIndex = book != null && book.getObjectId() != null && book.getObjectId().equals(getBookObjectId()) ? getChapterIndex() : -1;

        initView();
    }

    @Override
    public void onLoaderReset(Loader<Book> loader) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_action_share) {
            // The logo is fetched as a bitmap asynchronously, and the share chooser opens only
            // once the bitmap is ready. Before the book is loaded there is nothing to share.
            if (book != null) Glide.with(getActivity()).asBitmap().load(book.getLogoURL()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // The chooser shares an intent built from the loaded book and the fetched
                    // cover bitmap.
                    startActivity(Intent.createChooser(ShareUtils.createShareBookIntentFromBitmap(getActivity(), book, resource), getString(R.string.fragment_detailed_share)));
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onPlayerNotificationReceived(PlayerEvent event) {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

		String action = event.getAction();
		switch (action) {
			case "com.belsanor.demchog.audioplayer.ACTION_PLAY":
			case "com.belsanor.demchog.audioplayer.ACTION_PAUSE":
			case "com.belsanor.demchog.audioplayer.ACTION_STOP":
			case "com.belsanor.demchog.audioplayer.ACTION_NEXT":
			case "com.belsanor.demchog.audioplayer.ACTION_PREVIOUS":
                if (book != null && book.getObjectId() != null && book.getObjectId().equals(getBookObjectId())) {
                    chapterIndex = getChapterIndex();
                    chapterAdapter.setChapterIndex(getChapterIndex());
                    chapterAdapter.notifyDataSetChanged();
                }
				break;
			default:
		}
	}

    @Override
    public void onServiceConnected() {
        // Re-syncs the current chapter the same way player events do once the service connects,
        // again only when the player holds this book.
        super.onServiceConnected();
        if (book != null && book.getObjectId() != null && book.getObjectId().equals(getBookObjectId())) {
            chapterIndex = getChapterIndex();
            chapterAdapter.setChapterIndex(getChapterIndex());
            chapterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void restartLoader() {
        // Restarts loader 9, dropping the earlier result so onLoadFinished runs again and rebuilds
        // the screen; nothing happens while the fragment is not attached to an activity. The empty
        // bundle is ignored by onCreateLoader.
        Bundle bundle = new Bundle();
        if (isAdded() && getActivity() != null) {
            getLoaderManager().restartLoader(9, bundle, this);
        }
    }

    /**
     * Stores the enum ordinal as the book's download state, reloads the book and rebinds the
     * chapter list from the in-memory copy at once instead of waiting for the reload; a null state
     * or an unloaded book does nothing.
     */
    public void updateDownloadState(Book.Download state) {
        if (book != null && state != null) {
            book.setDownloadState(state.ordinal());
            restartLoader();
            chapterAdapter.set(book);
        }
    }
}
