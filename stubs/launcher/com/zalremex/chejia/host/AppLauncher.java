package com.zalremex.chejia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The host of the start command (stubs/start): what Android's launcher and activity manager do
 * for the app under Robolectric, and no more. It starts the stand-in servers, opens SplashActivity
 * with MAIN/LAUNCHER, lets the app's own code run (its handlers, timers and background work),
 * brings up each activity the app starts and prints the screen the app is on with its visible
 * texts. The device's storage (target/device) is kept between runs, as a phone keeps it.
 * A user's actions may follow, in -Dlaunch.actions (comma-separated): swipe (a left fling),
 * back, tap:<id name>.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppLauncher.Device.class)
public class AppLauncher {

  private static final File STORAGE = new File("target/device");
  private final List<ActivityController<? extends Activity>> open = new ArrayList<>();

  /** The app as a device runs it: its storage from the last run is in place before it starts. */
  public static class Device extends IApplication {
    @Override
    public void onCreate() {
      copy(STORAGE.toPath(), getDataDir().toPath());
      super.onCreate();
    }
  }

  @Test
  public void launch() throws Exception {
    StubServers.ensureRunning();
    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
    start(intent);
    run(Long.getLong("launch.seconds", 6));
    for (String action : System.getProperty("launch.actions", "").split(",")) {
      if (!action.isEmpty()) {
        act(top(), action.trim());
        run(3);
      }
    }
    print(top());
    copy(RuntimeEnvironment.getApplication().getDataDir().toPath(), STORAGE.toPath());
  }

  private void start(Intent intent) throws Exception {
    Class<? extends Activity> cls =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    open.add(Robolectric.buildActivity(cls, intent).setup());
  }

  private Activity top() {
    for (int i = open.size() - 1; i >= 0; i--) {
      if (!open.get(i).get().isFinishing()) {
        return open.get(i).get();
      }
    }
    return open.get(open.size() - 1).get();
  }

  /** Lets the app's clock run for the given seconds, starting each activity it asks for. */
  private void run(long seconds) throws Exception {
    for (int i = 0; i < seconds * 10; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Intent next;
      while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
        if (next.getComponent() != null) {
          start(next);
        }
      }
      for (ActivityController<? extends Activity> controller : new ArrayList<>(open)) {
        if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
          controller.pause().stop().destroy();
        }
      }
    }
  }

  private void act(Activity activity, String action) {
    if (action.equals("back")) {
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    } else if (action.equals("swipe")) {
      View root = activity.getWindow().getDecorView();
      long t = SystemClock.uptimeMillis();
      float y = root.getHeight() / 2f, from = root.getWidth() * 0.9f, to = root.getWidth() * 0.1f;
      activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
      for (int step = 1; step <= 5; step++) {
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10,
            MotionEvent.ACTION_MOVE, from + (to - from) * step / 5, y, 0));
      }
      activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
    } else if (action.startsWith("tap:")) {
      int id = activity.getResources().getIdentifier(action.substring(4), "id",
          activity.getPackageName());
      View view = activity.findViewById(id);
      if (view != null) {
        view.performClick();
      } else {
        System.out.println("no view " + action.substring(4) + " on this screen");
      }
    }
  }

  private void print(Activity activity) {
    System.out.println("Screen: " + activity.getClass().getSimpleName());
    printTexts(activity.getWindow().getDecorView(), "  ");
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("Dialog:");
      printTexts(dialog.getWindow().getDecorView(), "  ");
    }
  }

  private void printTexts(View view, String indent) {
    if (!view.isShown()) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(indent + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i), indent);
      }
    }
  }

  private static void copy(Path from, Path to) {
    if (!Files.isDirectory(from)) {
      return;
    }
    try (Stream<Path> paths = Files.walk(from)) {
      for (Path path : (Iterable<Path>) paths::iterator) {
        Path target = to.resolve(from.relativize(path).toString());
        if (Files.isDirectory(path)) {
          Files.createDirectories(target);
        } else {
          Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
