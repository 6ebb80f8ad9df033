/*
 * Gets a device token when no user is signed in, starting at most one DeviceLoginTask at a time.
 * The task calls NetLib on a background thread. Then, on the main thread, it saves the returned
 * token and uid into UserSession, sets JPush tags, and either reconnects chat or starts
 * MessageService. Whatever the outcome, the task clears its loading flag and stops the service.
 */
package com.zalremex.chejia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.DeviceUserInfo;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.UserSession;
import com.zalremex.socket.ConnectionState;

public class DeviceLoginService extends Service {

    private DeviceLoginTask loginTask;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Nothing is requested for a null intent (a sticky restart), stored credentials, a valid
        // user, or a task that is still loading.
        if (intent != null && !UserSession.hasCredentials() &&
                !UserSession.hasValidUser() && (loginTask == null || !loginTask.loading)) {
            loginTask = new DeviceLoginTask();
            loginTask.execute(new String[0]);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static void start(Context context) {
        Intent i = new Intent(context, DeviceLoginService.class);
        context.startService(i);
    }

    public class DeviceLoginTask extends AsyncTask {
        /**
         * Starts as true, so a task counts as busy from the moment it is created, before
         * doInBackground runs; handleTokenResult sets it false.
         */
        public boolean loading = true;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchDeviceToken((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleTokenResult((BaseGsonBean<DeviceUserInfo>) o);
        }

        /**
         * Network errors are swallowed and return null, which handleTokenResult treats as a
         * failure.
         */
        protected BaseGsonBean<DeviceUserInfo> fetchDeviceToken(String... params) {
            loading = true;
            BaseGsonBean<DeviceUserInfo> bean = null;
            try {
                bean = NetLib.getInstance().getDeviceToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bean;
        }

        protected void handleTokenResult(BaseGsonBean<DeviceUserInfo> result) {
            super.onPostExecute(result);
            // Only a successful response whose data is a DeviceUserInfo updates the session. The
            // token is stored through setPhone and the uid through setUserId.
            if (result != null && result.isSuccess() && result.data instanceof DeviceUserInfo) {
                UserSession.setPhone(result.data.token);
                UserSession.setUserId(result.data.uid);
                IApplication.setJPushTags(DeviceLoginService.this);
                // An already connected socket is told to reconnect; otherwise
                // MessageService.startIfLoggedIn is tried with the new session values.
                if(ConnectionState.isConnected()){
                    ChatManager.getOrCreateInstance().reconnect();
                }else{
                    MessageService.startIfLoggedIn(getApplicationContext());
                }
            }
            loading = false;
            // stopSelf without a start id stops the service even if another start arrived in the
            // meantime.
            stopSelf();
        }
    }

}
