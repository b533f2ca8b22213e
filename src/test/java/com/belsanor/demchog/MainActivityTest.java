/*
 * Robolectric tests of what MainActivity does at launch against the backend replacement: the first
 * launch stores the catalogue and asks for registration, and registration can be posted, refused
 * or skipped. Failed loads show a try-later or no-internet error, a later launch shows stored
 * content and reloads it, and the join dialog follows the entry count. Each test builds the
 * activity through launch(), and much of the work then runs off the main thread, so checks poll
 * with waitFor instead of asserting at once. TestApp.host starts the backend before each test, and
 * backendDown stops it after.
 */
package com.belsanor.demchog;

import static com.belsanor.demchog.TestApp.registered;
import static com.belsanor.demchog.TestApp.shownDialog;
import static com.belsanor.demchog.TestApp.shownDialogTitle;
import static com.belsanor.demchog.TestApp.shownError;
import static com.belsanor.demchog.TestApp.text;
import static com.belsanor.demchog.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;

import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Category;
import com.belsanor.demchog.model.bd.Chapter;
import com.belsanor.demchog.model.bd.Collection;
import com.belsanor.demchog.model.bd.Poster;
import com.belsanor.demchog.model.bd.Section;
import com.belsanor.demchog.preference.DBPreference;
import com.belsanor.demchog.preference.RegistrationPreference;
import com.belsanor.demchog.ui.activity.BaseDialog;
import com.belsanor.demchog.ui.activity.MainActivity;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launch jobs, through MainActivity against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  private Context context;

  @Before
  public void setUp() throws Exception {
    context = RuntimeEnvironment.getApplication();
    // Starts the backend replacement before any activity is built, so the loads that launch() sets
    // off reach it.
    TestApp.host();
  }

  @After
  public void tearDown() {
    TestApp.backendDown();
  }

  private static MainActivity launch() {
    // setup() runs the activity through create, start and resume and makes it visible, so the
    // launch jobs are already under way when this returns.
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  private static boolean contentShown(MainActivity activity) {
    // The tests tell the content path from the dialog paths by this visibility alone.
    return activity.contentLayout.getVisibility() == View.VISIBLE;
  }

  @Test
  public void opensWithFourBottomTabs() {
    MainActivity activity = launch();
    TabHost tabHost = activity.findViewById(android.R.id.tabhost);
    assertEquals(4, tabHost.getTabWidget().getTabCount());
    // Waiting for the dialog keeps the launch's load inside this test instead of letting it run
    // into tearDown.
    waitFor("the first load to end", () -> shownDialog(activity) != null);
  }

  @Test
  public void firstLaunchStoresTheCatalogueAndAsksToRegister() {
    MainActivity activity = launch();
    // The collections come from a background job, so their non-empty table marks the end of the
    // first catalogue load.
    waitFor("the collections", () -> !Collection.loadCollections(0).isEmpty());
    waitFor("the registration dialog",
        () -> context.getString(R.string.dialog_registration_message).equals(shownDialogTitle(activity)));
    // The counts are what the backend replacement serves, so each list must have been stored in
    // full.
    assertEquals(2, Section.loadSections().size());
    assertEquals(3, Category.loadCategories().size());
    assertEquals(4, Book.load().size());
    assertEquals(3, Chapter.loadByBookObjectId("book-1").size());
    assertEquals(3, Poster.load().size());
    assertTrue(DBPreference.getFull());
    assertTrue(DBPreference.getAfterCollectionUpdate());
    // Without a stored email the registration dialog is shown and the content stays hidden.
    assertFalse(contentShown(activity));
    // Passes only when no live thread is running code of a class nested in MainActivity (class
    // name "MainActivity$..."), so no background load is still calling the backend when tearDown
    // stops it.
    waitFor("the load threads to end", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread ->
        Arrays.stream(thread.getStackTrace()).anyMatch(frame -> frame.getClassName().startsWith(MainActivity.class.getName() + "$"))));
  }

  @Test
  public void registrationPostsAValidEmailAndStoresTheReply() {
    MainActivity activity = launch();
    waitFor("the registration dialog", () -> shownDialog(activity) != null);
    BaseDialog dialog = shownDialog(activity);
    EditText email = dialog.getDialog().findViewById(R.id.edit);
    Button ok = dialog.getPositiveButton();
    // The OK button starts half transparent and only becomes clickable once the field holds a
    // valid address.
    assertEquals(0.5f, ok.getAlpha(), 0f);
    // An address without a top-level domain keeps the button disabled, while the padded address
    // below passes, so surrounding spaces are trimmed before the check and are not stored.
    email.setText("reader@example");
    assertFalse(ok.isClickable());
    email.setText(" reader@example.org ");
    assertTrue(ok.isClickable());
    assertEquals(1f, ok.getAlpha(), 0f);
    ok.performClick();
    waitFor("the stored email", () -> "reader@example.org".equals(RegistrationPreference.getEmail()));
    waitFor("the content", () -> contentShown(activity));
  }

  @Test
  public void aRefusedRegistrationShowsTheErrorAndStoresNoEmail() {
    // A stored count of 3 makes this the fourth entry, which brings no join dialog, so the dialog
    // waited for is the registration one.
    RegistrationPreference.putAppEntryCount(3);
    MainActivity activity = launch();
    waitFor("the registration dialog", () -> shownDialog(activity) != null);
    // The refusal is set only once the dialog is up, so the launch loads succeed and only the
    // registration post fails.
    TestApp.refuse("v1/subscribers/", true);
    shownDialog(activity).getDialog().<EditText>findViewById(R.id.edit).setText("reader@example.org");
    shownDialog(activity).getPositiveButton().performClick();
    assertEquals(context.getString(R.string.dialog_error_message_try_late), shownError(activity));
    // An empty email means nothing was stored, so a refused post leaves the preference as it was.
    assertEquals("", RegistrationPreference.getEmail());
  }

  @Test
  public void skippingRegistrationShowsTheContentWithoutAnEmail() {
    MainActivity activity = launch();
    waitFor("the registration dialog", () -> shownDialog(activity) != null);
    shownDialog(activity).getNegativeButton().performClick();
    waitFor("the content", () -> contentShown(activity));
    assertEquals("", RegistrationPreference.getEmail());
  }

  @Test
  public void aFailedLoadOffersToTryLaterAndReloadsOnOk() throws Exception {
    // The backend is down before launch, so the first load fails and the try-later error is shown.
    registered();
    TestApp.backendDown();
    MainActivity activity = launch();
    assertEquals(context.getString(R.string.dialog_error_message_try_late), shownError(activity));
    TestApp.backendUp();
    // With the backend up but the compilations path refused, the retry stores the books and then
    // fails at the collection step, showing the same error again.
    TestApp.refuse("v1/compilations/", true);
    shownDialog(activity).getPositiveButton().performClick();
    waitFor("the sections", () -> Book.load().size() == 4);
    assertEquals(context.getString(R.string.dialog_error_message_try_late), shownError(activity));
    // The retry after a failed collection load loads the collections anew.
    TestApp.refuse("v1/compilations/", false);
    // With the refusal lifted, this second OK retries the collection step and the content appears.
    shownDialog(activity).getPositiveButton().performClick();
    waitFor("the reload", () -> !Collection.loadCollections(0).isEmpty());
    waitFor("the content", () -> contentShown(activity));
    assertNull(shownDialog(activity));
  }

  @Test
  public void withoutAConnectionTheErrorSaysNoInternetOrWithStoredDataASnackbar() {
    TestApp.backendDown();
    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network makes the app see no connection, so the error names the missing
    // internet instead of asking to try later.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    registered();
    MainActivity activity = launch();
    assertEquals(context.getString(R.string.dialog_error_message_no_internet), shownError(activity));

    // With the full-catalogue flag set, a second launch shows stored data and reports the missing
    // connection in a snackbar instead of a dialog.
    DBPreference.putFull(true);
    MainActivity later = launch();
    String snackbar = context.getString(R.string.snackbar_error_message_no_internet_loaded);
    waitFor("the snackbar", () -> later.getWindow().getDecorView().findViewById(
        com.google.android.material.R.id.snackbar_text) != null);
    assertEquals(snackbar, text(later.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
    assertNull(shownDialog(later));
  }

  @Test
  public void aLaterLaunchWithStoredDataShowsTheContentAndReloads() {
    registered();
    MainActivity activity = launch();
    waitFor("the content", () -> contentShown(activity));
    // The content is shown from stored data first, and the reload then runs in the background.
    waitFor("the reload", () -> Book.load().size() == 4 && !Collection.loadCollections(0).isEmpty());
    assertNull(shownDialog(activity));
    // Each launch adds one to the stored entry count.
    assertEquals(4, RegistrationPreference.getAppEntryCount());
  }

  @Test
  public void theJoinDialogComesOnTheFirstAndTenthEntryOnly() {
    // A stored email keeps the registration dialog away, so any dialog seen here is the join
    // dialog.
    RegistrationPreference.putEmail("reader@example.org");
    // Stored counts 0, 8 and 9 become entries 1, 9 and 10, and the join dialog is expected for
    // every case except 8.
    for (int stored : new int[] {0, 8, 9}) {
      RegistrationPreference.putAppEntryCount(stored);
      MainActivity activity = launch();
      waitFor("the content", () -> contentShown(activity));
      assertEquals(stored != 8, context.getString(R.string.about_join).equals(shownDialogTitle(activity)));
      assertEquals(stored + 1, RegistrationPreference.getAppEntryCount());
    }
  }
}
