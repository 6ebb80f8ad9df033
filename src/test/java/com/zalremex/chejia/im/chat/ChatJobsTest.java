/*
 * Runs MessageService against the chat server from Device.servers and checks its jobs end to end.
 * The jobs are login with its session key, reconnecting after the server drops a silent
 * connection, and a sent message stored with state 2 whose timeout is then removed. A received
 * message must be stored, notified and counted unread, messages sent while offline must arrive at
 * login, and the appraiser list must be loaded and cached. signIn asks for the service, and
 * startChat performs each queued start by hand, then waits for a new session key. The nested
 * Appraiser plays the other side over a raw socket using the app's own packet codec.
 */
package com.zalremex.chejia.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zalremex.chejia.Device;
import com.zalremex.chejia.bean.AppraiserBean;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.host.StubServers;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.UserSession;
import com.zalremex.socket.ConnectionState;
import com.zalremex.socket.data.LoginPacket;
import com.zalremex.socket.model.ChatMessageData;
import com.zalremex.socket.packet.Packet;
import com.zalremex.socket.packet.PacketDecoder;
import com.zalremex.socket.packet.PacketEncoder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The chat jobs from the app's start of MessageService, against the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private ServiceController<MessageService> service;
  private UserInfo user;

  @Before
  public void signIn() throws Exception {
    UserSession.clearSessionKey();
    user = Device.signIn();
    // What MainTabActivity does once the main screen is up; its onResume then starts the service.
    AppPreferences.currentInstance().setRunning(true);
    // Queues the service start that startChat later takes from the shadow application.
    MessageService.startIfLoggedIn(app);
  }

  @After
  public void stop() {
    if (service != null) {
      service.destroy();
    }
  }

  /** Starts the service the app asked for, as the system would, and waits for a new chat login. */
  private long startChat() {
    long before = UserSession.getSessionKey();
    // The reader thread marks the connection lost before the app's main thread hears of it.
    Device.until(() -> shadowOf(app).peekNextStartedService() != null);
    Intent intent = shadowOf(app).getNextStartedService();
    // The first start builds and creates the service. Later starts reuse the same controller with
    // the new intent, so the running service gets another startCommand rather than a second
    // instance.
    service = service == null ? Robolectric.buildService(MessageService.class, intent).create()
        : service.withIntent(intent);
    service.startCommand(0, 1);
    Device.until(() -> UserSession.getSessionKey() != before);
    // Returns the new key so a test can compare one login with the next.
    return UserSession.getSessionKey();
  }

  @Test
  public void reconnectsAfterTheServerDrops() {
    long first = startChat();
    // The stand-in closes a connection that stays silent (CHAT_IDLE_SECONDS, 10 s in tests).
    for (int i = 0; i < 2000 && ConnectionState.isConnected(); i++) {
      Device.idle(10);
    }
    assertFalse(ConnectionState.isConnected());
    // The app asks for its service again; started, it connects and logs in anew.
    assertNotEquals(first, startChat());
    assertTrue(ConnectionState.isConnected());
  }

  @Test
  public void serviceConnectsAndLogsIn() {
    long key = startChat();
    assertTrue(ConnectionState.isConnected());
    // The new key must be in UserSession and in AppPreferences alike.
    assertEquals(key, AppPreferences.currentInstance().getSessionKey());
  }

  @Test
  public void textMessageIsMarkedSent() throws Exception {
    startChat();
    ChatMessageBean message = new ChatMessageBean("hello " + UUID.randomUUID(), "9001");
    ChatManager.getOrCreateInstance().sendMessage(message);
    // Only the timeouts map, keyed by message id, is read from this instance.
    TimeoutManager timeouts = TimeoutManager.getInstance(null, null);
    // Marked sent once written; the server's confirmation then ends its timeout.
    Device.until(() -> stored("9001", message.message) != null
        && stored("9001", message.message).state == 2);
    Device.until(() -> !timeouts.timeouts.containsKey(message.id));
  }

  @Test
  public void receivedMessageIsStoredAndNotified() throws Exception {
    startChat();
    String text = "live " + UUID.randomUUID();
    try (Appraiser appraiser = new Appraiser("appr-9002-token")) {
      appraiser.send(Integer.parseInt(user.id), text);
      Device.until(() -> stored("9002", text) != null);
    }
    // flagMyMsg 0 marks the stored copy as not written by this user.
    assertEquals(0, stored("9002", text).flagMyMsg);
    NotificationManager notifications =
        (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    assertNotNull(shadowOf(notifications).getNotification(10));
    // The unread count for appraiser 9002 must rise with the stored message.
    assertTrue(LocalDbUtils.getUnreadCount("9002") > 0);
  }

  @Test
  public void offlineMessagesArriveOnLogin() throws Exception {
    String text = "offline " + UUID.randomUUID();
    // The Appraiser sends and closes its socket before startChat, so the server must hold the
    // message and deliver it at login.
    try (Appraiser appraiser = new Appraiser("appr-9003-token")) {
      appraiser.send(Integer.parseInt(user.id), text);
    }
    startChat();
    Device.until(() -> stored("9003", text) != null);
  }

  @Test
  public void appraiserListIsLoaded() {
    startChat();
    List<Intent> results = new ArrayList<>();
    LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        results.add(intent);
      }
    }, new IntentFilter("com.zalremex.action.appraisers"));
    // The receiver is registered before ensureOnline, so the result broadcast cannot arrive
    // unheard.
    ChatManager.getOrCreateInstance().ensureOnline(app);
    Device.until(() -> !results.isEmpty());
    // The first broadcast must carry _TYPE 293.
    assertEquals(293, results.get(0).getIntExtra("_TYPE", 0));
    List<String> ids = new ArrayList<>();
    for (AppraiserBean bean : AppraiserCache.getInstance().restore()) {
      ids.add(bean.getId());
    }
    // The device is in Beijing (the location settings): only the appraiser of that city.
    assertEquals(List.of("9001"), ids);
  }

  /**
   * Scans every stored message of the friend and returns the first with the same text, or null if
   * none matches.
   */
  private static ChatMessageBean stored(String friendId, String text) {
    for (ChatMessageBean bean : LocalDbUtils.getMessagesAfter(friendId, 0)) {
      if (text.equals(bean.message)) {
        return bean;
      }
    }
    return null;
  }

  /** An appraiser's client: the chat wire through the app's own codec (the chat screens' tests use it too). */
  public static final class Appraiser implements AutoCloseable {
    private final Socket socket;
    /**
     * Holds bytes read but not yet decoded. One read may end mid-frame or hold several frames, so
     * leftovers wait here for the next read().
     */
    private final ChannelBuffer received = ChannelBuffers.dynamicBuffer();

    /**
     * Logs in with the token as a type 263 packet. The constructor throws unless the type 263
     * reply has status 0.
     */
    public Appraiser(String token) throws Exception {
      Device.servers();
      // The host comes from the stub.host system property, falling back to 127.0.0.1.
      socket = new Socket(System.getProperty("stub.host", "127.0.0.1"), StubServers.CHAT_PORT);
      LoginPacket login = new LoginPacket();
      login.setName(token);
      write(263, login);
      assertEquals(0, read(263).getStatus());
    }

    public void send(int uid, String text) throws Exception {
      // Sends with msgType 1.
      send(uid, text, 1);
    }

    public void send(int uid, String text, int msgType) throws Exception {
      ChatMessageData data = new ChatMessageData();
      data.setUid(uid);
      data.setMessage(text);
      data.setMsgType((byte) msgType);
      write(262, data);
      // Blocks until a type 262 packet comes back, so send returns only after the server has
      // answered.
      read(262);
    }

    private void write(int type, Object body) throws Exception {
      Packet packet = new Packet(true);
      packet.setType(type);
      packet.setData(body);
      // Encodes the packet into a wire frame and copies its readable bytes into an array for the
      // socket stream.
      ChannelBuffer frame = PacketEncoder.encode(packet);
      byte[] bytes = new byte[frame.readableBytes()];
      frame.readBytes(bytes);
      socket.getOutputStream().write(bytes);
    }

    private Packet read(int type) throws Exception {
      InputStream in = socket.getInputStream();
      // With a 5 s timeout, a silent server makes the read throw SocketTimeoutException instead of
      // hanging; end of stream (-1) fails the assertion.
      socket.setSoTimeout(5000);
      byte[] bytes = new byte[2048];
      while (true) {
        // Decodes the next whole frame, if any. A frame of another type is dropped and the loop
        // decodes again. When no whole frame is buffered, up to 2048 more bytes are read and
        // appended.
        Packet packet = PacketDecoder.decode(received);
        if (packet != null && packet.getType() == type) {
          return packet;
        }
        if (packet == null) {
          int n = in.read(bytes);
          assertNotEquals(-1, n);
          received.writeBytes(bytes, 0, n);
        }
      }
    }

    @Override
    public void close() throws Exception {
      socket.close();
    }
  }
}
