/*
 * Robolectric tests that start MainActivity and drive book details, whole-book and per-chapter
 * downloads, My books, deletion, the boot receiver and sharing, then check the stored files, the
 * database rows, the EventBus events and the views. Every test calls launch first, which waits
 * until the catalogue is stored. Services the app starts are only queued by Robolectric.
 * runStartedServices runs them, usually from inside the polling loops of waitFor and waitForState.
 * setUp subscribes the instance to the default EventBus so onEvent records every event for count.
 * The Card shadow and freeSpace decide which storage exists and how much room it reports.
 */
package com.belsanor.demchog;

import static com.belsanor.demchog.TestApp.nextStartedActivity;
import static com.belsanor.demchog.TestApp.shownDialog;
import static com.belsanor.demchog.TestApp.shownError;
import static com.belsanor.demchog.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Update;
import com.belsanor.demchog.api.NetworkService;
import com.belsanor.demchog.event.DownloadCompletedEvent;
import com.belsanor.demchog.event.DownloadDeletedEvent;
import com.belsanor.demchog.event.DownloadFailedEvent;
import com.belsanor.demchog.event.DownloadInProgressEvent;
import com.belsanor.demchog.event.DownloadInQueueEvent;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Chapter;
import com.belsanor.demchog.model.bd.Collection;
import com.belsanor.demchog.preference.ErrorPreference;
import com.belsanor.demchog.receiver.BootCompletedReceiver;
import com.belsanor.demchog.service.DownloadChapterService;
import com.belsanor.demchog.service.DownloadService;
import com.belsanor.demchog.ui.activity.BaseDialog;
import com.belsanor.demchog.ui.activity.MainActivity;
import com.belsanor.demchog.ui.fragments.BookDetailsFragment;
import com.belsanor.demchog.ui.fragments.BookListDirectoryFragment;
import com.belsanor.demchog.ui.fragments.BookListDownloadFragment;
import com.belsanor.demchog.ui.fragments.main.MainFragment;
import com.belsanor.demchog.utils.AppExecutors;
import com.belsanor.demchog.utils.FileUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;

