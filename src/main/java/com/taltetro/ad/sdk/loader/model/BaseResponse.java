package com.taltetro.ad.sdk.loader.model;

import org.json.JSONObject;

/**
 * The ad service's reply envelope: a code (200 on success) and a message.
 */
public class BaseResponse {
    private int code;
    private String message;

    /** Reads the envelope's fields. */
    protected void read(JSONObject json) {
        code = json.optInt("code");
        message = json.optString("message");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == 200;
    }
}
