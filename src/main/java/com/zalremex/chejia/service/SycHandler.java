/*
 * Handler owned by SycResourceService and built during its construction, so it runs on the main
 * thread. Message 10 stores a car-database version, 1 shows an update dialog, and 0 starts
 * MessageService with "ip" set to 1.
 */
package com.zalremex.chejia.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.zalremex.chejia.bean.CarDBUpdate;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.net.MessageDialog;
import com.zalremex.chejia.util.AppPreferences;

class SycHandler extends Handler {
    final SycResourceService service;

    SycHandler(SycResourceService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Sent by sendVersionMessage after each applied SQL batch, so the stored version moves
            // forward one batch at a time.
            case 10: {
                Bundle data = msg.getData();
                String newVersion = data.getString("v");
                AppPreferences.currentInstance().setChekuVersion(newVersion);
                break;
            }
            case 1: {
                // The sender must put a CarDBUpdate under "i"; its m field is shown as the size
                // text.
                final CarDBUpdate update = (CarDBUpdate) msg.getData().getSerializable("i");
                MessageDialog dialog = new MessageDialog(service.getApplicationContext());
                dialog.setTitleText("温馨提示");
                dialog.setMessageText("发现新版本的车型库，体验更全车型更精准估价，大小：" + update.m + ",建议使用WIFI下载");
                dialog.setCancelButton("使用旧版", null);
                dialog.setOkButton("后台更新", new UpdateClickListener(this, update));
                // TYPE_SYSTEM_ALERT lets a dialog built on the application context appear without
                // an activity window; this needs the overlay permission.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.setCanceledOnTouchOutside(true);
                // Unlike the dialog in CarDbUpdateTask, this one can also be dismissed with the
                // back key.
                dialog.setCancelable(true);
                dialog.show();
                break;
            }
            case 0: {
                Intent intent = new Intent(service.getApplicationContext(), MessageService.class);
                intent.putExtra("ip", 1);
                service.startService(intent);
                break;
            }
        }
    }
}