/** Book details, downloads, My books, delete, boot restart and share, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadTest.Card.class)
public class DownloadTest {

  /** Gives the device an SD card (a second external files folder) while cardInserted holds. */
  @Implements(className = "android.app.ContextImpl")
  public static class Card extends ShadowContextImpl {
    /**
     * Static, so it outlives a single test; setUp resets it to false so a card inserted by one
     * test never shows in the next.
     */
    static boolean cardInserted;

    /**
     * The card folder is the phone folder's path with "external-files" replaced by "sdcard", and
     * it is created on every call, inserted or not. With cardInserted false the app sees one
     * storage, so index 1 of the result exists only while the card is in.
     */
    @Implementation
    @Override
    protected File[] getExternalFilesDirs(String type) {
      File phone = super.getExternalFilesDirs(type)[0];
      File card = new File(phone.getPath().replace("external-files", "sdcard"));
      card.mkdirs();
      return cardInserted ? new File[] {phone, card} : new File[] {phone};
    }
  }

  /**
   * The application Robolectric created for this test, used to read started services and
   * activities and to resolve strings and folders.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Copy-on-write lets EventBus deliver from any posting thread while count streams the list,
   * without a ConcurrentModificationException.
   */
  private final List<Object> events = new CopyOnWriteArrayList<>();
  /**
   * One controller per service class name, reused across starts until that service stops itself,
   * as Android keeps a single running instance.
   */
  private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
  private ActivityController<MainActivity> controller;
  private MainActivity activity;
  /**
   * Incremented before each startCommand, so every delivered start gets a distinct, rising id, as
   * the system would assign.
   */
  private int startId;

  @Before
  public void setUp() throws Exception {
    TestApp.host();
    Card.cardInserted = false;
    // Registering needs at least one @Subscribe method, which onEvent supplies; unregistering in
    // tearDown keeps this instance off the process-wide default bus afterwards.
    EventBus.getDefault().register(this);
  }

  @After
  public void tearDown() {
    EventBus.getDefault().unregister(this);
    TestApp.backendDown();
  }

  @Subscribe
  public void onEvent(Object event) {
    events.add(event);
  }

  /** Launches the app, lets the first load store the catalogue, skips registration and closes the join dialog. */
  private void launch() {
    // setup() takes the activity through create, start and resume, so it is visible before polling
    // begins.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    // Each poll dismisses any dialog that has buttons, pressing the negative one when present and
    // otherwise the positive. The wait only ends when no dialog shows, the content is visible and
    // at least one collection is stored.
    waitFor("the content", () -> {
      BaseDialog dialog = shownDialog(activity);
      if (dialog != null && dialog.getPositiveButton() != null) {
        (dialog.getNegativeButton() != null ? dialog.getNegativeButton() : dialog.getPositiveButton()).performClick();
      }
      return dialog == null && activity.contentLayout.getVisibility() == View.VISIBLE
          && !Collection.loadCollections(0).isEmpty();
    });
    // Drops activities started while launching, so nextStartedActivity in a test returns only what
    // that test caused.
    shadowOf(app).clearNextStartedActivities();
  }

  /** Opens the book's details as the lists do. */
  private BookDetailsFragment details(String bookObjectId) {
    // Pushed onto the main tab's stack with the same arguments the lists use, then polled until
    // the details content is visible.
    BookDetailsFragment details = (BookDetailsFragment) BookDetailsFragment.newInstance(Book.load(bookObjectId),
        R.string.main_bottom_tab_main);
    activity.pushFragments(activity.getString(R.string.main_bottom_tab_main), details, true, true);
    waitFor("the book", () -> details.globalContent != null && details.globalContent.getVisibility() == View.VISIBLE);
    return details;
  }

  /** Shows My books, the main screen's third page, and waits for its list. */
  private RecyclerView myBooks(int rows) {
    MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.real_tab_content);
    // Page index 2 is the third page.
    main.getViewPager().setCurrentItem(2);
    // A one-element array because the lambda below can only capture effectively final locals but
    // must hand the found fragment out.
    Fragment[] myBooks = new Fragment[1];
    waitFor("My books", () -> (myBooks[0] = main.getChildFragmentManager().getFragments().stream()
        .filter(f -> f instanceof BookListDownloadFragment && f.getView() != null).findFirst().orElse(null)) != null);
    RecyclerView list = myBooks[0].getView().findViewById(R.id.stateRecyclerView);
    // Counts attached child views rather than adapter items, so the wait ends once exactly that
    // many rows are laid out.
    waitFor("the list", () -> list.getChildCount() == rows);
    return list;
  }

  /** The list's rows: a header's text or a book's name. */
  private static List<String> rows(RecyclerView list) {
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      // Section headers are bare TextViews; book rows are containers whose title sits in
      // R.id.name.
      rows.add(row instanceof TextView ? ((TextView) row).getText().toString()
          : ((TextView) row.findViewById(R.id.name)).getText().toString());
    }
    return rows;
  }

  /** Runs the download services the app has started, as Android would: one instance until it stops itself. */
  private void runStartedServices() {
    Intent intent;
    // Drains the started-service queue. Intents for classes outside the Download prefix are
    // dropped.
    while ((intent = shadowOf(app).getNextStartedService()) != null) {
      String name = intent.getComponent().getClassName();
      if (!name.startsWith("com.belsanor.demchog.service.Download")) {
        continue;
      }
      ServiceController<? extends Service> service = services.get(name);
      // A service that stopped itself is destroyed and replaced with a fresh instance, so a later
      // start creates it again as Android would. For example, two chapter clicks give two
      // DownloadChapterService intents: the first creates the instance with start id 1, and the
      // second reuses it with id 2 unless it had already stopped.
      if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
        if (service != null) {
          service.destroy();
        }
        // Any matching name ending in ChapterService maps to DownloadChapterService; every other
        // matching name maps to DownloadService.
        Class<? extends Service> type = name.endsWith("ChapterService") ? DownloadChapterService.class
            : DownloadService.class;
        service = Robolectric.buildService(type, intent).create();
        services.put(name, service);
      }
      service.withIntent(intent).startCommand(0, ++startId);
    }
  }

  private void waitForState(String bookObjectId, Book.Download state) {
    waitFor("the book " + state, () -> {
      // Services are pumped on every poll because the app's own starts, including follow-ups
      // queued while a service runs, only wait in the queue until this runs them.
      runStartedServices();
      return Book.load(bookObjectId).getDownloadState() == state.getValue();
    });
  }

  /** Gives the storage at the path 1000 free blocks of 4096 bytes. */
  private static void freeSpace(String path) {
    // The arguments are total, free and available blocks. ShadowStatFs uses 4096-byte blocks, so
    // 1000 blocks is 4,096,000 bytes, the size the storage-choice test expects on the SD card
    // label.
    ShadowStatFs.registerStats(path, 1000, 1000, 1000);
  }

  private File folder(String bookObjectId, boolean onSdCard) {
    // Built from the book's stored name, so it matches the folder the download wrote to or
    // removed.
    return new File(FileUtils.getDownloadedBooksFolderPath(app, Book.load(bookObjectId).getName(), onSdCard));
  }

  /** The chapter files in the folder are those the backend serves. */
  private static void assertServedFiles(File folder, int count) throws Exception {
    // Compares ch1.mp3 up to chN.mp3 byte for byte with the stub files read relative to the
    // working directory; a count of 3 checks ch1, ch2 and ch3.
    for (int i = 1; i <= count; i++) {
      assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/files/ch" + i + ".mp3")),
          Files.readAllBytes(new File(folder, "ch" + i + ".mp3").toPath()));
    }
  }

  private int count(Class<?> type) {
    // isInstance also counts subclasses of the given event type.
    return (int) events.stream().filter(type::isInstance).count();
  }

  /**
   * Whether the boot broadcast, handed to the manifest's receiver as the host does, starts DownloadService; it then
   * stays queued to run.
   */
  private boolean bootStartsTheDownloadService() {
    // Clearing first means peek can only see a start made by the receiver; peeking rather than
    // taking leaves that intent queued for waitForState to run.
    shadowOf(app).clearStartedServices();
    new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
    Intent intent = shadowOf(app).peekNextStartedService();
    return intent != null && intent.getComponent().getClassName().equals(DownloadService.class.getName());
  }

  @Test
  public void detailsShowTheBookWithItsLinksChaptersAndCategory() throws Exception {
    launch();
    BookDetailsFragment details = details("book-1");
    assertEquals("Mara Ellison", details.author.getText().toString());
    waitFor("the cover", () -> details.logo.getDrawable() != null);
    assertEquals(3, details.stateRecyclerView.getAdapter().getItemCount());
    assertTrue(details.shortDescription.getText().toString().startsWith("A caravan crosses"));

    // Every character but the line breaks is drawn, each once and in order.
    StringBuilder drawn = new StringBuilder();
    // Only this drawText overload records strings. The comparison below requires every character
    // except line breaks to pass through it exactly once, in order.
    details.shortDescription.draw(new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)) {
      @Override
      public void drawText(String text, float x, float y, Paint paint) {
        drawn.append(text);
      }
    });
    assertEquals(details.shortDescription.getText().toString().replace("\n", ""), drawn.toString());
    // The private span parser is read by reflection to get the first link's laid-out box. The down
    // and up touches at its centre, with the same time and position, are what open the link.
    Field parser = details.shortDescription.getClass().getDeclaredField("mSpanParser");
    parser.setAccessible(true);
    uk.co.deanwild.flowtextview.models.HtmlLink link =
        ((uk.co.deanwild.flowtextview.helpers.SpanParser) parser.get(details.shortDescription)).getLinks().get(0);
    float x = link.xOffset + link.width / 2;
    float y = link.yOffset + link.height / 2;
    long now = SystemClock.uptimeMillis();
    details.shortDescription.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    details.shortDescription.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    Intent intent = nextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("http://example.org/well", intent.getDataString());

    Spanned full = (Spanned) details.fullDescription.getText();
    // The full description's first URLSpan is clicked directly instead of touched, since its
    // position is not needed.
    full.getSpans(0, full.length(), URLSpan.class)[0].onClick(details.fullDescription);
    intent = nextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("http://example.org/salt-road", intent.getDataString());

    details.otherBookIcon.performClick();
    waitFor("the category's books", () -> activity.getSupportFragmentManager()
        .findFragmentById(R.id.real_tab_content) instanceof BookListDirectoryFragment);
    assertEquals("Novels", ((BookListDirectoryFragment) activity.getSupportFragmentManager()
        .findFragmentById(R.id.real_tab_content)).getTitle());
  }

  @Test
  public void downloadingABookFromItsDetailsFetchesEveryChapterAndListsItUnderMyBooks() throws Exception {
    launch();
    // Registers room on the phone storage; without it the download is refused for lack of space.
    freeSpace("/data");
    details("book-1").download.performClick();
    waitForState("book-1", Book.Download.COMPLETED);

    assertServedFiles(folder("book-1", false), 3);
    assertEquals(3, Book.load("book-1").getDownloadCount());
    assertTrue(Chapter.loadByBookObjectId("book-1").stream().allMatch(Chapter::isDownloaded));
    waitFor("the completed event", () -> count(DownloadCompletedEvent.class) == 1);
    // One queued event, three progress events and one completed event for this three-chapter book.
    assertEquals(1, count(DownloadInQueueEvent.class));
    assertEquals(3, count(DownloadInProgressEvent.class));
    // Back pops the details so the main screen, and so My books, is showing.
    activity.onBackPressed();
    assertEquals(Arrays.asList("The Salt Road"), rows(myBooks(1)));
  }

  @Test
  public void theStorageChoiceOffersOnlyTheStorageThatFitsTheBook() throws Exception {
    launch();
    BookDetailsFragment details = details("book-2");
    // No card and no space registered, so the first click shows the insufficient-space error
    // instead of a storage choice.
    details.download.performClick();
    assertEquals(app.getString(R.string.dialog_error_download_insufficient_space), shownError(activity));

    Card.cardInserted = true;
    details.download.performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(View.VISIBLE, dialog.findViewById(R.id.not_enough_memory_tv).getVisibility());
    assertFalse(dialog.findViewById(R.id.sd_card_rb).isEnabled());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Runs the main-looper work queued by dismissing the dialog before the next click opens
    // another.
    shadowOf(Looper.getMainLooper()).idle();

    // Index 1 is the card folder from the Card shadow; only it gets space, while the phone still
    // has none.
    freeSpace(app.getExternalFilesDirs(null)[1].getPath());
    details.download.performClick();
    dialog = ShadowAlertDialog.getLatestAlertDialog();
    RadioButton sdCard = dialog.findViewById(R.id.sd_card_rb);
    assertFalse(dialog.findViewById(R.id.phone_memory_rb).isEnabled());
    assertTrue(sdCard.isChecked());
    assertEquals(app.getString(R.string.dialog_download_storage_sd_card, Formatter.formatFileSize(app, 4096000)),
        sdCard.getText().toString());
    // Pumping services before confirming checks that showing the choice alone starts no download:
    // the state must stay NONE.
    runStartedServices();
    assertEquals(Book.Download.NONE.getValue(), Book.load("book-2").getDownloadState());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitForState("book-2", Book.Download.COMPLETED);
    assertTrue(Book.load("book-2").isOnSdCard());
    assertServedFiles(folder("book-2", true), 2);
  }

  @Test
  public void aFailedDownloadStoresItsErrorForTheNextScreen() {
    launch();
    freeSpace("/data");
    details("book-2").download.performClick();
    // Waiting for IN_QUEUE ensures the download is queued before the activity goes to the
    // background and the backend goes down.
    waitFor("the queued book", () -> Book.load("book-2").getDownloadState() == Book.Download.IN_QUEUE.getValue());
    controller.pause().stop();
    TestApp.backendDown();
    // The service only runs here, with the activity stopped. The failure therefore has no screen
    // to show on and is stored in ErrorPreference instead.
    waitForState("book-2", Book.Download.DELETE);
    String noInternet = app.getString(R.string.dialog_error_message_no_internet);
    waitFor("the stored error", () -> noInternet.equals(ErrorPreference.getError()));
    assertEquals(1, count(DownloadFailedEvent.class));
    assertFalse(folder("book-2", false).exists());

    // Resuming shows the stored error once and empties it, as the two checks below require.
    controller.start().resume();
    assertEquals(noInternet, shownError(activity));
    assertTrue(ErrorPreference.getError().isEmpty());
  }

  @Test
  public void downloadingEachChapterCompletesTheBookAfterTheLast() throws Exception {
    launch();
    freeSpace("/data");
    BookDetailsFragment details = details("book-2");
    TestApp.backendDown();
    details.stateRecyclerView.getChildAt(0).findViewById(R.id.download).performClick();
    waitFor("the failure", () -> {
      runStartedServices();
      return count(DownloadFailedEvent.class) == 1;
    });
    assertEquals(app.getString(R.string.dialog_error_message_no_internet), shownError(activity));
    ImageView icon = details.stateRecyclerView.getChildAt(0).findViewById(R.id.imageView);
    // After the failure the row's icon must stop animating and return to the plain download
    // drawable.
    waitFor("the download icon", () -> icon.getAnimation() == null
        && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.download_big_selector);
    assertFalse(Chapter.load("ch-2-1").isDownloaded());
    TestApp.backendUp();
    for (int i = 0; i < 2; i++) {
      String chapter = "ch-2-" + (i + 1);
      details.stateRecyclerView.getChildAt(i).findViewById(R.id.download).performClick();
      waitFor("the chapter", () -> {
        runStartedServices();
        return Chapter.load(chapter).isDownloaded();
      });
      // After the first chapter the book is not yet complete; the second and last chapter moves it
      // to COMPLETED.
      assertEquals(i == 0 ? Book.Download.NONE.getValue() : Book.Download.COMPLETED.getValue(),
          Book.load("book-2").getDownloadState());
    }
    assertServedFiles(folder("book-2", false), 2);
    assertEquals(2, Book.load("book-2").getDownloadCount());

    // A chapter that was never saved, sent together with one already on disk. The service must
    // stop itself after both, and together they add one failure to the earlier one.
    Chapter gone = new Chapter();
    gone.setObjectId("ch-gone");
    DownloadChapterService.startService(app, Book.load("book-2"), gone);
    DownloadChapterService.startService(app, Book.load("book-2"), Chapter.load("ch-2-1"));
    waitFor("the service to stop after a gone and a downloaded chapter", () -> {
      runStartedServices();
      return shadowOf(services.get(DownloadChapterService.class.getName()).get()).isStoppedBySelf();
    });
    assertEquals(2, count(DownloadFailedEvent.class));
  }

  @Test
  public void chaptersAskedForTogetherAreAllDownloaded() throws Exception {
    launch();
    freeSpace("/data");
    BookDetailsFragment details = details("book-1");
    for (int i = 0; i < 2; i++) {
      // Both rows are clicked back to back, so the two requests overlap.
      details.stateRecyclerView.getChildAt(i).findViewById(R.id.download).performClick();
    }
    // Submits an empty task to the disk executor and waits for it, so tasks the clicks queued
    // there run ahead of the polling if that executor handles one task at a time.
    AppExecutors.getInstance().diskIO().submit(() -> { }).get();
    waitFor("both chapters", () -> {
      runStartedServices();
      return Chapter.load("ch-1-1").isDownloaded() && Chapter.load("ch-1-2").isDownloaded();
    });
    assertServedFiles(folder("book-1", false), 2);
  }

  @Test
  public void aChapterTheServerDoesNotHaveFailsTheBook() {
    launch();
    freeSpace("/data");
    // Points the second chapter at a file the backend does not serve. The whole book must then
    // fail, show the unknown-download error and leave no folder.
    new Update(Chapter.class).set("mediaURL = ?", System.getProperty(NetworkService.URL_PROPERTY) + "files/ch9.mp3")
        .where("objectId = ?", "ch-2-2").execute();
    details("book-2").download.performClick();
    waitForState("book-2", Book.Download.DELETE);
    assertEquals(app.getString(R.string.dialog_error_download_unknown), shownError(activity));
    assertFalse(folder("book-2", false).exists());
  }

  @Test
  public void aChapterWhoseServerStallsIsFetchedAgain() throws Exception {
    byte[] chapter = Files.readAllBytes(Paths.get("stubs/backend/files/ch1.mp3"));
    AtomicInteger requests = new AtomicInteger();
    CountDownLatch end = new CountDownLatch(1);
    // Port 0 lets the system choose a free port, read back below for the chapter URL. The cached
    // pool gives each request its own thread, so the stalled handler cannot block the retry.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    ExecutorService handlers = Executors.newCachedThreadPool();
    server.setExecutor(handlers);
    server.createContext("/", ex -> {
      // Only the first request stalls. It declares the full length but sends half the body, for
      // example 5000 of 10000 bytes, then holds the connection open until the latch is released.
      // Every later request gets the whole file.
      boolean stall = requests.incrementAndGet() == 1;
      ex.sendResponseHeaders(200, chapter.length);
      ex.getResponseBody().write(chapter, 0, stall ? chapter.length / 2 : chapter.length);
      ex.getResponseBody().flush();
      try {
        if (stall) {
          end.await();
        }
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      ex.close();
    });
    server.start();
    try {
      launch();
      freeSpace("/data");
      new Update(Chapter.class).set("mediaURL = ?", "http://127.0.0.1:" + server.getAddress().getPort() + "/ch1.mp3")
          .where("objectId = ?", "ch-2-1").execute();
      details("book-2").download.performClick();
      waitForState("book-2", Book.Download.COMPLETED);
      // Two requests show the stalled chapter was fetched again, and the file check shows the
      // retry's full copy was kept.
      assertEquals(2, requests.get());
      assertServedFiles(folder("book-2", false), 2);
    } finally {
      // Releasing the latch first lets the stalled handler return, so the server can stop at once
      // and the pool can shut down.
      end.countDown();
      server.stop(0);
      handlers.shutdown();
    }
  }

  @Test
  public void myBooksListsDownloadedThenDownloadingBooksAndFollowsTheDownloads() {
    launch();
    freeSpace("/data");
    Book done = Book.load("book-4");
    // One book is already downloaded and one is queued, saved directly so no service has run yet.
    done.setDownloadState(Book.Download.COMPLETED.getValue());
    done.saveModel();
    Book queued = Book.load("book-3");
    queued.setDownloadState(Book.Download.IN_QUEUE.getValue());
    queued.saveModel();
    RecyclerView list = myBooks(3);
    // The downloaded book comes first, then the Downloading header, then the queued book.
    assertEquals(Arrays.asList("A Short History of Bridges", "Downloading", "Small Hours"), rows(list));

    DownloadService.startService(activity);
    waitForState("book-3", Book.Download.COMPLETED);
    // Once the queued book completes, the header goes and both books are listed as downloaded.
    waitFor("the list after the download", () -> list.getChildCount() == 2);
    assertEquals(Arrays.asList("A Short History of Bridges", "Small Hours"), rows(list));
  }

  @Test
  public void deletingADownloadRemovesItsFilesAndReturnsTheBook() throws Exception {
    launch();
    freeSpace("/data");
    details("book-2").download.performClick();
    waitForState("book-2", Book.Download.COMPLETED);
    activity.onBackPressed();
    RecyclerView list = myBooks(1);
    // The delete control is shown only while the book has downloaded chapters.
    View delete = list.getChildAt(0).findViewById(R.id.delete);
    assertEquals(View.VISIBLE, delete.getVisibility());
    delete.performClick();
    // Deleting moves the book to DELETE, removes its folder, resets its download count and marks
    // no chapter downloaded, but keeps its row.
    waitForState("book-2", Book.Download.DELETE);

    assertFalse(folder("book-2", false).exists());
    assertEquals(0, Book.load("book-2").getDownloadCount());
    assertTrue(Chapter.loadByBookObjectId("book-2").stream().noneMatch(Chapter::isDownloaded));
    waitFor("the row without downloads", () -> list.getChildAt(0).findViewById(R.id.delete).getVisibility() == View.GONE);
    assertEquals(1, count(DownloadDeletedEvent.class));
  }

  @Test
  public void aBootStartsTheDownloadServiceOnlyForQueuedBooks() throws Exception {
    launch();
    freeSpace("/data");
    // With no queued book the boot broadcast starts nothing.
    assertFalse(bootStartsTheDownloadService());

    Book book = Book.load("book-2");
    book.setDownloadState(Book.Download.IN_QUEUE.getValue());
    book.saveModel();
    // The queued start is then run by waitForState to a finished download.
    assertTrue(bootStartsTheDownloadService());
    waitForState("book-2", Book.Download.COMPLETED);
    assertServedFiles(folder("book-2", false), 2);
  }

  @Test
  public void sharingABookSendsItsTextAndCover() {
    launch();
    details("book-1");
    // The share action must open a chooser wrapping an ACTION_SEND whose text begins with the
    // title and author and which carries a stream extra for the cover.
    shadowOf(activity).clickMenuItem(R.id.menu_action_share);
    Intent chooser = nextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("The Salt Road - Mara Ellison"));
    assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
  }
}
