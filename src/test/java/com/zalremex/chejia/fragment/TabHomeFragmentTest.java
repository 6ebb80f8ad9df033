/*
 * Checks the home tab's counter and its banner. Each POST to the count endpoint raises the count
 * by one, so the value serverCount reads is one above what the app's own request received. A
 * second open must show the same number while the server count moves only by the test's own call,
 * which shows the app reused a stored value. The banner test waits for the pager to reach pages 1
 * through 4 and checks that only the dot for page % 4 is disabled.
 */
package com.zalremex.chejia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class TabHomeFragmentTest {

  /** Asks the stand-in for the count itself: each call counts, so the app's call gave one less. */
  private static long serverCount() throws Exception {
    HttpURLConnection http = (HttpURLConnection) new URL("http://api.example/ucenter/assess_count")
        .openConnection();
    http.setRequestMethod("POST");
    http.setDoOutput(true);
    // Opening and closing the empty output stream sends the POST with no body.
    http.getOutputStream().close();
    try (InputStream in = http.getInputStream()) {
      // Takes the first run of digits after "data": in the reply, e.g. {"data": 57} gives 57.
      // find() must run before group(1).
      Matcher m = Pattern.compile("\"data\"\\s*:\\s*(\\d+)")
          .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      m.find();
      return Long.parseLong(m.group(1));
    }
  }

  private static TextView counter() {
    MainTabActivity main = Device.open(MainTabActivity.class, new Intent());
    TextView number = main.findViewById(R.id.tab_home_number);
    Device.until(() -> number.getText().length() > 0);
    return number;
  }

  @Test
  public void counterCountsUpToTheServersCountWhichIsThenCachedForTheNextOpen() throws Exception {
    Device.servers();
    TextView number = counter();
    // If the server answers 58 here, the app's earlier call got 57, and the counter must reach
    // "57".
    String shown = String.valueOf(serverCount() - 1);
    Device.until(() -> shown.equals(number.getText().toString()));

    long before = serverCount();
    TextView again = counter();
    Device.until(() -> shown.equals(again.getText().toString()));
    // Only serverCount's own POST raised the count, so before + 1 shows the second open made no
    // request.
    assertEquals("the cached count is shown without asking again", before + 1, serverCount());
  }

  @Test
  public void bannerTurnsOnItsOwnAndItsDotFollows() throws Exception {
    Device.servers();
    MainTabActivity main = Device.open(MainTabActivity.class, new Intent());
    ViewPager banner = main.findViewById(R.id.home_pager);
    ViewGroup dots = main.findViewById(R.id.dot_layout);
    // Dot 0 starts disabled, marking page 0 as current.
    assertFalse(dots.getChildAt(0).isEnabled());
    for (int page = 1; page <= 4; page++) {
      int turned = page;
      Device.until(() -> banner.getCurrentItem() == turned);
      for (int dot = 0; dot < 4; dot++) {
        // Four dots: for page 4, 4 % 4 = 0, so dot 0 is the disabled one again.
        assertEquals(dot != page % 4, dots.getChildAt(dot).isEnabled());
      }
    }
  }
}
