/*
 * Gson fills this from a frame body, and getAppraisers returns that list, or null if the body held
 * none.
 */
package com.zalremex.socket.data;

import com.zalremex.socket.model.AppraiserSource;

import java.util.List;

/**
 * The appraiser list (260, 279).
 */
public class AppraiserListPacket {

    private List<AppraiserSource> appraisers;

    public List<AppraiserSource> getAppraisers() {
        return appraisers;
    }
}
