/*
 * Robolectric tests of what runs outside the screens. They cover a push message turning into a
 * notification that opens NotificationActivity, and that activity starting MainActivity only when
 * it is the task root. They also cover the news topic subscription logged at launch, UpdateService
 * recomputing new marks, starting downloads and stopping itself, and screen-tracking and analytics
 * log lines. Each test starts after TestApp.host() and ends with TestApp.backendDown().
 * launchAndLoad waits on stored data, a dialog, a log line and the disk executor, so assertions
 * after it see finished database writes.
 */
package com.belsanor.demchog;

import static com.belsanor.demchog.TestApp.shownDialog;
import static com.belsanor.demchog.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Category;
import com.belsanor.demchog.model.bd.Collection;
import com.belsanor.demchog.model.bd.Section;
import com.belsanor.demchog.preference.RegistrationPreference;
import com.belsanor.demchog.service.DownloadService;
import com.belsanor.demchog.service.FirebaseNotificationService;
import com.belsanor.demchog.service.UpdateService;
import com.belsanor.demchog.ui.activity.MainActivity;
import com.belsanor.demchog.ui.activity.NotificationActivity;
import com.belsanor.demchog.utils.AppExecutors;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Push messages, NotificationActivity, the topic subscription, the new-books update and the analytics stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

  private Application app;

  @Before
  public void setUp() throws Exception {
    // The application gives the notification manager and the shadow records of started services
    // used below.
    app = RuntimeEnvironment.getApplication();
    // Runs before every test; tearDown undoes it with TestApp.backendDown().
    TestApp.host();
  }

  @After
  public void tearDown() {
    TestApp.backendDown();
  }

  /** Opens MainActivity and lets the first load and its own new-marks update end. */
  private static void launchAndLoad() throws Exception {
    // setup() drives create, start and resume, so the activity's loads begin here.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Waits in order for stored collections, then the shown registration dialog, then the
    // SplashLoader log line that marks its new-marks update.
    waitFor("the collections", () -> !Collection.loadCollections(0).isEmpty());
    waitFor("the registration dialog", () -> shownDialog(activity) != null);
    waitFor("its new-marks update", () -> logged("SplashLoader", "updateNewBooks"));
    // The disk executor is single-threaded, so waiting on an empty task's future means every write
    // queued before it has ended.
    AppExecutors.getInstance().diskIO().submit(() -> { }).get();
  }

  private static boolean logged(String tag, String message) {
    // ShadowLog keeps the android.util.Log calls per tag; a prefix match lets messages with
    // trailing detail count.
    return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(message));
  }

  @Test
  public void aPushMessageShowsANotificationThatOpensNotificationActivity() {
    Bundle data = new Bundle();
    // The gcm.notification keys make the RemoteMessage carry a notification title and body.
    data.putString("gcm.notification.title", "New book");
    data.putString("gcm.notification.body", "The Salt Road is out");
    // The service is built by Robolectric and onMessageReceived is called directly, with no
    // messaging backend involved.
    Robolectric.buildService(FirebaseNotificationService.class).create().get()
        .onMessageReceived(new RemoteMessage(data));
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // Exactly one notification must be posted for one message.
    assertEquals(1, shadowOf(manager).size());
    Notification notification = shadowOf(manager).getAllNotifications().get(0);
    assertEquals("New book", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("The Salt Road is out", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // getSavedIntent reads the intent inside the PendingIntent; a tap must launch
    // NotificationActivity as a MAIN/LAUNCHER intent.
    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
    assertEquals(Intent.ACTION_MAIN, tap.getAction());
    assertTrue(tap.hasCategory(Intent.CATEGORY_LAUNCHER));
  }

  @Test
  public void notificationActivityStartsMainActivityOnlyWhenTheAppIsNotRunningAndFinishes() {
    Intent launcher = new Intent(app, NotificationActivity.class).setAction(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_LAUNCHER);
    // Runs the same launch once with the app taken as not running and once as running.
    for (boolean running : new boolean[] {false, true}) {
      ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class, launcher);
      // A running app is modelled as NotificationActivity not being the task root; this must be
      // set before create, where the choice is made.
      shadowOf(controller.get()).setIsTaskRoot(!running);
      NotificationActivity activity = controller.create().get();
      // Null when nothing was started, which is the expected result when the app is already
      // running.
      Intent started = shadowOf(activity).getNextStartedActivity();
      if (running) {
        assertNull(started);
      } else {
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
      }
      // In both cases the activity finishes itself after create.
      assertTrue(activity.isFinishing());
    }
  }

  @Test
  public void mainActivitySubscribesToTheNewsTopicAtLaunch() throws Exception {
    launchAndLoad();
    // The subscription call is logged under the FirebaseMessaging tag, and MainActivity logs its
    // success callback.
    assertTrue(logged("FirebaseMessaging", "subscribeToTopic demchog-news"));
    assertTrue(logged("MainActivity", "subscribe to topic demchog-news success"));
  }

  @Test
  public void theUpdateRecomputesTheNewMarksStartsDownloadsAndStops() throws Exception {
    // The one service started before any activity launch must be UpdateService. Its intent is
    // kept, to be replayed later.
    Intent update = shadowOf(app).getNextStartedService();
    assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
    // A second read is null, so only that one service was started.
    assertNull(shadowOf(app).getNextStartedService());
    launchAndLoad();
    // After the launch's own update, cat-1 is marked new and cat-3 is not. The second update below
    // must reverse both.
    assertTrue(Category.loadByObjectId("cat-1").isNew());
    assertFalse(Category.loadByObjectId("cat-3").isNew());
    Book recent = Book.load("book-1");
    // The next steps set book states before the update: book-1 downloaded, book-4 marked new and
    // book-3 queued.
    recent.setDownloadState(Book.Download.COMPLETED.getValue());
    recent.saveModel();
    Book marked = Book.load("book-4");
    marked.setNew(true);
    marked.saveModel();
    Book queued = Book.load("book-3");
    queued.setDownloadState(Book.Download.IN_QUEUE.getValue());
    queued.saveModel();
    // Clearing the list means any service found after the update was started by that update.
    shadowOf(app).clearStartedServices();

    // Replays the kept intent: create, then onStartCommand with flags 0 and start id 1.
    UpdateService service = Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1).get();
    // The update ends by stopping itself, and it also leaves the foreground state.
    waitFor("the update to stop", () -> shadowOf(service).isStoppedBySelf());
    assertTrue(shadowOf(service).isForegroundStopped());
    // cat-1 and cat-2 lose the new mark and cat-3 gains it; each category's section follows its
    // category's mark.
    assertFalse(Category.loadByObjectId("cat-1").isNew());
    assertFalse(Category.loadByObjectId("cat-2").isNew());
    assertTrue(Category.loadByObjectId("cat-3").isNew());
    assertFalse(Section.loadSectionByCategoryObjectId("cat-1").isNew());
    assertTrue(Section.loadSectionByCategoryObjectId("cat-3").isNew());
    // The update also starts DownloadService.
    Intent download = shadowOf(app).getNextStartedService();
    assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
  }

  @Test
  public void theScreensTrackAndLogToTheStandInsWithoutDisturbingTheContent() {
    // An email is stored before the launch, so the activity starts with it already in the
    // registration preferences.
    RegistrationPreference.putEmail("reader@example.org");
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The content must become visible even while the screens write tracking and analytics lines.
    waitFor("the content", () -> activity.contentLayout.getVisibility() == View.VISIBLE);
    // Tracked screens log under the Tracker tag with a "screen " prefix, and analytics events log
    // select_content under FirebaseAnalytics.
    waitFor("a tracked screen", () -> logged("Tracker", "screen "));
    waitFor("an analytics event", () -> logged("FirebaseAnalytics", "select_content"));
  }
}
