package com.zalremex.chejia;

import cn.jpush.android.api.d;

class JPushInitRunnable implements Runnable {
  final IApplication app;
  
  
  
  JPushInitRunnable(IApplication application) {
    this.app = application;
  }



  @Override
  public void run() {
    // A failure in any call is printed, and the remaining steps are skipped, including the tags
    // and the notification icon.
    try {
      d.a(app.getApplicationContext());
      d.a(false);
      d.a(app.getApplicationContext(), 1);
      IApplication.setJPushTags(app.getApplicationContext());
      cn.jpush.android.api.a_2 jpushBuilder = new cn.jpush.android.api.a_2(
          app.getApplicationContext());
      jpushBuilder.c = R.drawable.action_chat;
      d.a(jpushBuilder);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
