/*
 * Carried in OfflineMessagesPacket lists from the server and as the data of outgoing chat packets,
 * with Gson mapping each field by its name. Some accessors share a field: getContent reads message
 * just as getMessage does, and setCityCode writes cityId.
 */
package com.zalremex.socket.model;

/**
 * One chat message as it travels. uid is the app user and aid the appraiser, whichever of them
 * sent it. info is the sender's {"name","pn","is_appr"} JSON. unequalKey 0 means no dedupe key.
 */
public class ChatMessageData {

    /**
     * There is no setter here, so only Gson sets this, from a received body.
     */
    private long messageId;
    private int uid;
    private int aid;
    private String message;
    /**
     * Unlike the ids, this is an int, so the value must fit in 32 bits.
     */
    private int time;
    private int type;
    private byte msgType;
    private String headImg;
    private String info;
    private int cityId;
    private long unequalKey;
    /**
     * car and flag have setters only, so they travel out and are never read back here.
     */
    private String car;
    private byte flag;

    public long getMessageId() {
        return messageId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getMessage() {
        return message;
    }

    public String getContent() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public byte getMsgType() {
        return msgType;
    }

    public void setMsgType(byte msgType) {
        this.msgType = msgType;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getInfo() {
        return info;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCityCode(int cityCode) {
        setCityId(cityCode);
    }

    public long getUnequalKey() {
        return unequalKey;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }
}
