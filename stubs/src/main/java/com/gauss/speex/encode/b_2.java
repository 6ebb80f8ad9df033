package com.gauss.speex.encode;

import android.content.Context;

/**
 * Stand-in for the Speex library's set-up (obfuscated as b_2.a(Context, i)). The stand-in codec
 * needs none.
 */
public class b_2 {
    public static void a(Context context, i callback) {
    }
}
