package com.zalremex.socket.data;

/**
 * Body of the appraiser list request (260: uid, cityId, brandId) and of the order request
 * (273: uid, offerId, state).
 */
public class UserRequestPacket {

    private int uid;
    private int cityId;
    private String brandId;
    private int offerId;
    private byte state;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setOfferId(int offerId) {
        this.offerId = offerId;
    }

    public void setState(byte state) {
        this.state = state;
    }
}
