/*
 * Background thread that refreshes the signed-in user's profile from the server. With no local
 * user it does nothing. On a successful reply it saves the new profile, keeping the local password
 * and token, and asks the service to show red envelopes for that user. On a failed reply it logs
 * out and shows a login-failed dialog on the main thread.
 */
package com.zalremex.chejia.service;

import android.os.Handler;
import android.os.Looper;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.UserSession;

class UserInfoSyncThread extends Thread {
    final SycResourceService service;

    UserInfoSyncThread(SycResourceService sycResourceService) {
        this.service = sycResourceService;
    }

    public void run() {
        UserInfo user = UserSession.getUser();
        if (user != null) {
            try {
                // Any exception from the request or from applying the reply is swallowed, so a
                // network failure shows nothing and leaves the stored user unchanged.
                applyUserInfo(user, NetLib.getInstance().getMyInfo());
            } catch (Exception e) {
            }
        }
    }

    private void applyUserInfo(UserInfo userInfo, BaseGsonBean<UserInfo> baseGsonBean) {
        // A null reply is ignored. Only a reply whose isSuccess is false logs the user out.
        if (baseGsonBean != null) {
            if (baseGsonBean.isSuccess()) {
                // 保留本地的密码和token
                baseGsonBean.data.pwd = userInfo.pwd;
                baseGsonBean.data.token =  userInfo.token;
                UserSession.saveUser(baseGsonBean.data);
                SycResourceService.showRedEnvelopesFor(this.service, baseGsonBean.data);
                return;
            }
            // The logout runs on this background thread. The dialog is posted afterwards.
            UserSession.logout(this.service);
            // 对话框须在主线程创建
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    ChatManager.getOrCreateInstance().showLoginFailedDialog(service.getApplicationContext());
                }
            });
        }
    }
}
