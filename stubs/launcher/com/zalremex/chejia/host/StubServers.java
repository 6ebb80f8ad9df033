package com.zalremex.chejia.host;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the stand-in servers (stubs/servers/main.py: the HTTP API on 18080, the chat server on
 * 50000, on the loopback address in the stub.host property) unless they already run, and stops
 * what it started when the JVM exits. The app reaches them through the JVM settings in pom.xml
 * (http.proxyHost/http.proxyPort, jdk.net.hosts.file). With the stub.records property (a folder),
 * as the start command sets it, the servers keep their records there between starts.
 */
public final class StubServers {

  public static final int HTTP_PORT = 18080;
  public static final int CHAT_PORT = 50000;
  private static final String HOST = System.getProperty("stub.host", "127.0.0.1");
  private static Process process;

  private StubServers() {
  }

  public static synchronized void ensureRunning() throws Exception {
    if (isOpen(HTTP_PORT) && isOpen(CHAT_PORT)) {
      return;
    }
    if (process == null || !process.isAlive()) {
      File log = new File("target/stub-servers.log");
      log.getParentFile().mkdirs();
      ProcessBuilder builder = new ProcessBuilder("python3", "stubs/servers/main.py", "--host", HOST)
          .redirectErrorStream(true).redirectOutput(log);
      // The tests fire no alarms, so no heartbeat: the chat server drops a connection silent for
      // 10 s. The start command's launcher fires them (stub.alarms), and the usual limit stays.
      if (!Boolean.getBoolean("stub.alarms")) {
        builder.environment().put("CHAT_IDLE_SECONDS", "10");
      }
      if (System.getProperty("stub.records") != null) {
        builder.environment().put("STUB_RECORDS", System.getProperty("stub.records"));
      }
      process = builder.start();
      Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    }
    for (int i = 0; i < 100 && !(isOpen(HTTP_PORT) && isOpen(CHAT_PORT)); i++) {
      Thread.sleep(100);
    }
    if (!isOpen(HTTP_PORT) || !isOpen(CHAT_PORT)) {
      throw new IllegalStateException("stand-in servers did not start; see target/stub-servers.log");
    }
  }

  private static boolean isOpen(int port) {
    try (Socket socket = new Socket()) {
      socket.connect(new InetSocketAddress(HOST, port), 300);
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
