package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's shared message.
 */
public class WXMediaMessage {
    public IMediaObject mediaObject;
    public byte[] thumbData;
    public String title;
    public String description;

    /** What a message carries: a web page or an image. */
    public interface IMediaObject {
        /** Whether the object points at something WeChat can show. */
        boolean hasTarget();
    }
}
