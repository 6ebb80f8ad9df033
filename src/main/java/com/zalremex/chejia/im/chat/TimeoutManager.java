package com.zalremex.chejia.im.chat;

import android.support.v4.content.LocalBroadcastManager;

import com.zalremex.socket.packet.Packet;
import com.zalremex.socket.packet.PacketDecoder;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 请求超时管理器
 *
 */
public class TimeoutManager {
	HashMap<Long, TimeoutTimer> timeouts = new HashMap<Long, TimeoutTimer>();
	static TimeoutManager instance;
	LocalBroadcastManager broadcastManager;
	ChatManager callback;

	public TimeoutManager(LocalBroadcastManager broadcastManager, ChatManager callback) {
		this.broadcastManager = broadcastManager;
		this.callback = callback;
	}

	/**
	 * The arguments are used only on the first call; later calls get the existing manager
	 * unchanged.
	 */
	public static synchronized TimeoutManager getInstance(LocalBroadcastManager broadcastManager, ChatManager callback) {
		if(instance == null) {
			instance = new TimeoutManager(broadcastManager, callback);
		}
		return instance;
	}

	/**
	 * The map is changed here, in cancel, in reset and from each timer's thread through expire, all
	 * under this manager's lock.
	 */
	public synchronized void scheduleTimeout(Packet request) {
		// One timer per packet id. A second schedule for a pending id is ignored, and the first
		// timer keeps its original 30 s deadline.
		if(!timeouts.containsKey(request.getId())) {
			TimeoutTimer task = createTimer(request);
			if(task != null) {
				timeouts.put(request.getId(), task);
			}
		}
	}

	public boolean cancel(Packet request) {
		return cancel(request, false);
	}

	public synchronized boolean cancel(Packet request, boolean runTaskNow) {
		if(request != null) {
			long id = request.getId();
			if(timeouts.containsKey(id)) {
				// The id is removed first, so a task run now that removes it again finds nothing
				// left to remove.
				TimeoutTimer timerTask = timeouts.remove(id);
				if(runTaskNow) {
					// runPending runs the task synchronously on the caller's thread before the
					// timer is cancelled.
					timerTask.runPending();
				}
				timerTask.cancel();
				return true;
			}
		}
		return false;
	}

	private TimeoutTimer createTimer(Packet request) {
		TimeoutTimer task = null;
		// The packet type picks what happens on expiry; every variant fires after 30000 ms (30 s).
		switch(request.getType()) {
		case PacketDecoder.APPRAISERS:
			task = createAppraisersTimer(request);
			break;
		case PacketDecoder.CHAT:
			task = createChatTimer(request);
			break;
		case PacketDecoder.LOGIN:
			task = createLoginTimer(request);
			break;
		default:
			task = createDefaultTimer(request);
		}
		return task;
	}

	private TimeoutTimer createDefaultTimer(Packet request) {
		TimeoutTimer task = new TimeoutTimer();
		task.schedule(new RemoveTimeoutTask(this, request), 30000L);
		return task;
	}

	private TimeoutTimer createAppraisersTimer(Packet request) {
		TimeoutTimer task = new TimeoutTimer();
		task.schedule(new AppraisersTimeoutTask(this, request), 30000L);
		return task;
	}

	public TimeoutTimer createLoginTimer(Packet request) {
		TimeoutTimer task = new TimeoutTimer();
		task.schedule(new LoginTimeoutTask(this, request), 30000L);
		return task;
	}

	private TimeoutTimer createChatTimer(Packet request) {
		TimeoutTimer task = new TimeoutTimer();
		task.schedule(new ChatTimeoutTask(this, request), 30000L);
		return task;
	}


	/**
	 * Called by a timer's task once it has run: drops the id and cancels the timer, so its thread
	 * ends.
	 */
	synchronized void expire(long id) {
		TimeoutTimer timer = timeouts.remove(id);
		if(timer != null) {
			timer.cancel();
		}
	}

	public class TimeoutTimer extends Timer {
		/**
		 * Only the most recently scheduled task is kept, so runPending runs that one alone.
		 */
		private TimerTask pendingTask;
		@Override public void schedule(TimerTask task, long delay) {
			super.schedule(task, delay);
			pendingTask = task;
		}

		public void runPending() {
			if(pendingTask != null) {
				pendingTask.run();
			}
		}
	}

	/**
	 * After a reset, the next getInstance call builds a new manager with the arguments given then.
	 * The pending timers are cancelled first, so none fires for the discarded manager.
	 */
	public synchronized void reset() {
		for(TimeoutTimer timer : timeouts.values()) {
			timer.cancel();
		}
		timeouts.clear();
		instance = null;
	}

}
