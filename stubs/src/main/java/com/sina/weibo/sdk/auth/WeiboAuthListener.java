package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK's sign-in listener; onComplete gets the token's values.
 */
public interface WeiboAuthListener {
    void onCancel();

    void onComplete(Bundle values);

    void onWeiboException(com.sina.weibo.sdk.exception.WeiboException exception);
}
