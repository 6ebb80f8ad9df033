package com.zalremex.chejia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.activity.SplashActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The host of the start command (stubs/start): what Android's launcher and activity manager do
 * for the app under Robolectric, and no more. It starts the stand-in servers, starts SplashActivity
 * with MAIN/LAUNCHER, lets the app's own code run (its handlers, timers and background work),
 * creates each service the app starts and destroys those it stops, brings up each activity the app
 * starts (pausing and stopping the one below; the front one has the window focus), draws frames,
 * hands a finished activity's result back to the one that asked for it, and prints the screen the
 * app is on with its visible texts and what its web views show. The device's storage
 * (target/device) is kept between runs, as a phone keeps it. The app's alarms go off when their
 * time comes; each toast, message dialog that lets touches through and notification is printed
 * as it shows, and each intent that another app would take (dial, view, install) as the app sends
 * it. Only what shows on the screen is printed or found by its label.
 * A user's actions may follow, in -Dlaunch.actions (one a line), also after the app has closed:
 * swipe (a left fling), back, tap:<id name> (of the views with that id, the one a finger reaches),
 * type:<id name>=<text>, text:<label> (a showing dialog or popup first),
 * pull:<id name> (a pull-to-refresh list, down), pick:<file> (what the gallery or the camera
 * returns to the screen that asked for a picture), swipe:<label> (left, on a row),
 * long:<label> (a long press), press:<id name>=<seconds> (press, hold, let go),
 * drag:<id name>=[<dx>,]<dy> (pixels, up when negative), item:<id name>=<n> (the n-th row or
 * child), push:<message|received|opened>=<json> (what the push service broadcasts) and
 * notification (a tap on the latest one). An id name may be one of Android's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppLauncher.Device.class)
public class AppLauncher {

  private static final File STORAGE = new File("target/device");
  /** The seconds the app's clock runs when the app starts. */
  private static final long LAUNCH_SECONDS = Long.getLong("launch.seconds", 6);
  private final List<Screen> open = new ArrayList<>();
  private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
  /** The gallery or the camera while a screen waits for its picture: that screen and its request. */
  private Screen gallery;
  private int startId;
  private int toasts;
  /** The message dialogs that let touches through, with the text each was printed with. */
  private final Map<Dialog, String> messages = new HashMap<>();
  /** The app's notifications that show, by key, with the line each was printed with. */
  private Map<String, String> notifications = new HashMap<>();
  /** The notification the app posted last. */
  private String latest;

  /** The app as a device runs it: its storage from the last run is in place before it starts. */
  public static class Device extends IApplication {
    @Override
    public void onCreate() {
      copy(STORAGE.toPath(), getDataDir().toPath());
      super.onCreate();
    }
  }

  /** An open activity, the screen that started it and the request it was started with. */
  private static final class Screen {
    final ActivityController<? extends Activity> controller;
    final Screen caller;
    final IntentForResult request;
    boolean stopped;

    Screen(ActivityController<? extends Activity> controller, Screen caller, IntentForResult request) {
      this.controller = controller;
      this.caller = caller;
      this.request = request;
    }

    Activity activity() {
      return controller.get();
    }
  }

  @Test
  public void launch() throws Exception {
    StubServers.ensureRunning();
    RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
    run(LAUNCH_SECONDS);
    for (String action : System.getProperty("launch.actions", "").split("\n")) {
      if (!action.isEmpty()) {
        // An action that starts the closed app gets the time the first start had.
        boolean closed = top() == null;
        act(top(), action.trim());
        run(closed ? LAUNCH_SECONDS : 3);
      }
    }
    print(top());
    copy(RuntimeEnvironment.getApplication().getDataDir().toPath(), STORAGE.toPath());
  }

  private Screen top() {
    for (int i = open.size() - 1; i >= 0; i--) {
      if (!open.get(i).activity().isFinishing()) {
        return open.get(i);
      }
    }
    return null;
  }

