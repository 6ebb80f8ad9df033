package com.sina.weibo.sdk.a;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK's app description for sign-in (obfuscated as a.b_2): app key,
 * redirect URL and scope. The stand-in's sign-in does not check them.
 */
public class b_2 {
    public b_2(Context context, String appKey, String redirectUrl, String scope) {
    }
}
