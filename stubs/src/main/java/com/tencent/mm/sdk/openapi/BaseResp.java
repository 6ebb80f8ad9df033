package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's response base: the result code and the request's transaction.
 */
public abstract class BaseResp {
    public int errCode;
    public String transaction;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
    }
}
