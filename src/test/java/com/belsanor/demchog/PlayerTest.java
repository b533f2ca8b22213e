/*
 * Robolectric tests of the player on a book stored as already downloaded, driven through
 * PlayActivity, its fragments, the notification and the media session. setUp stores book-2 with
 * two five-minute chapter files, registers their durations with Robolectric's media shadows, binds
 * PlayerService and keeps the bound instance in a field. Tests open the player with openPlayer,
 * act through views, menu items or the notification's intents, and check the service's state
 * alongside the texts and row marks on screen. Three shadows fill gaps in Robolectric: SpeedShadow
 * keeps playback parameters on MediaPlayer, and SessionShadow with ControlsShadow routes transport
 * controls to the service's session callback. Many checks poll with waitFor, because chapter
 * changes and UI updates arrive asynchronously.
 */
package com.belsanor.demchog;

import static com.belsanor.demchog.TestApp.nextStartedActivity;
import static com.belsanor.demchog.TestApp.text;
import static com.belsanor.demchog.TestApp.waitFor;
import static com.belsanor.demchog.service.NotificationService.ACTION_NEXT;
import static com.belsanor.demchog.service.NotificationService.ACTION_PAUSE;
import static com.belsanor.demchog.service.NotificationService.ACTION_PLAY;
import static com.belsanor.demchog.service.NotificationService.ACTION_PREVIOUS;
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
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Update;

