package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Weibo SDK's web page object.
 */
public class WebpageObject {
    public String actionUrl;
    public String identify;
    public String title;
    public String description;
    Bitmap thumb;

    public void setThumbImage(Bitmap thumb) {
        this.thumb = thumb;
    }
}
