/*
 * Runs on the main thread about one second after IApplication.onCreate to set up the push SDK. It
 * initializes the SDK and keeps only the latest notification. It also applies the tags from
 * IApplication.setJPushTags and installs a default notification builder that uses the chat icon.
 */
package com.zalremex.chejia;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

class JPushInitRunnable implements Runnable {
  final IApplication app;
  
  
  
  JPushInitRunnable(IApplication application) {
    this.app = application;
  }



  @Override
  public void run() {
    // Any exception is printed and swallowed so that push setup cannot crash the app.
    try {
      JPushInterface.init(app.getApplicationContext());
      JPushInterface.setDebugMode(false);
      JPushInterface.setLatestNotificationNumber(app.getApplicationContext(), 1);
      IApplication.setJPushTags(app.getApplicationContext());
      BasicPushNotificationBuilder jpushBuilder = new BasicPushNotificationBuilder(
          app.getApplicationContext());
      jpushBuilder.statusBarDrawable = R.drawable.action_chat;
      JPushInterface.setDefaultPushNotificationBuilder(jpushBuilder);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