import com.belsanor.demchog.api.NetworkService;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Chapter;
import com.belsanor.demchog.model.bd.Collection;
import com.belsanor.demchog.preference.AudioMarkPreference;
import com.belsanor.demchog.preference.RegistrationPreference;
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
import java.nio.file.Paths;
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

  // The book's object id, used by the stored record, the intents and the checks that the catalogue
  // has been reloaded.
  private static final String BOOK = "book-2";

  private Application app;
  // Set by the binding in setUp. Tests call the service directly and read its state to confirm
  // what the screens did.
  private PlayerService service;

  /** Robolectric's MediaPlayer keeps no playback parameters; this one keeps them and, as a device, starts on a speed. */
  @Implements(MediaPlayer.class)
  public static class SpeedShadow extends ShadowMediaPlayer {
    /**
     * Starts at speed 1, so a speed is reported before the app sets one.
     */
    private PlaybackParams params = new PlaybackParams().setSpeed(1f);

    @Implementation
    protected PlaybackParams getPlaybackParams() {
      return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
      this.params = params;
      // Starting a prepared or paused player on a non-zero speed copies device behaviour, so the
      // speed checks show whether the app keeps a paused player paused after a speed change.
      if (params.getSpeed() != 0 && (getState() == State.PREPARED || getState() == State.PAUSED)) {
        start();
      }
    }
  }

  /** Robolectric's media session hands transport controls to no one; with ControlsShadow they reach the callback. */
  @Implements(MediaSession.class)
  public static class SessionShadow extends ShadowMediaSession {
    /**
     * Static so ControlsShadow, which has no link to the session, can reach it. It holds the
     * callback from the last setCallback call of any session.
     */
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
      // Each control forwards to the matching callback method. The service's session must have set
      // a callback first, or this throws a NullPointerException.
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
    // BIND_AUTO_CREATE creates the service if needed. The connection callback is delivered later,
    // so the test waits for the field to be set.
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

  /** Book-2 of the backend with its two chapter files (5 min each), stored as the download job leaves them. */
  private void storeDownloadedBook() throws Exception {
    // The URLs point at the backend replacement's files path, read from the same system property
    // as NetworkService.
    String base = System.getProperty(NetworkService.URL_PROPERTY) + "files/";
    Book book = new Book();
    book.setObjectId(BOOK);
    book.setName("Lanterns Over the Bay");
    book.setLogoURL(base + "cover2.png");
    // The completed download state and a count of 2, one per chapter file, make the screens treat
    // the book as downloaded.
    book.setDownloadState(Book.Download.COMPLETED.getValue());
    book.setDownloadCount(2);
    book.saveModel();
    // The folder comes from the book's name, so the copied files sit where the app looks for a
    // downloaded book.
    File folder = new File(FileUtils.getDownloadedBooksFolderPath(app, book.getName(), false));
    folder.mkdirs();
    List<Chapter> chapters = new ArrayList<>();
    for (int i = 1; i <= 2; i++) {
      Chapter chapter = new Chapter();
      chapter.setObjectId("ch-2-" + i);
      chapter.setName(i == 1 ? "Part One" : "Part Two");
      chapter.setIndexNumber(i);
      chapter.setMediaURL(base + "ch" + i + ".mp3");
      chapters.add(chapter);
      File file = new File(folder, "ch" + i + ".mp3");
      // Copies the stub audio from a path relative to the working directory, replacing any copy
      // left behind.
      Files.copy(Paths.get("stubs/backend/files/ch" + i + ".mp3"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
      // Robolectric's player fails on a data source it has no info for. 300000 ms gives each
      // chapter five minutes in the player, and the matching metadata entry gives the chapter list
      // its "5:00".
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(300000, 0));
      ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(file)),
          MediaMetadataRetriever.METADATA_KEY_DURATION, "300000");
    }
    Chapter.updateAll(chapters, BOOK, true);
  }

  /** MainActivity of a later launch, once it shows the content and has reloaded the catalogue. */
  private static MainActivity launchMain() {
    // A stored email and a count of 3 make this the fourth entry, so neither the registration nor
    // the join dialog covers the content.
    RegistrationPreference.putEmail("reader@example.org");
    RegistrationPreference.putAppEntryCount(3);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The stored book has no full description, so a non-null one shows the catalogue was reloaded
    // from the backend.
    waitFor("the content and the reload", () -> main.contentLayout.getVisibility() == View.VISIBLE
        && Book.load(BOOK).getFullDescription() != null);
    return main;
  }

  private PlayFragment openPlayer(Intent intent) {
    PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    // Opening the player starts playback, so isPlaying marks the moment the screen is ready.
    waitFor("playback", () -> service.isPlaying());
    return screen(activity, PlayFragment.class);
  }

  /** The fragment of that type whose view is shown, or null. */
  private static <T extends Fragment> T screen(FragmentActivity activity, Class<T> type) {
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      // A null view skips fragments whose views are gone, such as one in the back stack behind the
      // shown screen.
      if (type.isInstance(fragment) && fragment.getView() != null) {
        return type.cast(fragment);
      }
    }
    return null;
  }

  private static int icon(ImageView view) {
    // The shadow records the resource a drawable came from, so icons can be compared with
    // R.drawable ids.
    return shadowOf(view.getDrawable()).getCreatedFromResId();
  }

  private static void idle() {
    // Runs the tasks queued on the main looper, such as posted seeks and position updates, before
    // the next check.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private boolean marked(RecyclerView rows, int row) {
    // A row counts as marked when its background is a plain colour equal to list_item_pressed. A
    // row with a non-colour background throws on the cast.
    return ((ColorDrawable) rows.getChildAt(row).getBackground()).getColor() == app.getColor(R.color.list_item_pressed);
  }

  private Notification notification() {
    // 101 is the player notification's id. This returns null once the notification has been
    // cancelled, which the stop check relies on.
    return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
  }

  /** The intent of the notification's button (0 previous, 1 play/pause, 2 next), as its PendingIntent sends it. */
  private Intent button(int index) {
    // The saved intent is the one the PendingIntent would send, so tests can hand it to
    // onStartCommand directly.
    return shadowOf(notification().actions[index].actionIntent).getSavedIntent();
  }

  @Test
  public void theDownloadViewOfACompletedBookOpensThePlayerAndTheDetailsFollowIt() {
    MainActivity main = launchMain();
    // Pushes the book details onto the main tab, as a tap on the book would.
    main.pushFragments(app.getString(MainActivity.TAB_MAIN), BookDetailsFragment.newInstance(Book.load(BOOK), MainActivity.TAB_MAIN),
        false, true);
    waitFor("the book details", () -> screen(main, BookDetailsFragment.class) != null
        && screen(main, BookDetailsFragment.class).stateRecyclerView.getChildCount() > 0);
    BookDetailsFragment details = screen(main, BookDetailsFragment.class);
    // Clearing first makes the next started activity the one launched by the download view.
    shadowOf(app).clearNextStartedActivities();
    details.download.performClick();
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(BOOK, intent.getStringExtra(PlayActivity.EXTRA_KEY_BOOK_OBJECT_ID));
    PlayFragment player = openPlayer(intent);
    assertEquals("Part One", service.getChapterName());
    assertEquals("Part One", text(player.getView(), R.id.toolbar_sub_title));
    assertEquals("Lanterns Over the Bay", text(player.getView(), R.id.toolbar_title));
    service.next();
    // The details list follows chapter changes made in the service, not only those made on its own
    // screen.
    waitFor("the details to mark the second chapter", () -> marked(details.stateRecyclerView, 1));
  }

  @Test
  public void theControlsDriveThePlayer() {
    PlayFragment player = openPlayer(PlayActivity.getIntent(app, BOOK));
    player.play.performClick();
    // Playback is already running, so the first click pauses it and the icon turns to play.
    assertFalse(service.isPlaying());
    assertEquals(R.drawable.play_big_selector, icon(player.play));
    player.play.performClick();
    assertTrue(service.isPlaying());
    player.next.performClick();
    // A chapter change prepares a new file asynchronously, so playback is polled rather than
    // asserted.
    waitFor("the second chapter", () -> service.isPlaying());
    assertEquals("Part Two", text(player.getView(), R.id.toolbar_sub_title));
    player.prev.performClick();
    waitFor("the first chapter", () -> service.isPlaying());
    assertEquals("Part One", text(player.getView(), R.id.toolbar_sub_title));
    player.play.performClick();
    SeekBar bar = player.positionSeekBar;
    SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
    // Progress is a percentage of the five-minute chapter: 20 gives 60000 ms, shown as "1:00", and
    // the duration field shows the time left, "4:00".
    drag.onProgressChanged(bar, 20, true);
    assertEquals("1:00", text(player.getView(), R.id.position));
    assertEquals("4:00", text(player.getView(), R.id.duration));
    idle();
    assertEquals(60000, service.getCurrentPosition());
    // The forward button adds 15 s: 60000 becomes 75000, the remainder "3:45", and the progress
    // 75000 / 300000 = 25.
    player.rewindForward.performClick();
    idle();
    assertEquals(75000, service.getCurrentPosition());
    assertEquals("3:45", text(player.getView(), R.id.duration));
    assertEquals(25, bar.getProgress());
    // Progress 3 means 9000 ms. Going back 15 s from there ends at 0, not at a negative position.
    drag.onProgressChanged(bar, 3, true);
    idle();
    player.rewindBackward.performClick();
    idle();
    assertEquals(0, service.getCurrentPosition());
    assertEquals("0:00", text(player.getView(), R.id.position));
    assertEquals("x1", text(player.getView(), R.id.speed));
    // Each click steps x1 → x1.5 → x2 → x1, and the service's speed follows the label.
    for (String speed : new String[] {"x1.5", "x2", "x1"}) {
      player.speed.performClick();
      assertEquals(speed, text(player.getView(), R.id.speed));
      assertEquals(Float.parseFloat(speed.substring(1)), service.getSpeed(), 0f);
    }
    assertFalse(service.isPlaying());
    AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    // The volume bar is a percentage of the stream's maximum, so 50 sets half of it, rounded down.
    shadowOf(player.volumeSeekBar).getOnSeekBarChangeListener().onProgressChanged(player.volumeSeekBar, 50, true);
    assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    player.getActivity().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    // Volume up raises the stream one step, and the bar shows that as a truncated percentage. For
    // example, a maximum of 15 gives 8 steps and progress 53.
    assertEquals((int) ((max / 2 + 1) * 100f / max), player.volumeSeekBar.getProgress());
  }

  @Test
  public void theChapterListMarksSwitchesAndReturnsTheChapter() {
    PlayActivity activity = (PlayActivity) openPlayer(PlayActivity.getIntent(app, BOOK)).getActivity();
    // The chapter list opens from the menu with the playing chapter, the first one, marked.
    shadowOf(activity).clickMenuItem(R.id.menu_action_chapter);
    waitFor("the chapter list with the current chapter marked", () -> screen(activity, ChapterListFragment.class) != null
        && screen(activity, ChapterListFragment.class).stateRecyclerView.getChildCount() == 2
        && marked(screen(activity, ChapterListFragment.class).stateRecyclerView, 0));
    ChapterListFragment list = screen(activity, ChapterListFragment.class);
    RecyclerView rows = list.stateRecyclerView;
    assertFalse(marked(rows, 1));
    // The row's duration comes from the metadata registered in setUp: 300000 ms, shown as "5:00".
    assertEquals("5:00", text(rows.getChildAt(1), R.id.duration));
    rows.getChildAt(1).performClick();
    waitFor("the second chapter", () -> service.isPlaying());
    assertEquals("Part Two", service.getChapterName());
    assertTrue(marked(rows, 1));
    assertEquals("Part Two", text(list.getView(), R.id.toolbar_sub_title));
    // Skipping next from the last of two chapters wraps to the first, and the list and subtitle
    // follow it.
    service.skipToNext();
    waitFor("the list to follow the player", () -> marked(rows, 0) && service.isPlaying());
    assertEquals("Part One", text(list.getView(), R.id.toolbar_sub_title));
    // A click on the row of the chapter already playing pauses it instead of restarting it.
    rows.getChildAt(0).performClick();
    assertFalse(service.isPlaying());
    activity.onBackPressed();
    waitFor("the player", () -> screen(activity, PlayFragment.class) != null);
    PlayFragment player = screen(activity, PlayFragment.class);
    // Lets the player screen's delayed updates run before its texts and icon are read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals("Part One", text(player.getView(), R.id.toolbar_sub_title));
    assertEquals(R.drawable.play_big_selector, icon(player.play));
    assertFalse(service.isPlaying());
  }

  @Test
  public void theNotificationButtonsDriveTheServiceAndTheScreens() {
    PlayFragment player = openPlayer(PlayActivity.getIntent(app, BOOK));
    // While playing, the buttons are previous, pause and next.
    assertEquals(Arrays.asList(ACTION_PREVIOUS, ACTION_PAUSE, ACTION_NEXT),
        Arrays.asList(button(0).getAction(), button(1).getAction(), button(2).getAction()));
    // Each button's intent goes straight to onStartCommand, with a new start id each time.
    service.onStartCommand(button(1), 0, 1);
    waitFor("the pause", () -> !service.isPlaying());
    assertEquals(R.drawable.play_big_selector, icon(player.play));
    // After the pause the middle button becomes play, and the flags keep the notification ongoing
    // and uncleared.
    assertEquals(ACTION_PLAY, button(1).getAction());
    assertEquals(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR,
        notification().flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR));
    service.onStartCommand(button(1), 0, 2);
    waitFor("playback", () -> service.isPlaying());
    assertEquals(R.drawable.pause_big_selector, icon(player.play));
    service.onStartCommand(button(2), 0, 3);
    waitFor("the second chapter", () -> "Part Two".equals(text(player.getView(), R.id.toolbar_sub_title)));
    assertEquals("Part Two", notification().extras.getString(Notification.EXTRA_TITLE));
    service.onStartCommand(button(0), 0, 4);
    waitFor("the first chapter", () -> "Part One".equals(text(player.getView(), R.id.toolbar_sub_title)));
    // The delete intent, sent when the notification is dismissed, stops playback and removes the
    // notification.
    service.onStartCommand(shadowOf(notification().deleteIntent).getSavedIntent(), 0, 5);
    waitFor("the stop", () -> !service.isPlaying() && notification() == null);
  }

  @Test
  public void playingSavesTheMark() {
    openPlayer(PlayActivity.getIntent(app, BOOK));
    service.next();
    waitFor("the second chapter", () -> service.isPlaying());
    // The looper is idled so the seek takes effect before the pause reads the position.
    service.seekTo(90000);
    idle();
    service.pause();
    // Pausing saves the position and the zero-based chapter index, 1 for the second chapter, on
    // the book and records the book's id as the one with a mark.
    waitFor("the mark", () -> Book.load(BOOK).getPositionMark() == 90000);
    assertEquals(1, Book.load(BOOK).getChapterIndex());
    assertEquals(BOOK, AudioMarkPreference.getBookObjectId());
    service.seekTo(120000);
    idle();
    // Destroying the service saves the mark as well, here the later 120000.
    service.onDestroy();
    waitFor("the mark at the end of the service", () -> Book.load(BOOK).getPositionMark() == 120000);
  }

  @Test
  public void aSavedMarkReopensThePlayerAtLaunch() {
    // Writes the mark straight into the book row, as a pause on the second chapter at 90000 would
    // leave it.
    new Update(Book.class).set("positionMark = ?, chapterIndex = ?", 90000, 1).where("objectId = ?", BOOK).execute();
    AudioMarkPreference.setBookObjectId(BOOK);
    RegistrationPreference.putEmail("reader@example.org");
    // A stored 9 makes this the tenth entry, which calls for the join dialog. With a mark to
    // resume, MainActivity opens the player and hands the dialog on through the intent.
    RegistrationPreference.putAppEntryCount(9);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    Intent intent = nextStartedActivity();
    assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
    assertTrue(intent.getBooleanExtra(PlayActivity.EXTRA_KEY_SHOW_JOIN_DIALOG, false));
    PlayActivity player = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    // With a saved mark the service prepares the chapter at the mark but does not start it.
    waitFor("the mark", () -> service.isPrepared());
    assertFalse(service.isPlaying());
    assertEquals("Part Two", service.getChapterName());
    assertEquals(90000, service.getCurrentPosition());
    waitFor("the join dialog", () -> app.getString(R.string.about_join).equals(TestApp.shownDialogTitle(player)));
    // Also waits for MainActivity's loader 6 to be gone, so that work ends inside this test.
    waitFor("the collections", () -> !Collection.loadCollections(0).isEmpty() && LoaderManager.getInstance(main).getLoader(6) == null);
    // The join dialog appears on the player, not on MainActivity.
    assertNull(TestApp.shownDialog(main));
  }

  @Test
  public void thePlaybackItemShowsWhilePlayingAndOpensThePlayer() {
    MainActivity main = launchMain();
    ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
    waitFor("the about screen", () -> screen(main, AboutFragment.class) != null
        && screen(main, AboutFragment.class).toolbar.getMenu().findItem(R.id.menu_action_playback) != null);
    MenuItem playback = screen(main, AboutFragment.class).toolbar.getMenu().findItem(R.id.menu_action_playback);
    // The item is hidden while nothing plays.
    assertFalse(playback.isVisible());
    openPlayer(PlayActivity.getIntent(app, BOOK));
    assertTrue(playback.isVisible());
    shadowOf(app).clearNextStartedActivities();
    shadowOf(main).clickMenuItem(R.id.menu_action_playback);
    assertEquals(BOOK, shadowOf(app).getNextStartedActivity().getStringExtra(PlayActivity.EXTRA_KEY_BOOK_OBJECT_ID));
    // Pausing hides the item again without any wait, so the menu follows the service's state.
    service.pause();
    assertFalse(playback.isVisible());
  }

  @Test
  public void thePlayerShowsTheJoinDialogWhenHandedOn() {
    // The entry count passed in the intent is stored by the player.
    PlayFragment player = openPlayer(PlayActivity.getIntent(app, BOOK)
        .putExtra(PlayActivity.EXTRA_KEY_SHOW_JOIN_DIALOG, true).putExtra(PlayActivity.EXTRA_KEY_ENTRY_COUNT, 10));
    waitFor("the join dialog", () -> app.getString(R.string.about_join).equals(TestApp.shownDialogTitle(player.getActivity())));
    assertEquals(10, RegistrationPreference.getAppEntryCount());
  }

  @Test
  public void shareFromThePlayerSendsTheBook() {
    PlayFragment player = openPlayer(PlayActivity.getIntent(app, BOOK));
    shadowOf(player.getActivity()).clickMenuItem(R.id.menu_action_share);
    Intent chooser = nextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser wraps the share intent, whose text starts with the book's name.
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Lanterns Over the Bay"));
  }
}
