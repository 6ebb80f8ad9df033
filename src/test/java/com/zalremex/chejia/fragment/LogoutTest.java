/*
 * Tests logging out from the settings and the device-token chat sign-in that follows. setUp wipes
 * the stored user, credentials and session key so each test starts signed out. startNextService
 * plays the system's part by building and starting each service the app asked for. It keeps every
 * controller so that tearDown can clear the running flag and destroy those services.
 */
package com.zalremex.chejia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.SettingsActivity;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.service.DeviceLoginService;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Log out from the settings, after which the device signs in to chat with its own token. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

  /**
   * Controllers of the services started in this test, destroyed in tearDown.
   */
  private final List<ServiceController<? extends Service>> services = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    Device.servers();
    UserSession.saveUser(null);
    UserSession.clearCredentials();
    UserSession.clearSessionKey();
  }

  /** The chat connection ends with the test, so later tests start from no connection. */
  @After
  public void tearDown() {
    AppPreferences.currentInstance().setRunning(false);
    for (ServiceController<? extends Service> service : services) {
      service.destroy();
    }
  }

  /** Starts the service the app asked for last, as the system would. */
  private <T extends Service> void startNextService(Class<T> expected) {
    // Takes the app's pending start request, so the next call sees the following one. If no
    // service was asked for, the intent is null and reading its component throws.
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals(expected.getName(), intent.getComponent().getClassName());
    // Runs onCreate and then onStartCommand with flags 0 and start id 1 on the service built from
    // the requested intent.
    services.add(Robolectric.buildService(expected, intent).create().startCommand(0, 1));
  }

  @Test
  public void logOutClearsTheUserAndTheDeviceSignsInInstead() throws Exception {
    UserInfo user = Device.signIn();
    SettingsActivity settings = Device.open(SettingsActivity.class, new Intent());
    View logout = settings.findViewById(R.id.more_login_out);
    assertEquals(View.VISIBLE, logout.getVisibility());
    logout.performClick();
    // The logout toast is the signal that the logout has finished.
    Device.until(() -> "您已退出登录".equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(settings.isFinishing());
    assertNull(UserSession.getUser());
    // After logout the stored php user is the empty string, not null.
    assertEquals("", AppPreferences.currentInstance().getPhpUser());

    // Logging out makes the app ask for DeviceLoginService, which must be started here for the
    // device to sign in.
    startNextService(DeviceLoginService.class);
    Device.until(UserSession::hasCredentials);
    // The credentials held now belong to the device, not to the old user's token.
    assertFalse(UserSession.getPhone().equals(user.token));
    // The server no longer knows the user's token.
    UserSession.saveUser(user);
    assertEquals(-2, NetLib.getInstance().getMyInfo().head.status);
  }

  @Test
  public void withNoUserTheChatSignsInWithADeviceToken() throws Exception {
    // The running flag is set before the start call; tearDown sets it back to false.
    AppPreferences.currentInstance().setRunning(true);
    MessageService.startIfLoggedIn(RuntimeEnvironment.getApplication());
    startNextService(MessageService.class);
    // MessageService, once started, asks for DeviceLoginService. peekNextStartedService leaves
    // that request in place for startNextService to take.
    Device.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
    startNextService(DeviceLoginService.class);
    Device.until(UserSession::isLoggedIn);
    assertTrue(UserSession.hasCredentials());
    // The chat is logged in with device credentials while no valid user is saved.
    assertFalse(UserSession.hasValidUser());
  }
}
