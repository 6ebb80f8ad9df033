package com.zalremex.common.log;

/**
 * Settings of the shared log writer.
 */
public class LogConfig {
  /** Name of the file that log lines go to. */
  public static String logFileName = "log.txt";
}