  /** Lets the app's clock run for the given seconds, doing what the system does for it meanwhile. */
  private void run(long seconds) throws Exception {
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    ShadowAlarmManager alarms =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
    DisplayMetrics screenSize = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
    Canvas frame = new Canvas(
        Bitmap.createBitmap(screenSize.widthPixels, screenSize.heightPixels, Bitmap.Config.ARGB_8888));
    for (int i = 0; i < seconds * 10; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      printMessages(app);
      if (top() != null) {
        // A frame drawn, as the screen draws them: scrolls and view animations move on.
        for (View window : windows(top())) {
          window.draw(frame);
        }
      }
      for (ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
        boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
        if (alarm.getTriggerAtMs() <= (wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
          alarms.fireAlarm(alarm);
        }
      }
      Intent service;
      while ((service = app.getNextStartedService()) != null) {
        String name = service.getComponent().getClassName();
        if (!services.containsKey(name)) {
          services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create());
        }
        services.get(name).get().onStartCommand(service, 0, ++startId);
      }
      while ((service = app.getNextStoppedService()) != null) {
        stopService(service.getComponent().getClassName());
      }
      for (String name : new ArrayList<>(services.keySet())) {
        if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
          stopService(name);
        }
      }
      IntentForResult started;
      while ((started = app.getNextStartedActivityForResult()) != null) {
        start(started);
      }
      for (Screen screen : new ArrayList<>(open)) {
        if (screen.activity().isFinishing()) {
          finish(screen);
        }
      }
    }
  }

  private void stopService(String name) {
    ServiceController<? extends Service> service = services.remove(name);
    if (service != null) {
      service.destroy();
    }
  }

  /** Brings up the activity an intent names; a picture asked for waits for a pick: action. */
  private void start(IntentForResult started) throws Exception {
    Screen below = top();
    if (started.intent.getComponent() == null) {
      String action = started.intent.getAction();
      if (started.requestCode >= 0 && (Intent.ACTION_GET_CONTENT.equals(action)
          || MediaStore.ACTION_IMAGE_CAPTURE.equals(action))) {
        gallery = new Screen(null, below, started);
      } else {
        // No screen of the app takes it: another app (the dialer, the installer) opens.
        System.out.println("Opens: " + action + " " + started.intent.getDataString());
      }
      return;
    }
    Class<? extends Activity> cls =
        Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
    if (below != null) {
      below.controller.pause().windowFocusChanged(false);
    }
    open.add(new Screen(Robolectric.buildActivity(cls, started.intent).setup().windowFocusChanged(true),
        below, started));
    if (below != null) {
      below.controller.stop();
      below.stopped = true;
    }
  }

  /** Ends a finishing activity: the one below comes back, with the result if it asked for one. */
  private void finish(Screen screen) {
    open.remove(screen);
    if (!screen.stopped) {
      screen.controller.pause();
    }
    Screen below = top();
    boolean back = below != null && below.stopped;
    if (back) {
      below.controller.restart();
      below.stopped = false;
    }
    if (screen.request.requestCode >= 0 && open.contains(screen.caller)) {
      shadowOf(screen.caller.activity()).receiveResult(screen.request.intent,
          shadowOf(screen.activity()).getResultCode(), shadowOf(screen.activity()).getResultIntent());
    }
    if (back) {
      below.controller.resume().windowFocusChanged(true);
    }
    if (!screen.stopped) {
      screen.controller.stop();
    }
    screen.controller.destroy();
  }

  /** What shows on the screen, the frontmost first: its dialogs, its popup, then the activity. */
  private List<View> windows(Screen screen) {
    List<View> windows = new ArrayList<>();
    List<Dialog> dialogs = ShadowDialog.getShownDialogs();
    for (int i = dialogs.size() - 1; i >= 0; i--) {
      // A window that lets touches through (a toast-like message) is not one a user acts on.
      if (dialogs.get(i).isShowing() && owner(dialogs.get(i).getContext()) == screen.activity()
          && !isMessage(dialogs.get(i))) {
        windows.add(dialogs.get(i).getWindow().getDecorView());
      }
    }
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    if (popup != null && popup.isShowing() && owner(popup.getContentView().getContext()) == screen.activity()) {
      windows.add(popup.getContentView().getRootView());
    }
    windows.add(screen.activity().getWindow().getDecorView());
    return windows;
  }

  /** A dialog that lets touches through to the screen below, as a toast does. */
  private static boolean isMessage(Dialog dialog) {
    return (dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
  }

  private static Context owner(Context context) {
    while (!(context instanceof Activity) && context instanceof ContextWrapper) {
      context = ((ContextWrapper) context).getBaseContext();
    }
    return context;
  }

  private void act(Screen screen, String action) throws Exception {
    String arg = action.substring(action.indexOf(':') + 1);
    Context app = RuntimeEnvironment.getApplication();
    if (action.startsWith("push:")) {
      String kind = arg.split("=", 2)[0];
      int k = List.of("message", "received", "opened").indexOf(kind);
      if (k < 0) {
        System.out.println("no push " + kind + ": message, received or opened");
        return;
      }
      // As the push service broadcasts it: a custom message's text, or a notification's extras.
      String[] actions = {JPushInterface.ACTION_MESSAGE_RECEIVED,
          JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.ACTION_NOTIFICATION_OPENED};
      app.sendBroadcast(new Intent(actions[k]).setPackage(app.getPackageName())
          .putExtra(k == 0 ? JPushInterface.EXTRA_MESSAGE : JPushInterface.EXTRA_EXTRA,
              arg.substring(kind.length() + 1)));
      return;
    }
    if (action.equals("notification")) {
      // As the phone does on a tap: the notification goes if it cancels itself, its intent is sent.
      NotificationManager manager = app.getSystemService(NotificationManager.class);
      for (StatusBarNotification posted : shadowOf(manager).getActiveNotifications()) {
        if (posted.getKey().equals(latest)) {
          if ((posted.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            manager.cancel(posted.getTag(), posted.getId());
          }
          posted.getNotification().contentIntent.send();
          return;
        }
      }
      System.out.println("no notification to open");
      return;
    }
    if (screen == null) {
      System.out.println("no screen for " + action + ": the app has closed");
      return;
    }
    List<View> windows = windows(screen);
    View front = windows.get(0);
    if (action.equals("back")) {
      front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    } else if (action.equals("swipe")) {
      drag(front, front.getWidth() * 0.9f, front.getHeight() / 2f, front.getWidth() * 0.1f, front.getHeight() / 2f);
    } else if (action.startsWith("text:") || action.startsWith("swipe:") || action.startsWith("long:")) {
      View window = null;
      View label = null;
      for (int i = 0; i < windows.size() && label == null; i++) {
        List<View> texts = new ArrayList<>();
        texts(window = windows.get(i), texts);
        label = texts.stream().filter(t -> text(t).trim().equals(arg)).findFirst().orElse(null);
      }
      if (label == null) {
        System.out.println("no text " + arg + " on this screen");
      } else if (action.startsWith("text:")) {
        click(label);
      } else if (action.startsWith("swipe:")) {
        float[] at = center(label);
        drag(window, at[0], at[1], at[0] - window.getWidth() * 0.6f, at[1]);
      } else {
        press(window, center(label), 1);
      }
    } else if (action.startsWith("pick:")) {
      if (gallery == null || !open.contains(gallery.caller)) {
        System.out.println("no screen asks for a picture");
        return;
      }
      File file = new File(arg).getAbsoluteFile();
      Uri output = gallery.request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
      if (output != null) {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
            .registerInputStream(output, new FileInputStream(file));
      }
      shadowOf(gallery.caller.activity()).receiveResult(gallery.request.intent, Activity.RESULT_OK,
          output != null ? null : new Intent().setData(Uri.fromFile(file)));
      gallery = null;
    } else {
      String name = arg.split("=", 2)[0];
      String value = arg.substring(Math.min(arg.length(), name.length() + 1));
      int id = front.getResources().getIdentifier(name, "id", front.getContext().getPackageName());
      if (id == 0) {
        id = front.getResources().getIdentifier(name, "id", "android");
      }
      View view = null;
      for (int i = 0; i < windows.size() && view == null; i++) {
        view = windows.get(i).findViewById(id);
        if (view != null && action.startsWith("tap:")) {
          view = reachable(windows.get(i), view);
          break;
        }
      }
      if (view == null) {
        System.out.println("no view " + name + " on this screen");
      } else if (action.startsWith("tap:")) {
        view.performClick();
      } else if (action.startsWith("type:")) {
        view.requestFocus();
        ((TextView) view).setText(value);
      } else if (action.startsWith("pull:")) {
        drag(view, view.getWidth() / 2f, 1, view.getWidth() / 2f, 301);
      } else if (action.startsWith("press:")) {
        press(view, new float[] {view.getWidth() / 2f, view.getHeight() / 2f}, Long.parseLong(value));
      } else if (action.startsWith("drag:")) {
        String[] by = value.split(",");
        float dx = by.length > 1 ? Float.parseFloat(by[0]) : 0;
        drag(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f + dx,
            view.getHeight() / 2f + Float.parseFloat(by[by.length - 1]));
      } else if (action.startsWith("item:")) {
        int n = Integer.parseInt(value);
        View row = ((ViewGroup) view).getChildAt(
            view instanceof AdapterView ? n - ((AdapterView<?>) view).getFirstVisiblePosition() : n);
        if (row == null) {
          System.out.println("no item " + n + " showing in " + name);
        } else {
          click(row);
        }
      }
    }
  }

  /**
   * Of the views in a window with the id of the first one found, the one a finger reaches: the
   * showing one whose centre lies in the part of it that shows, and that no view drawn after it with
   * a background covers there (as a list row's front covers the actions behind it); none when none
   * is. A view that is the only one with the id is the one.
   */
  private static View reachable(View window, View first) {
    List<View> drawn = new ArrayList<>();
    drawn(window, drawn);
    if (drawn.stream().filter(view -> view.getId() == first.getId()).count() == 1) {
      return first;
    }
    for (int i = 0; i < drawn.size(); i++) {
      View view = drawn.get(i);
      if (view.getId() != first.getId()) {
        continue;
      }
      float[] at = center(view);
      Rect shows = new Rect();
      if (!view.isShown() || !view.getGlobalVisibleRect(shows) || !shows.contains((int) at[0], (int) at[1])) {
        continue;
      }
      // Only what is drawn after the view and all it holds can cover it.
      List<View> own = new ArrayList<>();
      drawn(view, own);
      Rect area = new Rect();
      boolean covered = drawn.subList(i + own.size(), drawn.size()).stream()
          .anyMatch(over -> over.isShown() && over.getBackground() != null
              && over.getGlobalVisibleRect(area) && area.contains((int) at[0], (int) at[1]));
      if (!covered) {
        return view;
      }
    }
    return null;
  }

  /** A window's views in the order they are drawn, each before the views it holds. */
  private static void drawn(View view, List<View> views) {
    views.add(view);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        drawn(((ViewGroup) view).getChildAt(i), views);
      }
    }
  }

  /** A finger on a view at a point, held while the app's clock runs for the given seconds. */
  private void press(View view, float[] at, long seconds) throws Exception {
    long down = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
    run(seconds);
    view.dispatchTouchEvent(
        MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0], at[1], 0));
  }

  /** The middle of a view, in its window. */
  private static float[] center(View view) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
  }

  private static void drag(View view, float fromX, float fromY, float toX, float toY) {
    long t = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
    for (int step = 1; step <= 5; step++) {
      view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE,
          fromX + (toX - fromX) * step / 5, fromY + (toY - fromY) * step / 5, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, toY, 0));
  }

  /** Taps a text as a finger would: the first clickable view from it up, else the list row it is in. */
  private static void click(View view) {
    for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
      if (v.isClickable()) {
        v.performClick();
        return;
      }
      if (v.getParent() instanceof AdapterView) {
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        return;
      }
    }
  }

  private void print(Screen screen) {
    if (screen == null) {
      System.out.println("Screen: none, the app has closed");
      return;
    }
    System.out.println("Screen: " + screen.activity().getClass().getSimpleName());
    List<View> windows = windows(screen);
    for (int i = windows.size() - 1; i >= 0; i--) {
      if (i < windows.size() - 1) {
        System.out.println("Over it:");
      }
      List<View> texts = new ArrayList<>();
      texts(windows.get(i), texts);
      texts.forEach(t -> System.out.println("  " + shows(t)));
    }
  }

  /**
   * Prints each toast, each message dialog that lets touches through, and each notification the
   * app posts (or changes the title or text of), as it shows.
   */
  private void printMessages(ShadowApplication app) {
    List<Toast> shown = app.getShownToasts();
    for (; toasts < shown.size(); toasts++) {
      System.out.println("Toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
    }
    Map<String, String> showing = new HashMap<>();
    for (StatusBarNotification posted :
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getActiveNotifications()) {
      String line = posted.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
          + posted.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
      if (!line.equals(notifications.get(posted.getKey()))) {
        System.out.println("Notification: " + line);
        latest = posted.getKey();
      }
      showing.put(posted.getKey(), line);
    }
    notifications = showing;
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (isMessage(dialog)) {
        List<View> texts = new ArrayList<>();
        if (dialog.isShowing()) {
          texts(dialog.getWindow().getDecorView(), texts);
        }
        String text = texts.stream().map(AppLauncher::text).collect(Collectors.joining(" "));
        if (!text.isEmpty() && !text.equals(messages.get(dialog))) {
          System.out.println("Toast: " + text);
        }
        messages.put(dialog, text);
      }
    }
  }

  /** The texts and web pages that show on the screen in a view, in the order they are drawn. */
  private static void texts(View view, List<View> texts) {
    // A web view is laid out at 0x0 under Robolectric; on a phone it fills its place in its parent.
    View place = view instanceof WebView ? (View) view.getParent() : view;
    if (!view.isShown() || !place.getGlobalVisibleRect(new Rect())) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0 || view instanceof WebView) {
      texts.add(view);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }

  /** A text's text; for a web view, the page it was handed as text without its tags, or its address. */
  private static String text(View view) {
    if (view instanceof TextView) {
      return ((TextView) view).getText().toString();
    }
    LoadDataWithBaseURL given = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
    return "Web: " + (given != null ? plain(given.data) : shadowOf((WebView) view).getLastLoadedUrl());
  }

  /** What a view shows: its text, and for a web view loaded by address, the page the server sends. */
  private static String shows(View view) {
    if (!(view instanceof WebView) || shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
      return text(view);
    }
    try (InputStream page = new URL(shadowOf((WebView) view).getLastLoadedUrl()).openStream()) {
      return text(view) + ": " + plain(new String(page.readAllBytes(), StandardCharsets.UTF_8));
    } catch (Exception e) {
      return text(view);
    }
  }

  private static String plain(String html) {
    return html.replaceAll("(?s)<head\\b.*?</head>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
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
