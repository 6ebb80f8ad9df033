package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;

/**
 * Stand-in for the Weibo SDK's request parameters (obfuscated as net.e); a(key, value) = put.
 */
public class e {
    final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

    public void a(String key, Object value) {
        values.put(key, value);
    }
}
