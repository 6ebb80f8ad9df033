package com.zalremex.chejia;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalremex.chejia.im.chat.IMServiceManager;
import com.zalremex.socket.ConnectionState;

import java.lang.reflect.Field;

/**
 * The app as each test gets it: a fresh process. Robolectric makes a new application for every
 * test but keeps the classes' static state, which a phone starts without; this clears what the app
 * keeps there (singletons, the chat connection, caches) before IApplication.onCreate runs.
 */
public class FreshProcess extends IApplication {

  private static final String[][] STATICS = {
      {"com.zalremex.chejia.util.LocalDbUtils", "dbManager"},
      {"com.zalremex.chejia.util.UserSession", "sessionKey", "userInfo", "phone", "userId"},
      {"com.zalremex.chejia.util.ActivityStack", "instance"},
      {"com.zalremex.chejia.util.LocationHelper", "lastFix", "lastFixTime", "cachedCityId"},
      {"com.zalremex.chejia.net.NetLib", "mLib"},
      {"com.zalremex.chejia.net.NetExceptionDialog", "instance"},
      {"com.zalremex.chejia.share.WeChatShare", "api"},
      {"com.zalremex.chejia.im.chat.ChatManager", "instance"},
      {"com.zalremex.chejia.im.chat.TimeoutManager", "instance"},
      {"com.zalremex.chejia.im.chat.HeartBeatManager", "instance"},
      {"com.zalremex.chejia.im.chat.AppraiserCache", "instance"},
      {"com.zalremex.chejia.im.chat.ChatFileUploader", "instance", "uploading"},
  };

  @Override
  public void onCreate() {
    if (IMServiceManager.instance != null) {
      IMServiceManager.instance.disconnect();
    }
    ConnectionState.setDisconnected();
    if (ImageLoader.getInstance().isInited()) {
      ImageLoader.getInstance().destroy();
    }
    try {
      for (String[] statics : STATICS) {
        Class<?> cls = Class.forName(statics[0]);
        for (int i = 1; i < statics.length; i++) {
          Field field = cls.getDeclaredField(statics[i]);
          field.setAccessible(true);
          Class<?> type = field.getType();
          field.set(null, type == long.class ? (Object) 0L : type == int.class ? (Object) 0
              : type == boolean.class ? (Object) false : null);
        }
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    super.onCreate();
  }
}
