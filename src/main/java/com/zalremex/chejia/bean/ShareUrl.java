package com.zalremex.chejia.bean;

/**
 * Single-field holder; url stays null until the caller assigns it.
 */
public class ShareUrl {
 /**
  share url
  */
 public String url;
}
