package com.zalremex.socket.data;

/**
 * Body of the order reply (274): the user's evaluation of an appraiser.
 */
public class OrderReplyPacket {

    private int offerId;
    private int uid;
    private byte state;

    public void setOfferId(int offerId) {
        this.offerId = offerId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setState(byte state) {
        this.state = state;
    }
}
