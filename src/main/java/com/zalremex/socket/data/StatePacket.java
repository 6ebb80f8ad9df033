package com.zalremex.socket.data;

/**
 * Body of the online state (272): 1 online, 2 offline, 3 busy.
 */
public class StatePacket {

    private byte state;
    private byte flag;
    private int uid;

    public void setState(byte state) {
        this.state = state;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
