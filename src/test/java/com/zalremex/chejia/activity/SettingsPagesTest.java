/*
 * Tests the screens that the settings page opens. Each test first calls Device.servers. A few
 * helpers are shared. withText finds rows that have no id by their label. opened checks which
 * class the last started intent targets, then opens that screen. page fetches a web view's last
 * loaded URL and checks the body. download opens ProgressActivity and runs DownloadService with
 * the service intent that was started.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.net.UpdateDialog;
import com.zalremex.chejia.service.download.DownloadRequest;
import com.zalremex.chejia.service.download.DownloadService;
import com.zalremex.chejia.util.DeviceInfo;
import com.zalremex.chejia.util.LocationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The pages the settings and side menus open: app update download, feedback, about, recommended apps, tools. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** The view under root that shows the text (or holds a view that does), for rows with no id. */
  private static View withText(View root, String text) {
    // A TextView matches only when its whole text equals the label; a substring does not match.
    if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
      return root;
    }
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      View found = withText(((ViewGroup) root).getChildAt(i), text);
      if (found != null) {
        // When the match cannot be clicked but this parent can, the parent is returned so the
        // click reaches the row's listener. For example, a clickable row holding a plain TextView
        // with the label returns the row. Children are searched in order, and the first match
        // wins.
        return found.isClickable() || !root.isClickable() ? found : root;
      }
    }
    return null;
  }

  /** The activity the last click started, opened as the system would. */
  private static <T extends Activity> T opened(Class<T> cls) {
    Intent intent = Device.nextStarted();
    // Fails before opening anything if the click started a different screen.
    assertEquals(cls.getName(), intent.getComponent().getClassName());
    return Device.open(cls, intent);
  }

  /** The URL the screen's web view loads, after checking that the stand-in serves it. */
  private static String page(Activity activity, int webId, String expected) throws Exception {
    // The URL comes from the web view's shadow, so it is the address the screen asked to load. The
    // test then fetches it itself and requires HTTP 200 and the expected text in the body.
    String url = shadowOf((WebView) activity.findViewById(webId)).getLastLoadedUrl();
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    assertEquals(200, conn.getResponseCode());
    try (InputStream in = conn.getInputStream()) {
      assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(expected));
    }
    return url;
  }

  /** Opens the progress screen the intent names and runs the download service it starts. */
  private static ProgressActivity download(Intent intent) {
    assertEquals(ProgressActivity.class.getName(), intent.getComponent().getClassName());
    ProgressActivity progress = Device.open(ProgressActivity.class, intent);
    // The intent is taken from the application's started-service queue and run through a
    // Robolectric service controller with start id 1.
    Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
    return progress;
  }

  @Test
  public void updateFromSettingsDownloadsThePackageAndReportsDone() throws Exception {
    Device.servers();
    SettingsActivity settings = Device.open(SettingsActivity.class, new Intent());
    settings.findViewById(R.id.tab_more_update).performClick();
    Device.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    Dialog update = ShadowDialog.getLatestDialog();
    // The offered version is 2.2.0; the next test sets the app's own version to that value to
    // reach the up-to-date branch.
    assertEquals("检测到最新版本2.2.0", ((TextView) update.findViewById(R.id.title)).getText().toString());
    update.findViewById(R.id.ok).performClick();

    ProgressActivity progress = download(Device.nextStarted());
    Device.until(() -> text(progress, R.id.download_progress_status).equals("下载完成"));
    assertEquals(100, ((ProgressBar) progress.findViewById(R.id.download_progress_bar)).getProgress());
    // The package is handed to the installer.
    Intent[] install = {null};
    Device.until(() -> (install[0] = Device.nextStarted()) != null);
    // The install intent must carry the package-archive MIME type and point at a non-empty file,
    // which shows the download wrote bytes.
    assertEquals("application/vnd.android.package-archive", install[0].getType());
    assertTrue(new File(install[0].getData().getPath()).length() > 0);
  }

  @Test
  public void updateAtTheLatestVersionSaysSo() throws Exception {
    Device.servers();
    // With the app version equal to the offered one, only a toast may appear and no update dialog.
    DeviceInfo.appVersion = "2.2.0";
    SettingsActivity settings = Device.open(SettingsActivity.class, new Intent());
    settings.findViewById(R.id.tab_more_update).performClick();
    Device.until(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
  }

  @Test
  public void aDownloadFailingPartWayStaysReportedFailed() throws Exception {
    Device.servers();
    // The disk fills up with the first bytes.
    DownloadRequest request = new DownloadRequest().withUrl("http://d.example/apk/full.apk").withPath("/dev/full");
    ProgressActivity progress = download(new Intent(RuntimeEnvironment.getApplication(), ProgressActivity.class)
        .putExtra("_EXTRA", request));
    Device.until(() -> text(progress, R.id.download_progress_status).equals("下载失败，请稍后重试"));
    // Waiting past the failure and reading the status again shows that no later progress update
    // replaces the failed status.
    Device.idle(1200);
    assertEquals("下载失败，请稍后重试", text(progress, R.id.download_progress_status));
  }

  @Test
  public void feedbackIsSentAndEmptyFeedbackRefused() throws Exception {
    Device.servers();
    SettingsActivity settings = Device.open(SettingsActivity.class, new Intent());
    withText(settings.getWindow().getDecorView(), "意见反馈").performClick();
    FadebackActivity feedback = opened(FadebackActivity.class);
    View submit = withText(feedback.getWindow().getDecorView(), "提交");
    submit.performClick();
    assertEquals("请输入您的反馈", ShadowToast.getTextOfLatestToast());
    assertFalse(feedback.isFinishing());

    // The nanosecond suffix makes the content unique, so finding it in the server log ties the log
    // entry to this submission.
    String content = "反馈" + System.nanoTime();
    ((EditText) feedback.findViewById(R.id.fadeback_content)).setText(content);
    ((EditText) feedback.findViewById(R.id.fadeback_cotact)).setText("13900000000");
    submit.performClick();
    Device.until(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(feedback.isFinishing());
    // The stand-in logs what it keeps for the people who answer.
    assertTrue(Device.serverLog().contains(content));
  }

  @Test
  public void aboutAndRecommendedAppsShowTheirPages() throws Exception {
    Device.servers();
    SettingsActivity settings = Device.open(SettingsActivity.class, new Intent());
    settings.findViewById(R.id.more_about).performClick();
    AboutUsActivity about = opened(AboutUsActivity.class);
    // page also returns the loaded URL, so the about screen's exact address is pinned here.
    assertEquals("http://m.autoportal.example/aboutus/yonghuban", page(about, R.id.web, "关于我们"));

    settings.findViewById(R.id.more_recommend_app).performClick();
    RecommendAppActivity apps = opened(RecommendAppActivity.class);
    // Only the prefix is compared; the query after it is not pinned.
    assertTrue(page(apps, R.id.recommend_app_webview, "精品推荐").startsWith("http://api.example/carapp/nrecommend?"));
  }

  @Test
  public void toolsPageIsForTheLocatedCityAndGoesBackInItsHistory() throws Exception {
    Device.servers();
    // The device is located in Beijing (city 101 of the city DB), as the launch settings say.
    LocationHelper.requestLocationWithCache(RuntimeEnvironment.getApplication(), (BDLocationListener) fix -> { }, 0);
    Device.idle(100);
    ToolsActivity tools = Device.open(ToolsActivity.class, new Intent());
    String first = page(tools, R.id.web, "当前城市: 北京");
    assertEquals("http://m.carapp.example/More/app_a_2_1_0/area_id/101", first);
    // The page loads, then a link in it.
    WebView web = (WebView) tools.findViewById(R.id.web);
    // Two entries are pushed by hand so the web view has a page to go back to. The first back
    // press must then keep the screen open and return to the first URL.
    shadowOf(web).pushEntryToHistory(first);
    shadowOf(web).pushEntryToHistory("http://m.carapp.example/More/next");
    tools.onBackPressed();
    assertFalse(tools.isFinishing());
    assertEquals(first, web.getUrl());
    // A phone number in the page goes to the dialer.
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:400-800-1234");
    Intent dial = Device.nextStarted();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:4008001234", dial.getDataString());
    // Once the web view has gone back, this second back press is expected to finish the screen.
    tools.onBackPressed();
    assertTrue(tools.isFinishing());
  }
}
