/*
 * Runs a book's playback screen. It loads a Book by id through PlayLoader, then fills the time
 * labels, position bar, cover and speed button from the book's saved mark and the current
 * chapter's file. Button, seek bar and volume key input go to player methods inherited from the
 * parent class. A SHOW_PROGRESS message on mHandler reposts itself about once per second of
 * playback to refresh the position and remaining time; play, next, prev, onStart and player events
 * post it, and pause, stop and onStop remove it. Player events from the event bus keep the play
 * icon and subtitle in step with playback changes reported by the player.
 */
package com.belsanor.demchog.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.labo.kaji.fragmentanimations.MoveAnimation;
import com.belsanor.demchog.DemchogApplication;
import com.belsanor.demchog.R;
import com.belsanor.demchog.event.PlayerNotificationEvent;
import com.belsanor.demchog.loader.PlayLoader;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Chapter;
import com.belsanor.demchog.ui.activity.PlayActivity;
import com.belsanor.demchog.utils.FileUtils;
import com.belsanor.demchog.utils.GlideUtils;
import com.belsanor.demchog.utils.IntentHelper;
import com.belsanor.demchog.utils.PlayerUtils;
import com.belsanor.demchog.utils.ShareUtils;

import java.io.File;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The book player fragment.
 *
 */
public class PlayFragment extends ToolbarFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Book> {

    private static final int LAYOUT_RES_ID = R.layout.fragment_play;

    private static final int MENU_RES_ID = R.menu.menu_fragment_play;

    private static final String EMPTY_STRING = "";

    /**
     * Argument key for the book id, which onCreate reads back and PlayLoader receives.
     */
    private static final String BUNDLE_KEY_BOOK_OBJECT_ID = "bundle_key_book_object_id";

    /**
     * Argument key for whether onLoadFinished should start playback once the book arrives.
     */
    private static final String BUNDLE_KEY_PLAY_NOW = "bundle_key_play_now";

    /**
     * The only message code mHandler acts on; it drives the periodic progress refresh.
     */
    private static final int SHOW_PROGRESS = 2;

    /**
     * Number of stream volume steps that one volume key press moves.
     */
    private static final int AUDIO_VOLUME_STEP = 1;

    /**
     * Bound by ButterKnife to the layout views with these ids; initView, the handler and the
     * listeners use them directly.
     */
    @BindView(R.id.next)
    public ImageView next;

    @BindView(R.id.prev)
    public ImageView prev;

    @BindView(R.id.play)
    public ImageView play;

    @BindView(R.id.rewind_backward)
    public ImageView rewindBackward;

    @BindView(R.id.rewind_forward)
    public ImageView rewindForward;

    @BindView(R.id.position)
    public TextView position;

    @BindView(R.id.duration)
    public TextView duration;

    @BindView(R.id.speed)
    public TextView speed;

    @BindView(R.id.image)
    public ImageView image;

    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    @BindView(R.id.positionSeekBar)
    public SeekBar positionSeekBar;

    @BindView(R.id.volume)
    public ImageView volume;

    @BindView(R.id.volumeSeekBar)
    public SeekBar volumeSeekBar;


    /**
     * Read from the arguments in onCreate and handed to PlayLoader unchanged; it stays null when
     * no arguments were set.
     */
    private String bookId;

    /**
     * Asks onLoadFinished to start the player. Pause and stop events clear it, and the chapter
     * list result sets it.
     */
    private boolean playNow;

    /**
     * Playing state returned by the chapter list; initView shows the pause icon when either this
     * or isPlaying() is true.
     */
    private boolean isPlaying = false;

    /**
     * Chapter name shown under the title; it comes from the chapter list result, or from
     * onLoadFinished when still empty.
     */
    private String subTitle;

    private Book book;

    /**
     * Taken from the loaded book; it stays null when the loader delivers null.
     */
    private List<Chapter> chapters;

    /**
     * True while the user drags the position bar; during a drag the progress handler neither
     * refreshes nor reposts itself.
     */
    private boolean mDragging;

