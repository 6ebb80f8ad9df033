package com.sina.weibo.sdk.a;

import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK's sign-in listener (obfuscated as a.c): a() = onCancel,
 * a(Bundle) = onComplete with the token's values, a(WeiboException) = onWeiboException.
 */
public interface c {
    void a();

    void a(Bundle values);

    void a(com.sina.weibo.sdk.b.c exception);
}
