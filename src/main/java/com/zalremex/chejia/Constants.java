/*
 * Holds app-wide configuration values and the text previews that stand in for non-text chat
 * messages. The static block runs when the class is first used. It overrides the host fields and
 * sets up logging.
 */
package com.zalremex.chejia;

import com.nostra13.universalimageloader.utils.L;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.util.LogUtil;

public class Constants {
  public static String apiVersion = "8.0";
  public static String apiHost = "api.example";
  public static String chatHost = "203.0.113.10";
  public static int chatPort = 50000;
  static {
    apiHost = "api.example";
    chatHost = "chat.example";
    LogUtil.init();
    L.writeLogs(false);
  }
  public static String baseUrl = "http://" + apiHost;
  
  public static String typeCar = "CAR";
  public static String typeOption = "OPTION";
  public static String typeAprs = "APRS";
  public static String imageSuffix = "_IMG";
  
  public static class ChatMessageTexts {
    public static String imageText() {
      return "[图片]";
    }
    public static String mapText() {
      return "[地图]";
    }
    public static String carTypeText() {
      return "[车型]";
    }
    
    public static String soundText() {
      return "[语音]";
    }
    
    /**
     * Checks the message types in this order: image, map, sound, car type. The first match returns
     * its bracketed placeholder. Any other message returns its raw text, which may be null.
     */
    public static String messageToText(ChatMessageBean message) {
      String text = null;
      
      if(message.isImageType()) {
        text = imageText();
      }
      else if(message.isMapType()) {
        text = mapText();
      }
      else if(message.isSoundType()) {
        text = soundText();
      }
      else if(message.isCarType()) {
        text = carTypeText();
      }
      else {
        text = message.message;
      }
      return text;
    }
  }
}
