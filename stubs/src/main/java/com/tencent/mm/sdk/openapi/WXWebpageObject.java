package com.tencent.mm.sdk.openapi;

import android.text.TextUtils;

/**
 * Stand-in for the WeChat SDK's web page object.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public boolean hasTarget() {
        return !TextUtils.isEmpty(webpageUrl);
    }
}
