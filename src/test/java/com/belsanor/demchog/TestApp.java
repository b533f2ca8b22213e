package com.belsanor.demchog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.belsanor.demchog.api.NetworkService;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belsanor.demchog.model.bd.ContentProvider;
import com.belsanor.demchog.preference.DBPreference;
import com.belsanor.demchog.preference.Preference;
import com.belsanor.demchog.preference.RegistrationPreference;
import com.belsanor.demchog.service.PlayerService;
import com.belsanor.demchog.ui.activity.BaseDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the backend replacement for the tests, resets process state between them and waits on the app's threads. */
public final class TestApp {

  private static HttpServer server;
  private static int port;

  private TestApp() {
  }

  /** Starts the backend (on the same port again after backendDown) and points the app at it. */
  public static void backendUp() throws IOException {
    if (server == null) {
      server = Backend.start(port);
      port = server.getAddress().getPort();
      System.setProperty(NetworkService.URL_PROPERTY, "http://127.0.0.1:" + port + "/api/");
    }
  }

  /** Makes the backend answer 500 at this path under /api/, or takes that back. */
  public static void refuse(String path, boolean refuse) {
    if (refuse) {
      server.createContext("/api/" + path, ex -> {
        ex.sendResponseHeaders(500, -1);
        ex.close();
      });
    } else {
      server.removeContext("/api/" + path);
    }
  }

  public static void backendDown() {
    if (server != null) {
      server.stop(0);
      server = null;
    }
  }

  /**
   * Does what the Android host does and Robolectric leaves out: creates the manifest's content provider (the
   * database) and lets PlayerService bind; names the VM as Android does, so that Retrofit answers on the main thread;
   * drops the preferences singleton of the previous test; starts the backend.
   */
  public static void host() throws Exception {
    System.setProperty("java.vm.name", "Dalvik");
    Field instance = Preference.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    Field bus = EventBus.class.getDeclaredField("defaultInstance");
    bus.setAccessible(true);
    bus.set(null, null);
    Robolectric.setupContentProvider(ContentProvider.class, "com.belsanor.demchog");
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
        Robolectric.setupService(PlayerService.class).onBind(null));
    backendUp();
  }

  /** A later launch: an email is registered, the join dialog is not due and the load runs. */
  public static void registered() {
    RegistrationPreference.putEmail("reader@example.org");
    RegistrationPreference.putAppEntryCount(3);
    DBPreference.putAfterCollectionUpdate(true);
  }

  /** The BaseDialog that the activity shows now, or null. */
  public static BaseDialog shownDialog(FragmentActivity activity) {
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof BaseDialog && ((BaseDialog) fragment).getDialog() != null
          && ((BaseDialog) fragment).getDialog().isShowing()) {
        return (BaseDialog) fragment;
      }
    }
    return null;
  }

  /** The title of the dialog shown now, or null. */
  public static String shownDialogTitle(FragmentActivity activity) {
    BaseDialog dialog = shownDialog(activity);
    return dialog == null ? null : dialog.mTitleView.getText().toString();
  }

  /** The text of the TextView with this id under the parent. */
  public static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }

  /** Waits for the error dialog and gives its message. */
  public static String shownError(FragmentActivity activity) {
    waitFor("the error dialog", () -> activity.getString(R.string.dialog_error_title).equals(shownDialogTitle(activity)));
    return shownDialog(activity).mMessageView.getText().toString();
  }

  /** Waits for the next activity that the app starts and takes it. */
  public static Intent nextStartedActivity() {
    Intent[] next = new Intent[1];
    Application app = RuntimeEnvironment.getApplication();
    waitFor("an activity", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
    return next[0];
  }

  /** Runs the main looper in step with the clock until the condition holds; fails after 30 s. */
  public static void waitFor(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
  }
}