    /**
     * Set by setVolume just before it moves the volume bar, so mVolumeListener skips writing the
     * stream volume for that one change.
     */
    private boolean breakVolume;

    // Nearly transparent black used as the window background.
    private final int BLUR_BEHIND = 0x07000000;

    /**
     * Lets onCreateAnimation skip the enter animation the first time only.
     */
    private boolean firstCreateAnimation = true;

    /**
     * Created in onActivityCreated. onKeyDown and the volume listener check it for null; initView
     * uses it without a check.
     */
    private AudioManager audioManager;

    /**
     * Buffer and formatter shared by the PlayerUtils time strings, both created in
     * onActivityCreated.
     */
    private StringBuilder mFormatBuilder;

    private Formatter mFormatter;

    /**
     * Speeds offered by the speed button, each with the label it shows; onClick cycles through
     * them in declaration order.
     */
    private enum PlayerSpeedState {
        ONE("x1"),
        ONE_AND_HALF("x1.5"),
        TWO("x2");

        private String text;

        PlayerSpeedState(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Starts at normal speed. initView may replace it with the state matching the player's actual
     * rate.
     */
    private PlayerSpeedState currentPlayerSpeedState = PlayerSpeedState.ONE;

    /**
     * Self-rescheduling progress ticker. Each SHOW_PROGRESS refreshes the labels, then posts the
     * next one for the next whole second of playback: at position 12,300 ms the delay is 1000 -
     * 300 = 700 ms. While dragging it neither refreshes nor reposts, so onStopTrackingTouch must
     * post it again.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS:
                    if (!mDragging) {
                        int pos = setProgress();
                        Message nextMsg = mHandler.obtainMessage(SHOW_PROGRESS);
                        mHandler.sendMessageDelayed(nextMsg, (1000 - (pos % 1000)));

                    }
                    break;
            }
            return true;
        }
    });

    /**
     * Packs the book id, autoplay flag, join dialog flag and entry count into the arguments;
     * onCreate reads them back and shows the join dialog when asked.
     */
    public static PlayFragment newInstance(final String bookObjectId,
                                           final boolean playNow,
                                           final boolean showJoinDialog,
                                           final int entriesCount) {
        PlayFragment fragment = new PlayFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_BOOK_OBJECT_ID, bookObjectId);
        args.putBoolean(BUNDLE_KEY_PLAY_NOW, playNow);
        args.putBoolean(PlayActivity.EXTRA_KEY_SHOW_JOIN_DIALOG, showJoinDialog);
        args.putInt(PlayActivity.EXTRA_KEY_ENTRY_COUNT, entriesCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Matches on each chapter's stored position, not its list index. The first match wins; null
     * comes back when chapters is null or no position matches.
     */
    private Chapter getCurrentChapter(final int position) {
        Chapter currentChapter = null;
        if (chapters != null) {
            for (int i = 0; i < chapters.size(); i++) {
                Chapter chapter = chapters.get(i);
                if (chapter != null && chapter.getPosition() != null && chapter.getPosition() == position) {
                    currentChapter = chapter;
                    break;
                }
            }
        }
        return currentChapter;
    }

    @Override
    public int getLayoutResourceId() {
        return LAYOUT_RES_ID;
    }

    /**
     * Empty until the loader has delivered a book.
     */
    @Override
    public String getTitle() {
        return (book != null) ? book.getName() : EMPTY_STRING;
    }

    /**
     * Fills the screen from the loaded book and wires the listeners. If the book's chapter index
     * is out of range, or no chapter has that position, it returns before any listener is set.
     */
    private void initView() {
        GlideUtils.setColorFilter(getContext(), progressBar);

        if (chapters != null && book != null) {
            int chapterIndex = book.getChapterIndex();
            if (chapterIndex >= 0 && chapterIndex < chapters.size()) {
                String pathToDownloadedFile = null;
                Chapter currentChapter = getCurrentChapter(book.getChapterIndex());
                if (currentChapter == null) return;
                // The chapter file path is the book's download folder plus the last path segment
                // of the chapter's media URL.
                pathToDownloadedFile = FileUtils.getDownloadedBooksFolderPath(getContext(), book.getName(), book.isOnSdCard()) + File.separator + Uri.parse(currentChapter.getMediaURL()).getLastPathSegment();
                int currentProgress = book.getPositionMark();
                position.setText(PlayerUtils.stringForTime(mFormatBuilder, mFormatter, currentProgress));
                // Length read from the downloaded file. When it is 0 the bar stays at 0 and a
                // toast reports an empty file.
                int maxFileDuration = (int) PlayerUtils.getDurationInLong(getContext(), pathToDownloadedFile);
                int restTime = maxFileDuration - book.getPositionMark();
                if(maxFileDuration > 0){
                    // 100L keeps the product in long so millisecond positions cannot overflow int.
                    // For example, a mark of 30,000 ms in a 120,000 ms file gives 25.
                    long pos = 100L * currentProgress / maxFileDuration;
                    positionSeekBar.setProgress((int) pos);
                } else {
                    positionSeekBar.setProgress(0);
                }
                // Remaining time is file length minus the saved mark, not a live player value.
                duration.setText(PlayerUtils.stringForTime(restTime));
                if(PlayerUtils.getDurationInLong(getContext(), pathToDownloadedFile) == 0){
                    Toast.makeText(getContext(), R.string.toast_error_empty_file, Toast.LENGTH_LONG).show();
                }
            } else {
                return;
            }
        }

        // Speed is synced only once the player is prepared, and only on API 23 (M) or later; below
        // that the speed button is hidden.
        if (isPrepared()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                float currentSpeed = getSpeed();

                // Maps the actual rate up to the nearest offered state: 1.25 becomes ONE_AND_HALF.
                // A rate above 2 leaves the state unchanged.
                if(currentSpeed<=1d){
                    currentPlayerSpeedState = PlayerSpeedState.ONE;
                } else if(currentSpeed<=1.5d){
                    currentPlayerSpeedState = PlayerSpeedState.ONE_AND_HALF;
                } else if(currentSpeed<=2d){
                    currentPlayerSpeedState = PlayerSpeedState.TWO;
                }

                updatePlayerSpeed();
                speed.setOnClickListener(this);
            } else {
                speed.setVisibility(View.GONE);
            }
        }

        rewindBackward.setOnClickListener(this);
        prev.setOnClickListener(this);
        play.setOnClickListener(this);
        rewindForward.setOnClickListener(this);

        if (!isPlaying && !isPlaying()) {
            play.setImageResource(R.drawable.play_big_selector);
        } else {
            play.setImageResource(R.drawable.pause_big_selector);
        }

        next.setOnClickListener(this);
        if(book != null && !TextUtils.isEmpty(book.getLogoURL())){
            GlideUtils.loadOffline(getContext(), image, progressBar, book.getLogoURL());
        }

        positionSeekBar.setOnSeekBarChangeListener(mSeekListener);

        // Shows the music stream's share of its maximum on the bar. At 5 of 15 on a bar of max 100
        // this gives 33; the float cast prevents integer division to 0.
        volumeSeekBar.setProgress((int) (((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) * volumeSeekBar.getMax()));
        volumeSeekBar.setOnSeekBarChangeListener(mVolumeListener);
    }

    /**
     * Sets up the toolbar with an up arrow and no title, creates the audio manager and time
     * formatter that initView needs, and makes the window undimmed over a near-transparent
     * background.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        if (toolbarActivity != null) {
            toolbarActivity.setSupportActionBar(toolbar);
            if (toolbarActivity.getSupportActionBar() != null) {
                toolbarActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbarActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
                toolbarActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.button_down);
            }
        }

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.dimAmount = 0.0f;
        getActivity().getWindow().setAttributes(layoutParams);
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(BLUR_BEHIND));
    }

    /**
     * Receives the chapter list's result, since that list has this fragment as its target. Both
     * playNow and isPlaying get the returned playing flag, so the next onLoadFinished restarts the
     * player if it reports playing and the player does not.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        subTitle = data.getStringExtra(ChapterListFragment.EXTRA_KEY_CHAPTER_NAME);
        playNow = isPlaying = data.getBooleanExtra(ChapterListFragment.EXTRA_KEY_IS_PLAYING, false);
    }

    /**
     * Next and prev restart the ticker, show the pause icon, refresh the subtitle and reapply the
     * chosen speed. The rewinds return directly after seeking.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.rewind_backward:
                // Jumps back 15 seconds, given in milliseconds; rewind clamps the result at 0.
                rewind(-15 * 1000);
                return;
            case R.id.prev:
                prev();
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
                play.setImageResource(R.drawable.pause_big_selector);
                setSubTitle(getChapterName());
                updatePlayerSpeed();
                break;
            case R.id.play:
                // Toggles playback. Pausing also clears playNow and stops the ticker; resuming
                // starts the ticker.
                if (isPlaying()) {
                    pause();
                    playNow = false;
                    mHandler.removeMessages(SHOW_PROGRESS);
                    play.setImageResource(R.drawable.play_big_selector);
                } else {
                    resume();
                    mHandler.sendEmptyMessage(SHOW_PROGRESS);
                    play.setImageResource(R.drawable.pause_big_selector);
                }
                break;
            case R.id.rewind_forward:
                rewind(15 * 1000);
                return;
            case R.id.next:
                next();
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
                play.setImageResource(R.drawable.pause_big_selector);
                setSubTitle(getChapterName());
                updatePlayerSpeed();
                break;
            case R.id.speed:
                // Cycles ONE to ONE_AND_HALF to TWO and back to ONE, then applies the new speed.
                if (currentPlayerSpeedState == PlayerSpeedState.ONE) {
                    currentPlayerSpeedState = PlayerSpeedState.ONE_AND_HALF;
                } else if(currentPlayerSpeedState == PlayerSpeedState.ONE_AND_HALF){
                    currentPlayerSpeedState = PlayerSpeedState.TWO;
                } else if(currentPlayerSpeedState == PlayerSpeedState.TWO){
                    currentPlayerSpeedState = PlayerSpeedState.ONE;
                }
                updatePlayerSpeed();
                break;
        }
    }

    /**
     * Reads the arguments with defaults of false and 0, shows the join dialog if asked, logs a
     * screen view to both analytics services, then starts the book loader.
     */
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int entriesCount = 0;
        boolean showJoinDialog = false;
        if (getArguments() != null) {
            bookId = getArguments().getString(BUNDLE_KEY_BOOK_OBJECT_ID);
            playNow = getArguments().getBoolean(BUNDLE_KEY_PLAY_NOW);
            showJoinDialog = getArguments().getBoolean(PlayActivity.EXTRA_KEY_SHOW_JOIN_DIALOG, false);
            entriesCount = getArguments().getInt(PlayActivity.EXTRA_KEY_ENTRY_COUNT, 0);
        }

        if (showJoinDialog) {
            IntentHelper.showJoinDialog(getActivity(), entriesCount);
        }

        Tracker t = DemchogApplication.getTracker();
        t.setScreenName(PlayFragment.class.getSimpleName());
        t.send(new HitBuilders.ScreenViewBuilder().build());

        if (getActivity() != null) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            final Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Экран");
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, PlayFragment.class.getName());
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, PlayFragment.class.getSimpleName());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, firebaseBundle);
        }

        restartLoader();
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(final int transit, final boolean enter, final int nextAnim) {
        if (enter) {
            // The first entry plays no animation. Later entries and every exit slide in direction
            // RIGHT over 750 ms while fading between 0.3 and 1 alpha.
            if (firstCreateAnimation) {
                firstCreateAnimation = false;
                return null;
            }
            return
                    MoveAnimation.create(MoveAnimation.RIGHT, true, 750).fading(0.3f, 1f);
        } else {

            return
                    MoveAnimation.create(MoveAnimation.RIGHT, false, 750).fading(1f, 0.3f);
        }
    }

    /**
     * Called by the LoaderManager for loader 10; builds a loader for the current bookId.
     */
    @Override
    public Loader<Book> onCreateLoader(final int id, final Bundle bundle) {
        return new PlayLoader(getContext(), bookId);
    }

    /**
     * Handles the volume keys by aiming one step away from the current stream volume: at 7 of 15,
     * volume down passes 6/15 = 0.4 to setVolume. It returns true for both volume keys on any
     * action and false for every other key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (event.getAction() == KeyEvent.ACTION_DOWN && audioManager != null) {
                    setVolume((float) (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - AUDIO_VOLUME_STEP) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                }
                result = true;
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_UP: {
                if (event.getAction() == KeyEvent.ACTION_DOWN && audioManager != null) {
                    setVolume(((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + AUDIO_VOLUME_STEP) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                }
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Stores the book and its chapters, hides the spinner, fills the view and title, and picks a
     * subtitle: the player's chapter name, else the first chapter's name.
     */
    @Override
    public void onLoadFinished(final Loader<Book> loader, final Book data) {
        Log.e("TAG", "onLoadFinished for loader in PlayFragment");
        this.book = data;

        if(book != null){
            this.chapters = book.getChapters();
        }

        progressBar.setVisibility(View.GONE);

        initView();

        if (title != null) {
            title.setText(getTitle());
            title.setSingleLine(isSingleLine());
            title.setMaxLines(1);
        }

        if (TextUtils.isEmpty(subTitle)) {
            String chapterName = EMPTY_STRING;
            if (TextUtils.isEmpty(getChapterName())) {
                chapterName = (chapters != null && chapters.size() > 0) ? chapters.get(0).getName() : EMPTY_STRING;
            } else {
                chapterName = getChapterName();
            }
            subTitle = chapterName;
        }

        // Starts the player with this book when the player holds no book id, holds a different
        // book, or playNow is set while not playing. Otherwise it only updates the subtitle and
        // returns, skipping the speed setup below.
        if (getBookObjectId() == null || (book != null && !book.getObjectId().equals(getBookObjectId())) || (playNow && !isPlaying())) {
            setChapters(book, chapters, playNow);
            startPlayer();
        }else {
            setSubTitle(getChapterName());
            return;
        }

        // Same API gate as in initView: speed control is applied from API 23 (M) on and hidden
        // below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            updatePlayerSpeed();
            speed.setOnClickListener(this);
        } else {
            speed.setVisibility(View.GONE);
        }
        setSubTitle(getChapterName());
    }

    /**
     * Does nothing; book and chapters keep the last delivered values.
     */
    @Override
    public void onLoaderReset(final Loader<Book> loader) {
    }

    /**
     * Home goes back. The chapter action opens ChapterListFragment in the content frame on the
     * back stack, with this fragment as its target. Share builds a chooser from the book and its
     * logo bitmap.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case R.id.menu_action_chapter:
                if (book != null) {
                    // Destroying loader 10 means the next initLoader call builds a fresh
                    // PlayLoader and reloads the book instead of reusing the cached result.
                    getLoaderManager().destroyLoader(10);

                    final ChapterListFragment fragment =
                            (ChapterListFragment) ChapterListFragment.newInstance(
                                    book.getObjectId(),
                                    book.getName(),
                                    getChapterIndex(),
                                    getChapterName(),
                                    isPlaying(),
                                    book.isOnSdCard()
                            );

                    fragment.setTargetFragment(this, 0);

                    final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                return true;
            case R.id.menu_action_share:
                // The chooser opens only after Glide delivers the logo as a bitmap, and only once
                // the book is loaded.
                if (book == null) return true;
                Glide.with(getActivity())
                        .asBitmap()
                        .load(book.getLogoURL())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                startActivity(Intent.createChooser(ShareUtils.createShareBookIntentFromBitmap(getActivity(), book, resource), getString(R.string.fragment_detailed_share)));
                            }
                        });
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Runs on the main thread for each player event. It updates the icon, ticker and subtitle to
     * match the reported action and ignores any other action string. The chapter is found by
     * matching its stored position to getChapterIndex().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerNotificationReceived(final PlayerNotificationEvent event) {
        Chapter currentChapter = getCurrentChapter(getChapterIndex());

        switch (event.getAction()) {
            case "com.belsanor.demchog.audioplayer.ACTION_PAUSE":
                if (currentChapter != null) {
                    setSubTitle(currentChapter.getName());
                }
                mHandler.removeMessages(SHOW_PROGRESS);
                play.setImageResource(R.drawable.play_big_selector);
                playNow = false;
                break;
            case "com.belsanor.demchog.audioplayer.ACTION_PLAY":
                if (currentChapter != null) {
                    setSubTitle(currentChapter.getName());
                }
                play.setImageResource(R.drawable.pause_big_selector);
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
                break;
            case "com.belsanor.demchog.audioplayer.ACTION_NEXT":
            case "com.belsanor.demchog.audioplayer.ACTION_PREVIOUS":
                if (currentChapter != null) {
                    setSubTitle(currentChapter.getName());
                }
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
                play.setImageResource(R.drawable.pause_big_selector);
                break;
            // Stop clears playNow and the ticker but leaves the subtitle unchanged.
            case "com.belsanor.demchog.audioplayer.ACTION_STOP":
                playNow = false;
                mHandler.removeMessages(SHOW_PROGRESS);
                play.setImageResource(R.drawable.play_big_selector);
                break;
        }
    }

    /**
     * When the player is prepared, the icon follows its state and the ticker starts if it is
     * playing; when not prepared, the pause icon is shown.
     */
    @Override
    public void onServiceConnected() {
        if (isPrepared()) {
            if (!isPlaying()) {
                play.setImageResource(R.drawable.play_big_selector);
            } else {
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
                play.setImageResource(R.drawable.pause_big_selector);
            }
        } else {
            play.setImageResource(R.drawable.pause_big_selector);
        }
    }

    /**
     * The ticker runs only while the fragment is started; onStop removes any pending message.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isPlaying()) {
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mHandler.removeMessages(SHOW_PROGRESS);
    }

    /**
     * The spinner stays visible until onLoadFinished hides it.
     */
    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * initLoader reuses loader 10 and its last result if one exists, otherwise it creates one
     * through onCreateLoader. The empty bundle is not read there.
     */
    @Override
    public void restartLoader() {
        final Bundle bundle = new Bundle();
        getLoaderManager().initLoader(10, bundle, this);
    }

    @Override
    public int getMenuRes() {
        return MENU_RES_ID;
    }

    @Override
    public boolean isSingleLine() {
        return true;
    }

    /**
     * Change song time
     *
     * @param time the time of song to rewind
     */
    private void rewind(final long time) {
        // Clamps the target to between 0 and the duration. At 10,000 ms a jump of -15,000 gives 0;
        // at 590,000 of 600,000 a jump of +15,000 gives 600,000. The labels then show the new
        // position and the time left.
        long duration = getDuration();
        long currentPosition = getCurrentPosition();
        long newposition = currentPosition + time;

        if(newposition<0){
            newposition = 0;
        }

        if(newposition>duration){
            newposition=duration;
        }

        int pos = (int) newposition;
        seekTo(pos);

        if (position != null) {
            position.setText(PlayerUtils.stringForTime(mFormatBuilder, mFormatter, pos));
        }

        long position = duration - newposition;
        int playerDuration = (int) position;
        if (this.duration != null) {
            this.duration.setText(PlayerUtils.stringForTime(mFormatBuilder, mFormatter, playerDuration));
        }

        // The bar percent is updated only for a positive duration, which avoids dividing by zero.
        if(duration>0){
            long progress = 100 * newposition / duration;
            positionSeekBar.setProgress((int) progress);
        }
    }

    /**
     * Treats the bar value as a percent and seeks on every user move. For example, 40 on a 250,000
     * ms track seeks to 100,000 and shows 150,000 remaining. Moves made by code are ignored, so
     * setProgress does not trigger seeks.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Pauses the ticker for the drag so its bar updates do not fight the user's finger.
        public void onStartTrackingTouch(SeekBar bar) {
            mDragging = true;
            if (isPlaying()) {
                mHandler.removeMessages(SHOW_PROGRESS);
            }
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }

            long duration = getDuration();
            long newposition = (duration * progress) / 100;

            int pos = (int) newposition;
            seekTo(pos);

            if (position != null) {
                position.setText(PlayerUtils.stringForTime(mFormatBuilder, mFormatter, pos));
            }

            long position = duration - newposition;
            int playerDuration = (int) position;
            if (PlayFragment.this.duration != null) {
                PlayFragment.this.duration.setText(PlayerUtils.stringForTime(mFormatBuilder, mFormatter, playerDuration));
            }
        }

        // Refreshes once after the drag and restarts the ticker if playing, since the drag removed
        // the pending message.
        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;
            setProgress();
            if (isPlaying()) {
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
            }
        }
    };

    /**
     * Reads position, duration and time left from the player, then updates the bar percent and
     * both labels. It returns the position in ms, which the ticker uses to time its next tick.
     */
    private int setProgress() {
        int position = getCurrentPosition();
        int playerDuration = getDuration();
        int restTime = getRestTime();

        if (playerDuration > 0) {
            long pos = 100L * position / playerDuration;
            positionSeekBar.setProgress((int) pos);
        }

        if (this.position != null) {
            this.position.setText(PlayerUtils.stringForTime(mFormatBuilder, mFormatter, position));
        }

        if (duration != null) {
            // When no time is left and the chapter index is in range, the label shows the chapter
            // file's full length instead of zero.
            if(book != null && restTime == 0 && chapters != null && chapters.size()>getChapterIndex()){
                Chapter currentChapter = getCurrentChapter(getChapterIndex());
                if(currentChapter != null){
                    this.duration.setText(PlayerUtils.getMp3FileDuration(getContext(),mFormatBuilder,mFormatter, FileUtils.getDownloadedBooksFolderPath(getContext(), book.getName(), book.isOnSdCard()) + File.separator + Uri.parse(currentChapter.getMediaURL()).getLastPathSegment()));
                }
            }else {
                this.duration.setText(PlayerUtils.stringForTime(mFormatBuilder, mFormatter, restTime));
            }
        }

        return position;
    }

    /**
     * Takes a fraction of the maximum volume. For example, 0.4 on a bar of max 100 gives progress
     * 40, truncated toward zero.
     */
    private void setVolume(float vol) {
        // Marks the next volume bar change as coming from code, so mVolumeListener moves only the
        // bar and does not write the stream volume. The flag is cleared by the next
        // onProgressChanged call, whatever its source; an unchanged value makes no such call.
        int progress = (int) (vol * volumeSeekBar.getMax());
        breakVolume = progress != volumeSeekBar.getProgress();
        volumeSeekBar.setProgress(progress);
    }

    /**
     * Writes each bar change to the music stream unless setVolume flagged it as a code move. Bar
     * 50 of 100 with a stream maximum of 15 gives volume 7. Failures are reported to Firebase
     * Crash and printed, not rethrown.
     */
    private SeekBar.OnSeekBarChangeListener mVolumeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            float vol = (float) progress / (float) volumeSeekBar.getMax();

            if (!breakVolume && audioManager != null) {
                try {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (vol * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
                } catch (Exception e) {
                    FirebaseCrash.report(e);
                    e.printStackTrace();
                }
            }
            // Cleared after every change, so the flag covers at most one change.
            breakVolume = false;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Applies the current state's rate through setSpeed and shows its label. Prev, next, the speed
     * button and the load path call it.
     */
    private void updatePlayerSpeed() {
        switch (currentPlayerSpeedState){
            case ONE:
                setSpeed(1.0f);
                break;
            case ONE_AND_HALF:
                setSpeed(1.5f);
                break;
            case TWO:
                setSpeed(2.0f);
                break;
        }
        speed.setText(currentPlayerSpeedState.getText());
    }

    /**
     * Null until onActivityResult or onLoadFinished sets it.
     */
    @Override
    public String getSubTitle() {
        return subTitle;
    }
}
