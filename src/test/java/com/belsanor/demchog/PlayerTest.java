package com.belsanor.demchog;

import static com.belsanor.demchog.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Update;

import com.belsanor.demchog.api.NetworkService;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Chapter;
import com.belsanor.demchog.preference.AudioMarkPreference;
import com.belsanor.demchog.preference.RegistrationPreference;
import com.belsanor.demchog.service.NotificationService;
import com.belsanor.demchog.service.PlayerService;
import com.belsanor.demchog.ui.activity.MainActivity;
import com.belsanor.demchog.ui.activity.PlayActivity;
import com.belsanor.demchog.ui.fragments.AboutFragment;
import com.belsanor.demchog.ui.fragments.BookDetailsFragment;
import com.belsanor.demchog.ui.fragments.ChapterListFragment;
import com.belsanor.demchog.ui.fragments.PlayFragment;
import com.belsanor.demchog.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.util.DataSource;

/** The player jobs on a downloaded book, through PlayActivity, PlayerService and the screens that open them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayerTest.SpeedShadow.class, PlayerTest.SessionShadow.class, PlayerTest.ControlsShadow.class})
public class PlayerTest {

  private static final String BOOK = "book-2";
  private static final int LENGTH = 300000;
  private static final String PLAY = NotificationService.ACTION_PLAY;
  private static final String PAUSE = NotificationService.ACTION_PAUSE;
  private static final String NEXT = NotificationService.ACTION_NEXT;
  private static final String PREVIOUS = NotificationService.ACTION_PREVIOUS;

  private Application app;
  private PlayerService service;

  /** Robolectric's MediaPlayer keeps no playback parameters; this one keeps the speed. */
  @Implements(MediaPlayer.class)
  public static class SpeedShadow extends ShadowMediaPlayer {
    private PlaybackParams params = new PlaybackParams().setSpeed(1f);

    @Implementation
    protected PlaybackParams getPlaybackParams() {
      return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
      this.params = params;
    }
  }

  /** Robolectric's media session hands transport controls to no one; these hand them to its callback, as Android does. */
  @Implements(MediaSession.class)
  public static class SessionShadow extends ShadowMediaSession {
    static MediaSession.Callback callback;

    @Implementation
    protected void setCallback(MediaSession.Callback callback, Handler handler) {
      SessionShadow.callback = callback;
    }
  }

  @Implements(MediaController.TransportControls.class)
  public static class ControlsShadow {
    @Implementation
    protected void play() {
      SessionShadow.callback.onPlay();
    }

    @Implementation
    protected void pause() {
      SessionShadow.callback.onPause();
    }

    @Implementation
    protected void skipToNext() {
      SessionShadow.callback.onSkipToNext();
    }

    @Implementation
    protected void skipToPrevious() {
      SessionShadow.callback.onSkipToPrevious();
    }

    @Implementation
    protected void stop() {
      SessionShadow.callback.onStop();
    }
  }

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    TestApp.host();
    storeDownloadedBook();
    app.bindService(new Intent(app, PlayerService.class), new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((PlayerService.PlayerBinder) binder).getService();
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
      }
    }, Context.BIND_AUTO_CREATE);
    waitFor("the service", () -> service != null);
  }

  @After
  public void tearDown() {
    TestApp.backendDown();
  }

  /** Book-2 of the backend and its chapter files, stored as the download job leaves them. */
  private void storeDownloadedBook() throws Exception {
    String base = System.getProperty(NetworkService.URL_PROPERTY) + "files/";
    Book book = new Book();
    book.setObjectId(BOOK);
    book.setName("Lanterns Over the Bay");
    book.setLogoURL(base + "cover2.png");
    book.setDownloadState(Book.Download.COMPLETED.getValue());
    book.setDownloadCount(2);
    book.saveModel();
    File folder = new File(FileUtils.getDownloadedBooksFolderPath(app, book.getName(), false));
    folder.mkdirs();
    List<Chapter> chapters = new ArrayList<>();
    String[] names = {"Part One", "Part Two"};
    for (int i = 0; i < 2; i++) {
      Chapter chapter = new Chapter();
      chapter.setObjectId("ch-2-" + (i + 1));
      chapter.setName(names[i]);
      chapter.setIndexNumber(i + 1);
      chapter.setMediaURL(base + "ch" + (i + 1) + ".mp3");
      chapters.add(chapter);
      File file = new File(folder, "ch" + (i + 1) + ".mp3");
      Files.copy(new File("stubs/backend/files/ch" + (i + 1) + ".mp3").toPath(), file.toPath(),
          StandardCopyOption.REPLACE_EXISTING);
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
      ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(file)),
          MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(LENGTH));
    }
    Chapter.updateAll(chapters, BOOK, true);
  }

  /** MainActivity of a later launch, once it shows the content and has reloaded the catalogue. */
  private static MainActivity launchMain() {
    RegistrationPreference.putEmail("reader@example.org");
    RegistrationPreference.putAppEntryCount(3);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    waitFor("the content and the reload", () -> main.contentLayout.getVisibility() == View.VISIBLE
        && Book.load(BOOK).getFullDescription() != null);
    return main;
  }

  private PlayFragment openPlayer(Intent intent) {
    PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    waitFor("playback", () -> service.isPlaying());
    return (PlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
  }

  private static String text(Fragment fragment, int id) {
    return ((TextView) fragment.getView().findViewById(id)).getText().toString();
  }

  @Test
  public void theDownloadViewOfACompletedBookOpensThePlayerAndTheDetailsFollowIt() {
    MainActivity main = launchMain();
    main.pushFragments(app.getString(MainActivity.TAB_MAIN), BookDetailsFragment.newInstance(Book.load(BOOK), MainActivity.TAB_MAIN),
        false, true);
    waitFor("the book details", () -> screen(main, BookDetailsFragment.class) != null
        && screen(main, BookDetailsFragment.class).stateRecyclerView.getChildCount() > 0);
    BookDetailsFragment details = screen(main, BookDetailsFragment.class);
    shadowOf(app).clearNextStartedActivities();
    details.download.performClick();
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(BOOK, intent.getStringExtra(PlayActivity.EXTRA_KEY_BOOK_OBJECT_ID));
    PlayFragment player = openPlayer(intent);
    assertEquals("Part One", service.getChapterName());
    assertEquals("Part One", text(player, R.id.toolbar_sub_title));
    assertEquals("Lanterns Over the Bay", text(player, R.id.toolbar_title));
    assertEquals("x1", text(player, R.id.speed));
    service.next();
    waitFor("the details to mark the second chapter", () -> marked(details.stateRecyclerView, 1));
    assertFalse(marked(details.stateRecyclerView, 0));
  }

  @Test
  public void theControlsDriveThePlayer() {
    PlayFragment player = openPlayer(PlayActivity.getIntent(app, BOOK));
    player.play.performClick();
    assertFalse(service.isPlaying());
    assertEquals(R.drawable.play_big_selector, shadowOf(player.play.getDrawable()).getCreatedFromResId());
    player.play.performClick();
    assertTrue(service.isPlaying());
    player.next.performClick();
    waitFor("the second chapter", () -> service.isPlaying());
    assertEquals("Part Two", text(player, R.id.toolbar_sub_title));
    player.prev.performClick();
    waitFor("the first chapter", () -> service.isPlaying());
    assertEquals("Part One", service.getChapterName());
    player.play.performClick();
    SeekBar.OnSeekBarChangeListener seek = shadowOf(player.positionSeekBar).getOnSeekBarChangeListener();
    seek.onStartTrackingTouch(player.positionSeekBar);
    seek.onProgressChanged(player.positionSeekBar, 20, true);
    assertEquals("1:00", text(player, R.id.position));
    assertEquals("4:00", text(player, R.id.duration));
    seek.onStopTrackingTouch(player.positionSeekBar);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(60000, service.getCurrentPosition());
    player.rewindForward.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(75000, service.getCurrentPosition());
    assertEquals("3:45", text(player, R.id.duration));
    assertEquals(25, player.positionSeekBar.getProgress());
    seek.onProgressChanged(player.positionSeekBar, 3, true);
    shadowOf(Looper.getMainLooper()).idle();
    player.rewindBackward.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, service.getCurrentPosition());
    assertEquals("0:00", text(player, R.id.position));
    for (String speed : new String[] {"x1.5", "x2", "x1"}) {
      player.speed.performClick();
      assertEquals(speed, text(player, R.id.speed));
      assertEquals(Float.parseFloat(speed.substring(1)), service.getSpeed(), 0f);
    }
    AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    shadowOf(player.volumeSeekBar).getOnSeekBarChangeListener().onProgressChanged(player.volumeSeekBar, 50, true);
    assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    player.getActivity().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    assertEquals((int) ((max / 2 + 1) * 100f / max), player.volumeSeekBar.getProgress());
    assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
  }

  @Test
  public void theChapterListMarksSwitchesAndReturnsTheChapter() {
    PlayFragment player = openPlayer(PlayActivity.getIntent(app, BOOK));
    PlayActivity activity = (PlayActivity) player.getActivity();
    shadowOf(activity).clickMenuItem(R.id.menu_action_chapter);
    waitFor("the chapter list", () -> chapterList(activity) != null && chapterList(activity).stateRecyclerView.getChildCount() == 2);
    RecyclerView rows = chapterList(activity).stateRecyclerView;
    assertTrue(marked(rows, 0));
    assertFalse(marked(rows, 1));
    rows.getChildAt(1).performClick();
    waitFor("the second chapter", () -> service.isPlaying());
    assertEquals("Part Two", service.getChapterName());
    assertTrue(marked(rows, 1));
    assertEquals("Part Two", text(chapterList(activity), R.id.toolbar_sub_title));
    rows.getChildAt(1).performClick();
    assertFalse(service.isPlaying());
    activity.onBackPressed();
    waitFor("the player", () -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PlayFragment
        && text(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame), R.id.toolbar_sub_title).equals("Part Two"));
    PlayFragment back = (PlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    assertEquals(R.drawable.play_big_selector, shadowOf(back.play.getDrawable()).getCreatedFromResId());
    assertFalse(service.isPlaying());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertFalse(service.isPlaying());
  }

  @Test
  public void theNotificationActionsDriveTheServiceAndTheScreens() {
    PlayFragment player = openPlayer(PlayActivity.getIntent(app, BOOK));
    assertEquals(Arrays.asList(PREVIOUS, PAUSE, NEXT), actions());
    service.onStartCommand(action(1), 0, 1);
    waitFor("the pause", () -> !service.isPlaying());
    assertEquals(R.drawable.play_big_selector, shadowOf(player.play.getDrawable()).getCreatedFromResId());
    assertEquals(Arrays.asList(PREVIOUS, PLAY, NEXT), actions());
    service.onStartCommand(action(1), 0, 2);
    waitFor("playback", () -> service.isPlaying());
    assertEquals(R.drawable.pause_big_selector, shadowOf(player.play.getDrawable()).getCreatedFromResId());
    service.onStartCommand(action(2), 0, 3);
    waitFor("the second chapter", () -> "Part Two".equals(text(player, R.id.toolbar_sub_title)));
    assertEquals("Part Two", notification().extras.getString(Notification.EXTRA_TITLE));
    service.onStartCommand(action(0), 0, 4);
    waitFor("the first chapter", () -> "Part One".equals(text(player, R.id.toolbar_sub_title)));
    service.onStartCommand(shadowOf(notification().deleteIntent).getSavedIntent(), 0, 5);
    waitFor("the stop", () -> !service.isPlaying() && notification() == null);
  }

  @Test
  public void playingSavesTheMark() {
    openPlayer(PlayActivity.getIntent(app, BOOK));
    service.next();
    waitFor("the second chapter", () -> service.isPlaying());
    service.seekTo(90000);
    shadowOf(Looper.getMainLooper()).idle();
    service.pause();
    waitFor("the mark", () -> Book.load(BOOK).getPositionMark() == 90000);
    assertEquals(1, Book.load(BOOK).getChapterIndex());
    assertEquals(BOOK, AudioMarkPreference.getBookObjectId());
  }

  @Test
  public void aSavedMarkReopensThePlayerAtLaunch() {
    new Update(Book.class).set("positionMark = ?, chapterIndex = ?", 90000, 1).where("objectId = ?", BOOK).execute();
    AudioMarkPreference.setBookObjectId(BOOK);
    RegistrationPreference.putEmail("reader@example.org");
    RegistrationPreference.putAppEntryCount(3);
    Robolectric.buildActivity(MainActivity.class).setup();
    waitFor("the player", () -> shadowOf(app).peekNextStartedActivity() != null);
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
    PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    waitFor("the mark", () -> service.isPrepared());
    assertFalse(service.isPlaying());
    assertEquals("Part Two", service.getChapterName());
    assertEquals(90000, service.getCurrentPosition());
    assertNull(TestApp.shownDialog(activity));
  }

  @Test
  public void thePlaybackItemShowsWhilePlayingAndOpensThePlayer() {
    MainActivity main = launchMain();
    ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
    waitFor("the about screen", () -> screen(main, AboutFragment.class) != null
        && screen(main, AboutFragment.class).toolbar.getMenu().findItem(R.id.menu_action_playback) != null);
    MenuItem playback = screen(main, AboutFragment.class).toolbar.getMenu().findItem(R.id.menu_action_playback);
    assertFalse(playback.isVisible());
    openPlayer(PlayActivity.getIntent(app, BOOK));
    assertTrue(playback.isVisible());
    shadowOf(app).clearNextStartedActivities();
    shadowOf(main).clickMenuItem(R.id.menu_action_playback);
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals(BOOK, intent.getStringExtra(PlayActivity.EXTRA_KEY_BOOK_OBJECT_ID));
    service.pause();
    assertFalse(playback.isVisible());
  }

  @Test
  public void thePlayerShowsTheJoinDialogWhenHandedOn() {
    Intent intent = PlayActivity.getIntent(app, BOOK).putExtra(PlayActivity.EXTRA_KEY_SHOW_JOIN_DIALOG, true)
        .putExtra(PlayActivity.EXTRA_KEY_ENTRY_COUNT, 10);
    PlayFragment player = openPlayer(intent);
    waitFor("the join dialog", () -> app.getString(R.string.about_join).equals(TestApp.shownDialogTitle(player.getActivity())));
    assertEquals(10, RegistrationPreference.getAppEntryCount());
  }

  @Test
  public void shareFromThePlayerSendsTheBookWithItsCover() {
    PlayFragment player = openPlayer(PlayActivity.getIntent(app, BOOK));
    shadowOf(player.getActivity()).clickMenuItem(R.id.menu_action_share);
    waitFor("the chooser", () -> shadowOf(app).peekNextStartedActivity() != null);
    Intent chooser = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Lanterns Over the Bay"));
  }

  private static ChapterListFragment chapterList(PlayActivity activity) {
    Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    return fragment instanceof ChapterListFragment && fragment.getView() != null ? (ChapterListFragment) fragment : null;
  }

  private static <T extends Fragment> T screen(MainActivity activity, Class<T> type) {
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (type.isInstance(fragment) && fragment.getView() != null) {
        return type.cast(fragment);
      }
    }
    return null;
  }

  private boolean marked(RecyclerView rows, int row) {
    return ((ColorDrawable) rows.getChildAt(row).getBackground()).getColor() == app.getColor(R.color.list_item_pressed);
  }

  private Notification notification() {
    return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
  }

  private Intent action(int button) {
    return shadowOf(notification().actions[button].actionIntent).getSavedIntent();
  }

  private List<String> actions() {
    List<String> actions = new ArrayList<>();
    for (int i = 0; i < 3; i++) {
      actions.add(action(i).getAction());
    }
    return actions;
  }
}
