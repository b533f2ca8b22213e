/*
 * Starts the backend replacement, opens MainActivity once under Robolectric, waits until the
 * splash is gone and a dialog or the content is shown, then prints the visible texts and writes a
 * screenshot. With native graphics the decor view draws real pixels into a bitmap. A dialog that
 * is showing is printed after the screen and drawn centred over a dimmed copy of it. The backend
 * is stopped in a finally block, so it also stops when a wait fails.
 */
package com.belsanor.demchog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsanor.demchog.ui.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (not part of the test run): starts the backend replacement, opens MainActivity under
 * Robolectric against it, prints the texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    TestApp.host();
    try {
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      TestApp.waitFor("the dialog or the content",
          () -> ShadowDialog.getLatestDialog() != null || activity.contentLayout.getVisibility() == View.VISIBLE);
      // Waiting for the splash to be gone keeps it out of the printout and the picture.
      TestApp.waitFor("the splash to end", () -> activity.splashFragment.getVisibility() == View.GONE);
      View screen = activity.getWindow().getDecorView();
      Dialog dialog = ShadowDialog.getLatestDialog();
      Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      screen.draw(canvas);
      System.out.println("== screen");
      print(screen);
      if (dialog != null && dialog.isShowing()) {
        View window = dialog.getWindow().getDecorView();
        System.out.println("== dialog");
        print(window);
        // The dialog has its own window, outside the activity's decor view, so it is drawn by hand
        // over a darkened screen, centred by half the size difference.
        canvas.drawColor(0x99000000);
        canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
        window.draw(canvas);
      }
      // Writes into target, which must already exist, as a lossless PNG.
      try (FileOutputStream out = new FileOutputStream("target/start.png")) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("== screenshot: target/start.png");
    } finally {
      TestApp.backendDown();
    }
  }

  private static void print(View view) {
    // A view that is not visible is skipped together with all its children.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // A view prints its text if it has any, otherwise its content description in brackets, so
    // image buttons still appear in the printout.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(((TextView) view).getText());
    } else if (view.getContentDescription() != null) {
      System.out.println("[" + view.getContentDescription() + "]");
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
