package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Weibo SDK's web page object: a = actionUrl, c = identify, d = title,
 * e = description; a(Bitmap) sets the thumbnail.
 */
public class WebpageObject {
    public String a;
    public String c;
    public String d;
    public String e;
    Bitmap thumb;

    public void a(Bitmap thumb) {
        this.thumb = thumb;
    }
}
