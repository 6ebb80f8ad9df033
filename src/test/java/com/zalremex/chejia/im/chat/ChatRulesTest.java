/*
 * Exercises the chat layer without a network. signIn saves a user and wraps an ImConnection whose
 * send only records packets in sent. It wires that connection to a ConnectionListener and a
 * ChatManager, marks the connection up, and records local broadcasts of four actions. Tests feed
 * server packets to listener.onMessage or onMessageSent, then check the packets recorded, the
 * broadcasts, the stored messages and ConnectionState. They cover frame decoding across split
 * reads, login and its refusal, duplicate pushes, heartbeat bursts, request timeouts and the
 * appraiser cache.
 */
package com.zalremex.chejia.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.zalremex.chejia.Constants;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.im.connection.ConnectionListener;
import com.zalremex.chejia.im.connection.ImConnection;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.UserSession;
import com.zalremex.socket.ConnectionConfig;
import com.zalremex.socket.ConnectionState;
import com.zalremex.socket.data.AppraiserListPacket;
import com.zalremex.socket.data.OfflineMessagesPacket;
import com.zalremex.socket.data.ReceiptPacket;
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

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/** The rules the chat jobs rest on: the codec, the dispatcher, heartbeats and request timeouts. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Packets the connection would have written, in order; last() searches it from the end.
   */
  private final List<Packet> sent = new ArrayList<>();
  private final List<Intent> broadcasts = new ArrayList<>();
  private final ConnectionListener listener = new ConnectionListener();
  private ImConnection connection;
  private ChatManager chat;

  @Before
  public void connected() {
    UserInfo user = new UserInfo();
    user.id = "10001";
    // nanoTime makes each test's token different, so the login check finds this test's token in
    // the packet JSON.
    user.token = "token-" + System.nanoTime();
    UserSession.saveUser(user);
    AppPreferences.currentInstance().setRunning(true);
    // A connection whose written packets the test reads.
    connection = new ImConnection(Robolectric.buildService(MessageService.class).get(),
        new ConnectionConfig()) {
      @Override
      public void send(Packet packet) {
        sent.add(packet);
      }
    };
    listener.setConnection(connection);
    chat = ChatManager.getInstance(connection);
    chat.reset();
    // ConnectionState is reached through static calls; setting it here and resetting it in
    // disconnected() keeps its value from carrying into another test.
    ConnectionState.setConnected();
    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        broadcasts.add(intent);
      }
    };
    // One receiver for all four actions, so broadcasts holds every intent in arrival order.
    for (String action : new String[] {"com.zalremex.action_login", "com.zalremex.action_msg",
        "com.zalremex.action.appraisers", "com.zalremex.service.manager"}) {
      LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(action));
    }
  }

  @After
  public void disconnected() {
    ConnectionState.reset();
  }

  @Test
  public void decoderReadsWholeFramesOnly() throws Exception {
    // Two frames: a 263 with id 7, status 1 and a string body, and a 258 carrying session key 42
    // and no body.
    Packet refused = reply(263, 7);
    refused.setStatus((byte) 1);
    refused.setData("登录已失效");
    Packet beat = reply(258, 8);
    beat.setSessionKey(42);
    byte[] first = bytes(refused);
    byte[] second = bytes(beat);
    ChannelBuffer buffer = ChannelBuffers.dynamicBuffer();
    // Feeds 3 bytes, then everything except the last byte. Both times decode returns null and
    // consumes nothing; for a 40-byte frame that is 3, then 36 more, leaving 39 readable.
    buffer.writeBytes(first, 0, 3);
    assertNull(PacketDecoder.decode(buffer));
    buffer.writeBytes(first, 3, first.length - 4);
    assertNull(PacketDecoder.decode(buffer));
    assertEquals(first.length - 1, buffer.readableBytes());
    // The last byte of one frame and the whole next one arrive in one read.
    buffer.writeBytes(first, first.length - 1, 1);
    buffer.writeBytes(second);
    Packet packet = PacketDecoder.decode(buffer);
    assertEquals(263, packet.getType());
    assertEquals(7, packet.getId());
    assertEquals(1, packet.getStatus());
    assertEquals("登录已失效", packet.getData());
    packet = PacketDecoder.decode(buffer);
    assertEquals(258, packet.getType());
    assertEquals(42, packet.getSessionKey());
    assertNull(packet.getData());
    // Once both frames are decoded the buffer is empty, and decoding an empty buffer returns null.
    assertNull(PacketDecoder.decode(buffer));
    assertEquals(0, buffer.readableBytes());
  }

  @Test
  public void serverEventsReachTheirHandlers() {
    // A 278 from the server makes the listener send a 263 whose data carries the saved token under
    // name.
    listener.onMessage(reply(278, 0));
    Packet login = last(263);
    assertTrue(new Gson().toJson(login.getData()).contains("\"name\":\"" + UserSession.getToken() + "\""));

    // The refusal answers with the login's own id and status 1. The listener broadcasts _TYPE 292
    // with the server's text in _ERROR_STR.
    Packet refused = reply(263, login.getId());
    refused.setStatus((byte) 1);
    refused.setData("登录信息不完整");
    listener.onMessage(refused);
    Intent result = broadcast("com.zalremex.action_login");
    assertEquals(292, result.getIntExtra("_TYPE", 0));
    assertEquals("登录信息不完整", result.getStringExtra("_ERROR_STR"));
    // A refused login no longer blocks the next one.
    chat.reconnect();
    assertTrue(last(263).getId() != login.getId());

    // A 277 broadcasts option 112 on the service manager action and clears the saved user.
    listener.onMessage(reply(277, 0));
    assertEquals(112, broadcast("com.zalremex.service.manager").getIntExtra(Constants.typeOption, 0));
    assertNull(UserSession.getUser());
  }

  @Test
  public void aRepeatedPushIsStoredOnceAndReceiptedEachTime() {
    String text = "push " + System.nanoTime();
    // Both pushes carry the same messageId and unequalKey, so storage must keep one copy while
    // each push still gets a 276 receipt for uid 10001: counts of 1 and 2.
    String json = "{\"messages\":[{\"messageId\":" + System.nanoTime() + ",\"unequalKey\":"
        + System.nanoTime() + ",\"uid\":10001,\"aid\":9002,\"message\":\"" + text + "\",\"msgType\":1}]}";
    for (int i = 0; i < 2; i++) {
      Packet push = reply(262, 0);
      push.setData(new Gson().fromJson(json, OfflineMessagesPacket.class));
      listener.onMessage(push);
    }
    int copies = 0;
    for (ChatMessageBean bean : LocalDbUtils.getMessagesAfter("9002", 0)) {
      copies += text.equals(bean.message) ? 1 : 0;
    }
    assertEquals(1, copies);
    int receipts = 0;
    for (Packet packet : sent) {
      receipts += packet.getType() == 276 && ((ReceiptPacket) packet.getData()).getUid() == 10001 ? 1 : 0;
    }
    assertEquals(2, receipts);
  }

  @Test
  public void aBurstWithFewerThanTwoRepliesReconnects() {
    HeartBeatManager beats = HeartBeatManager.getInstance(connection, app);
    try {
      // A burst of three pings (startPing) is answered twice: the connection stands.
      beats.repliesReceived = 0;
      listener.onMessage(reply(258, 1));
      listener.onMessage(reply(258, 2));
      beats.handler.handleMessage(Message.obtain(beats.handler, 10));
      assertTrue(ConnectionState.isConnected());
      assertNull(shadowOf(app).getNextStartedService());
      // Answered once: the connection counts as lost and the service is started again.
      beats.repliesReceived = 0;
      listener.onMessage(reply(258, 3));
      beats.handler.handleMessage(Message.obtain(beats.handler, 10));
      assertFalse(ConnectionState.isConnected());
      assertEquals(MessageService.class.getName(),
          shadowOf(app).getNextStartedService().getComponent().getClassName());
    } finally {
      // Runs even when an assertion fails, so the heartbeat is stopped before the next test.
      beats.stop();
    }
  }

  @Test
  public void aBurstEndingAfterTheHeartbeatStoppedIsDropped() {
    HeartBeatManager beats = HeartBeatManager.getInstance(connection, app);
    beats.repliesReceived = 0;
    // The service reconnects during a burst: the old heartbeat stops, the burst runs on.
    beats.stop();
    // After stop(), the messages with what 1 and then what 10 arrive with repliesReceived at 0.
    // The previous test shows such a count drops a live connection, so the connection staying up
    // means the stopped heartbeat ignored them.
    beats.handler.handleMessage(Message.obtain(beats.handler, 1));
    beats.handler.handleMessage(Message.obtain(beats.handler, 10));
    assertTrue(ConnectionState.isConnected());
  }

  @Test
  public void aRequestTimedOutEndsItsTimer() {
    TimeoutManager timeouts = TimeoutManager.getInstance(LocalBroadcastManager.getInstance(app), chat);
    // sendCityCode(0) records a 260. onMessageSent then starts its timer, kept in timeouts under
    // the packet's id.
    chat.sendCityCode(0);
    listener.onMessageSent(last(260));
    TimeoutManager.TimeoutTimer timer = timeouts.timeouts.get(last(260).getId());
    // Its 30 s pass with no reply: the timer runs its task.
    timer.runPending();
    assertFalse(timeouts.timeouts.containsKey(last(260).getId()));
    // Scheduling on a cancelled timer throws IllegalStateException, so catching it proves the
    // timeout cancelled its timer.
    try {
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
        }
      }, 1);
      fail("the timer's thread still runs");
    } catch (IllegalStateException cancelled) {
      // ended
    }
  }

  @Test
  public void appraisersNoLongerListedAreNotFound() {
    // The second list replaces the first rather than adding to it, so 9002 is gone; delete then
    // removes 9001 as well.
    listener.onMessage(appraisers("[{\"id\":9001,\"name\":\"王\"},{\"id\":9002,\"name\":\"李\"}]"));
    listener.onMessage(appraisers("[{\"id\":9001,\"name\":\"王\"}]"));
    AppraiserCache cache = AppraiserCache.getInstance();
    assertNull(cache.getById("9002"));
    cache.delete("9001");
    assertNull(cache.getById("9001"));
  }

  @Test
  public void requestsWithNoReplyInTimeFail() throws Exception {
    TimeoutManager timeouts = TimeoutManager.getInstance(LocalBroadcastManager.getInstance(app), chat);
    ChatMessageBean confirmed = new ChatMessageBean("confirmed", "9001");
    chat.sendMessage(confirmed);
    listener.onMessageSent(last(262));
    listener.onMessage(reply(262, confirmed.id));
    // Here cancel(packet, true) returns false once the 262 reply has ended the timeout, and the
    // message keeps state 2.
    assertFalse(timeouts.cancel(last(262), true));
    assertEquals(2, stateOf(confirmed));

    ChatMessageBean lost = new ChatMessageBean("lost", "9001");
    chat.sendMessage(lost);
    listener.onMessageSent(last(262));
    assertEquals(2, stateOf(lost));
    // Its 30 s pass with no word from the server.
    assertTrue(timeouts.cancel(last(262), true));
    assertEquals(-1, stateOf(lost));
    Intent failed = broadcast("com.zalremex.action_msg");
    assertEquals(292, failed.getIntExtra("_TYPE", 0));
    assertEquals(lost.id, failed.getLongExtra("_ID", 0));

    chat.reconnect();
    Packet login = last(263);
    listener.onMessageSent(login);
    // A timed-out login broadcasts failure on the login action, and the next reconnect still sends
    // a new 263 packet.
    assertTrue(timeouts.cancel(login, true));
    assertEquals(292, broadcast("com.zalremex.action_login").getIntExtra("_TYPE", 0));
    chat.reconnect();
    assertTrue(last(263) != login);

    chat.sendCityCode(0);
    listener.onMessageSent(last(260));
    // A timed-out city code request broadcasts failure on the appraisers action.
    assertTrue(timeouts.cancel(last(260), true));
    assertEquals(292, broadcast("com.zalremex.action.appraisers").getIntExtra("_TYPE", 0));
  }

  /**
   * Packet with only a type and an id set, the way a server reply looks to the listener.
   */
  private static Packet reply(int type, long id) {
    Packet packet = new Packet();
    packet.setType(type);
    packet.setId(id);
    return packet;
  }

  /**
   * Wraps a JSON array as the appraisers of a 260 packet.
   */
  private static Packet appraisers(String json) {
    Packet packet = reply(260, 0);
    packet.setData(new Gson().fromJson("{\"appraisers\":" + json + "}", AppraiserListPacket.class));
    return packet;
  }

  /**
   * Same encoding the Appraiser client writes, returned as a byte array so tests can split it.
   */
  private static byte[] bytes(Packet packet) {
    ChannelBuffer frame = PacketEncoder.encode(packet);
    byte[] bytes = new byte[frame.readableBytes()];
    frame.readBytes(bytes);
    return bytes;
  }

  private Packet last(int type) {
    for (int i = sent.size() - 1; i >= 0; i--) {
      if (sent.get(i).getType() == type) {
        return sent.get(i);
      }
    }
    // Throws AssertionError, so a missing packet fails the test rather than returning null.
    throw new AssertionError("no packet " + type + " sent");
  }

  /** The last local broadcast of the action, once the main looper has delivered them. */
  private Intent broadcast(String action) {
    // Local broadcasts are delivered on the main looper, so idling it first puts every sent intent
    // into broadcasts.
    shadowOf(Looper.getMainLooper()).idle();
    for (int i = broadcasts.size() - 1; i >= 0; i--) {
      if (action.equals(broadcasts.get(i).getAction())) {
        return broadcasts.get(i);
      }
    }
    throw new AssertionError("no broadcast " + action);
  }

  /**
   * Finds the stored copy by message id among the friend's messages and returns its state; throws
   * if the message was never stored.
   */
  private static int stateOf(ChatMessageBean message) {
    for (ChatMessageBean bean : LocalDbUtils.getMessagesAfter(message.getFriendId(), 0)) {
      if (bean.id == message.id) {
        return bean.state;
      }
    }
    throw new AssertionError("message not stored");
  }
}
