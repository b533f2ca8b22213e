/*
 * Shows one book's chapters and keeps the highlighted row in step with the audio player. The
 * arguments set by newInstance feed the fields in onCreate and the ChapterLoader, and onCreateView
 * builds the adapter that onLoadFinished fills and wires for taps. Taps, player events and the
 * service connection read playback state through inherited methods and push the current chapter
 * index into the adapter. When the fragment stops, the chapter name, playing flag and position go
 * back to the target fragment.
 */
package com.belsanor.demchog.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.labo.kaji.fragmentanimations.MoveAnimation;
import com.belsanor.demchog.DemchogApplication;
import com.belsanor.demchog.R;
import com.belsanor.demchog.adapter.BookAdapter;
import com.belsanor.demchog.adapter.ChapterAdapter;
import com.belsanor.demchog.event.PlayerNotificationEvent;
import com.belsanor.demchog.loader.ChapterLoader;
import com.belsanor.demchog.model.bd.Chapter;
import com.belsanor.demchog.ui.views.StateRecyclerView;
import com.belsanor.demchog.utils.MessageUtils;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class ChapterListFragment extends ToolbarFragment implements LoaderManager.LoaderCallbacks<List<Chapter>>
{

    private final static String TAG = ChapterListFragment.class.getSimpleName();
    /**
     * Private argument keys, written only by newInstance and read back by onCreate, createLoader,
     * getTitle and getSubTitle.
     */
    private final static String BUNDLE_KEY_BOOK_OBJECT_ID = "bundle_key_book_object_id";
    private final static String BUNDLE_KEY_BOOK_NAME = "bundle_key_book_name";
    private final static String BUNDLE_KEY_CHAPTER_INDEX = "bundle_key_chapter_index";
    private final static String BUNDLE_KEY_CHAPTER_NAME = "bundle_key_chapter_name";
    private final static String BUNDLE_KEY_IS_PLAYING = "bundle_key_is_playing";
    private final static String BUNDLE_KEY_IS_ON_SDCARD = "bundle_key_is_on_sdcard";

    /**
     * Public so the target fragment can read the Intent that onStop passes to its
     * onActivityResult.
     */
    public final static String EXTRA_KEY_CHAPTER_NAME = "extra_key_chapter_name";
    public final static String EXTRA_KEY_IS_PLAYING = "extra_key_is_playing";
    public final static String EXTRA_KEY_POSITION = "extra_key_position";

    private final static int LAYOUT_RES_ID = R.layout.fragment_chapters;
    private final static int MENU_RES_ID = R.menu.menu_fragment_chapter;

    @BindView(R.id.stateRecyclerView)
    public StateRecyclerView stateRecyclerView;

    /**
     * Created in initView during onCreateView, so onLoadFinished, the event handler and
     * onServiceConnected all need the view to exist first.
     */
    private ChapterAdapter chapterAdapter;
    /**
     * Stays null until the first load finishes; the player event handler returns early while it is
     * null.
     */
    private List<Chapter> chapters;
    /**
     * Starts as the chapter from the arguments and is later refreshed from the inherited
     * getChapterIndex() on player events and service connection; after each load it is the index
     * the adapter highlights and the list scrolls to.
     */
    private int chapterIndex;
    private boolean isPlaying;
    private boolean isOnSdCard;

    /**
     * isOnSdCard comes from the field, not the arguments, so this relies on onCreate having run
     * first; the book id and name are read straight from the arguments.
     */
    private Loader<List<Chapter>> createLoader()
    {

        return new ChapterLoader(this.getContext(), getArguments().getString(BUNDLE_KEY_BOOK_OBJECT_ID), getArguments().getString(BUNDLE_KEY_BOOK_NAME), isOnSdCard);
    }

    private void initView()
    {
        stateRecyclerView.setHasFixedSize(true);

                /* Create an adapter and supply the data to be displayed. */
        chapterAdapter = new ChapterAdapter(this.getContext(), this);

        /* Connect the adapter with the RecyclerView. */
        stateRecyclerView.setAdapter(chapterAdapter);

        stateRecyclerView.addItemDecoration(new StateRecyclerView.DividerItemDecoration(getActivity(), R.drawable.list_item_divider)
        );
    }

    /**
     * Every value is stored in the arguments Bundle, so it survives re-creation by the framework;
     * chapterName only seeds the first subtitle.
     */
    public static Fragment newInstance(final String bookObjectId, final String bookName,
                                       final int chapterIndex, final String chapterName, final boolean isPlaying,
                                       final boolean isOnSdCard)
    {
        Fragment chapterFragment = new ChapterListFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_BOOK_OBJECT_ID, bookObjectId);
        args.putString(BUNDLE_KEY_BOOK_NAME, bookName);
        args.putInt(BUNDLE_KEY_CHAPTER_INDEX, chapterIndex);
        args.putString(BUNDLE_KEY_CHAPTER_NAME, chapterName);
        args.putBoolean(BUNDLE_KEY_IS_PLAYING, isPlaying);
        args.putBoolean(BUNDLE_KEY_IS_ON_SDCARD, isOnSdCard);
        chapterFragment.setArguments(args);

        return chapterFragment;
    }

    @Override
    public boolean isSingleLine()
    {
        return true;
    }

    @Override
    public int getLayoutResourceId()
    {
        return LAYOUT_RES_ID;
    }

    @Override
    public int getMenuRes()
    {
        return MENU_RES_ID;
    }

    @Override
    public String getTitle()
    {
        return getArguments().getString(BUNDLE_KEY_BOOK_NAME);
    }

    /**
     * This is only the initial subtitle; later chapter changes replace it through setSubTitle.
     */
    @Override
    public String getSubTitle()
    {
        return getArguments().getString(BUNDLE_KEY_CHAPTER_NAME);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        if (toolbarActivity != null)
        {
            toolbarActivity.setSupportActionBar(toolbar);
            if (toolbarActivity.getSupportActionBar() != null)
            {
                toolbarActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbarActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
                toolbarActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
        // Applied after the action-bar calls so this drawable replaces the default up indicator;
        // it runs even when toolbarActivity is null.
        toolbar.setNavigationIcon(R.drawable.button_down);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker mTracker = DemchogApplication.getTracker();
        mTracker.setScreenName(ChapterListFragment.class.getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The Firebase event needs a Context, so it is skipped when no activity is attached; the
        // tracker hit above is always sent.
        if (getActivity() != null) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "Экран");
            bundle.putString("item_id", ChapterListFragment.class.getName());
            bundle.putString("item_name", ChapterListFragment.class.getSimpleName());
            firebaseAnalytics.logEvent("select_content", bundle);
        }

        // These three are copied once, and after this point they change only in the fields, never
        // in the arguments.
        this.chapterIndex = getArguments().getInt(BUNDLE_KEY_CHAPTER_INDEX);
        this.isPlaying = getArguments().getBoolean(BUNDLE_KEY_IS_PLAYING);
        this.isOnSdCard = getArguments().getBoolean(BUNDLE_KEY_IS_ON_SDCARD);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            // Both directions slide along MoveAnimation.RIGHT for 750 ms; entering fades alpha
            // from 0.3 to 1.0 and leaving fades from 1.0 to 0.3.
            return MoveAnimation.create(MoveAnimation.RIGHT, enter, 750L).fading(0.3f, 1.0f);
        }
        return MoveAnimation.create(MoveAnimation.RIGHT, enter, 750L).fading(1.0f, 0.3f);
    }

    @Override
    public Loader<List<Chapter>> onCreateLoader(int id, Bundle args)
    {
        // The id and args are ignored, because the loader's inputs come from the arguments and the
        // isOnSdCard field.
        return createLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initView uses stateRecyclerView, so it runs only after the base class has built the
        // view.
        initView();
        return view;
    }

    @Override
    public void onLoadFinished(Loader<List<Chapter>> loader, List<Chapter> result)
    {
        MessageUtils.Log.d(TAG, "onLoadFinished for loader " + loader.hashCode() + ", result = " + result);
        // The list is kept so the player event handler can look up chapter names by position.
        chapters = result;
        chapterAdapter.set(result);
        chapterAdapter.setOnItemClickListener(new StateRecyclerView.RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int i)
            {
                Chapter chapter = chapterAdapter.getItem(i);
                // A chapter without a position is treated like the current one. Example: with
                // chapter index 2, tapping position 2 pauses if playing and resumes otherwise,
                // while tapping position 5 moves the highlight and the player to 5, starts
                // playback and shows that chapter's name as subtitle.
                if (chapter.getPosition() == null || chapter.getPosition().intValue() == getChapterIndex())
                {
                    if (isPlaying())
                        pause();
                    else
                        resume();
                    // The field caches the state that is read back after the toggle.
                    isPlaying = isPlaying();
                }
                else
                {
                    chapterAdapter.setChapterIndex(chapter.getPosition());
                    setChapterIndex(chapter.getPosition());
                    play();
                    setSubTitle(getChapterName());
                }
                // Redraws every row so both the old and the new highlighted chapters refresh.
                chapterAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemClick(BookAdapter.Item item)
            {

            }
        });
        chapterAdapter.setChapterIndex(chapterIndex);
        chapterAdapter.notifyDataSetChanged();
        // getPositionByIndex maps the chapter index to an adapter row, so the list opens scrolled
        // to the highlighted chapter.
        stateRecyclerView.scrollToPosition(chapterAdapter.getPositionByIndex(chapterIndex));
    }

    @Override
    public void onLoaderReset(Loader<List<Chapter>> loader)
    {

    }

    @Override
    public void onStop()
    {
        // Sends result code 0 to the target fragment before the framework stop; a target fragment
        // must have been set, since getTargetFragment() is dereferenced without a check.
        getTargetFragment().onActivityResult(getTargetRequestCode(), 0, new Intent()
                .putExtra(EXTRA_KEY_CHAPTER_NAME, getChapterName())
                .putExtra(EXTRA_KEY_IS_PLAYING, isPlaying())
                .putExtra(EXTRA_KEY_POSITION, getCurrentPosition())
        );

        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.menu_action_chapter:
                // Any exception from the back press is reported to Firebase Crash and printed, and
                // the item still counts as handled.
                try
                {
                    getActivity().onBackPressed();
                }
                catch (Exception e)
                {
                    FirebaseCrash.report(e);
                    e.printStackTrace();
                }
                return true;
            case android.R.id.home:
                // Home finishes the whole activity rather than leaving only this fragment.
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void restartLoader()
    {
        Bundle bundle = new Bundle();
        // Reusing id 3 makes a restart replace the earlier ChapterLoader, which is rebuilt from
        // the current arguments and storage flag.
        getLoaderManager().restartLoader(3, bundle, ChapterListFragment.this);
    }


    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerNotificationReceived(PlayerNotificationEvent event)
    {
        String action = event.getAction();
        // Only the five playback actions are handled; any other action leaves the switch without
        // effect.
        switch (action)
        {
            case "com.belsanor.demchog.audioplayer.ACTION_PLAY":
            case "com.belsanor.demchog.audioplayer.ACTION_PAUSE":
            case "com.belsanor.demchog.audioplayer.ACTION_STOP":
            case "com.belsanor.demchog.audioplayer.ACTION_NEXT":
            case "com.belsanor.demchog.audioplayer.ACTION_PREVIOUS":
            {
                if (this.chapters == null)
                    return;
                // Example: if the chapters have positions 1, 2 and 3 and the player now reports
                // index 2, the highlight moves to 2 and the loop below sets the subtitle to the
                // second chapter's name, stopping at the first match; null items and null
                // positions are skipped.
                chapterIndex = getChapterIndex();
                chapterAdapter.setChapterIndex(getChapterIndex());
                chapterAdapter.notifyDataSetChanged();
                for (int i = 0; i < chapters.size(); i++)
                {
                    Chapter chapter = chapters.get(i);
                    if (chapter != null && chapter.getPosition() != null && chapter.getPosition().intValue() == getChapterIndex())
                    {
                        setSubTitle(chapter.getName());
                        break;
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onServiceConnected() {
        // When the player service becomes available, the subtitle, cached index and playing flag
        // are all re-read through the inherited getters before the highlight is redrawn.
        setSubTitle(getChapterName());
        chapterIndex = getChapterIndex();
        isPlaying = isPlaying();

            /* Update the data in the adapter. */
        chapterAdapter.setChapterIndex(chapterIndex);
        chapterAdapter.notifyDataSetChanged();
    }
}
