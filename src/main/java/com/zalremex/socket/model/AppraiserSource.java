package com.zalremex.socket.model;

/**
 * One appraiser of the list. online: 1 online, 2 offline, other values busy. model holds the
 * comma-separated brand ids the appraiser covers.
 */
public class AppraiserSource {

    private int id;
    private String img;
    private String name;
    private int answerNum;
    private String review;
    private byte online;
    private String describe;
    private String phone;
    private String model;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public String getReview() {
        return review;
    }

    public byte getOnline() {
        return online;
    }

    public String getDescribe() {
        return describe;
    }

    public String getPhone() {
        return phone;
    }

    public String getModel() {
        return model;
    }
}
