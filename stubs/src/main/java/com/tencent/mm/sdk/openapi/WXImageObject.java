package com.tencent.mm.sdk.openapi;

import android.text.TextUtils;

/**
 * Stand-in for the WeChat SDK's image object.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imageUrl;

    @Override
    public boolean hasTarget() {
        return !TextUtils.isEmpty(imageUrl);
    }
}
