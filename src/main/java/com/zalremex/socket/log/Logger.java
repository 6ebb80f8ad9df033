package com.zalremex.socket.log;

import com.zalremex.chejia.util.LogUtil;

/**
 * Log lines of the chat transport.
 */
public class Logger {

    public static void log(String msg) {
        LogUtil.log(msg);
    }
}
