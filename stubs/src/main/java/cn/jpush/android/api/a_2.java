package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's basic notification builder (obfuscated as cn.jpush.android.api.a_2). It
 * only holds the status bar icon, field c.
 */
public class a_2 {
    public int c;

    public a_2(Context context) {
    }
}
