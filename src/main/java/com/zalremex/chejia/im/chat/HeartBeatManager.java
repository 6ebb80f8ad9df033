/*
 * Keeps the chat socket alive and detects a dead link. A heartbeat broadcast makes
 * HeartBeatReceiver call checkTimeout and then beat, which sends one heartbeat and sets the next
 * one-shot alarm a minute later. onDataReceived records the receive time and counts replies. When
 * the last send is at least two minutes after the last receive, checkTimeout starts a burst thread
 * that posts three heartbeats two seconds apart through HeartBeatHandler, then a check that forces
 * reconnection if fewer than two replies arrived. One instance is held statically, and stop ends
 * it: the receiver and handler then ignore events.
 */
package com.zalremex.chejia.im.chat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.zalremex.chejia.im.connection.ImConnection;
import com.zalremex.chejia.im.error.PingNotInitException;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.UserSession;
import com.zalremex.socket.ConnectionState;
import com.zalremex.socket.log.Logger;
import com.zalremex.socket.packet.Packet;
import com.zalremex.socket.packet.PacketDecoder;

/**
 * 一分钟发一个心跳包
 * 两分钟超时时
 */
public class HeartBeatManager {

    private static HeartBeatManager instance;
    Handler handler;
    private Context appContext;
    /**
     * Wall-clock milliseconds, as is lastReceiveTime. 0 means unset, and checkTimeout skips the
     * test while either is 0.
     */
    private long lastSendTime;
    private long lastReceiveTime;
    private ImConnection connection;
    private HeartBeatThread pingThread;
    /**
     * Reset when a burst starts, incremented by onDataReceived, and read by HeartBeatHandler when
     * the burst ends.
     */
    int repliesReceived;
     boolean running;
    /**
     * Written and read only by HeartBeatReceiver, to allow one beat per minute.
     */
    long lastHeartBeatTime;

    public HeartBeatManager(ImConnection connection, Context context) {
        handler = new HeartBeatHandler(this);
        this.connection = connection;
        appContext = context.getApplicationContext();
        // The receiver field is assigned by its initializer before this body runs, so it is
        // non-null here. No alarm is set yet: the minute cycle begins only when restartAlarm, or
        // another sender of this action, fires first.
        appContext.registerReceiver(heartBeatReceiver, new IntentFilter("com.zalremex.ACTION_HEART_BEAT"));
        running = true;
    }

    public void stop() {
        // A second stop throws NullPointerException, because appContext is already null. A pending
        // alarm is not cancelled, but its broadcast no longer reaches this receiver.
        appContext.unregisterReceiver(heartBeatReceiver);
        appContext = null;
        instance = null;
        connection = null;
        running = false;
    }

    BroadcastReceiver heartBeatReceiver = new HeartBeatReceiver(this);

    /**
     * 心跳
     */
    final void beat() {
        sendHeartBeat();
        scheduleAlarm();
    }

    /**
     * 检测是否超时
     */
    final void checkTimeout() {
        // Example: sent at 180,000 ms and last received at 60,000 ms gives a gap of 120,000, which
        // starts a burst. Both times are zeroed, so no second burst starts until both are set
        // again. The receiver calls this before beat, so the gap uses the previous send.
        long gap = lastSendTime - lastReceiveTime;
        Logger.log("check live sendTime-lastreceived="+gap/1000);
        if (lastReceiveTime != 0 && lastSendTime != 0
                && gap >= 2 * 60 * 1000) {
            lastReceiveTime = 0;
            lastSendTime = 0;
            startPing();
        }
    }

    /**
     * 重新连接service
     */
    final void reconnectService() {
        // Acts only while connected. It marks the state disconnected before asking MessageService
        // to start, so it runs once per connection.
        if (ConnectionState.isConnected()) {
            ConnectionState.setDisconnected();
            MessageService.startIfLoggedIn(appContext);
        }
    }

    /**
     * 一分钟发一次心跳包
     */
    private void scheduleAlarm() {
        // With no network no alarm is set and the cycle stops until restartAlarm is called. RTC
        // alarms do not wake a sleeping device.
        if(appContext!=null&&CommonUtils.isNetworkAvailable(appContext)){
            AlarmManager am = (AlarmManager) appContext
                    .getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent();
            i.setAction("com.zalremex.ACTION_HEART_BEAT");
            PendingIntent pi = PendingIntent.getBroadcast(appContext, 0, i,
                    PendingIntent.FLAG_ONE_SHOT);
            am.set(AlarmManager.RTC,
                    System.currentTimeMillis() +  60 * 1000, pi);
        }
    }

    /**
     * 发送心跳
     */
    final void sendHeartBeat() {
        // The send time is stamped even when no packet goes out (no network or no connection), so
        // the gap checked by checkTimeout keeps growing.
        lastSendTime = System.currentTimeMillis();
        if(CommonUtils.isNetworkAvailable(appContext)&&connection!=null){
            Packet p = new Packet(true);
            p.setType(PacketDecoder.HEART_BEAT);
            p.setSessionKey(UserSession.getSessionKey());
            connection.send(p);
        }
    }

    /**
     * get HeartBeatManager instance
     */
    public static synchronized HeartBeatManager getInstance(ImConnection connection, Context context) {
        // The context is used only on the first call. Later calls only replace the connection.
        if (instance == null) {
            instance = new HeartBeatManager(connection, context);
        } else {
            instance.connection = connection;
        }
        return instance;
    }

    /**
     * Returns the existing instance, or throws if none has been created.
     */
    public static synchronized HeartBeatManager getExistingInstance() throws PingNotInitException {
        if (instance == null) {
            throw new PingNotInitException(null);
        }
        return instance;
    }

    public void restartAlarm() {
        scheduleAlarm();
    }

    public void onDataReceived() {
        lastReceiveTime = System.currentTimeMillis();
        repliesReceived++;
    }


    public class HeartBeatThread extends Thread {
        @Override
        public void run() {
            // Heartbeats go out at about 0, 2 and 4 seconds and the check at about 6 seconds. An
            // interrupt only cuts a wait short.
            int i = 0;
            while (i < 3) {
                i++;
                handler.sendEmptyMessage(1);
                try {
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            handler.sendEmptyMessage(10);
        }
    }

    /**
     * 连续发3个发心跳包
     */
    public void startPing() {
        // Does nothing while disconnected. The reply count is reset even when a burst is already
        // running, and that burst is not restarted.
        if (ConnectionState.isConnected()) {
            repliesReceived = 0;
            if (!isPingAlive()) {
                pingThread = new HeartBeatThread();
                pingThread.start();
            }
        }
    }

    /**
     * Whether the ping thread is still running.
     */
    private boolean isPingAlive() {
        return pingThread != null && pingThread.isAlive();
    }



}
