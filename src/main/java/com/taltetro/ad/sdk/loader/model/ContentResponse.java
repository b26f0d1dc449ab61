package com.taltetro.ad.sdk.loader.model;

import org.json.JSONObject;

/**
 * A reply whose data holds the ad's content, still encoded (see CodecUtils).
 */
public class ContentResponse extends BaseResponse {
    private String content;

    public static ContentResponse parse(JSONObject json) {
        ContentResponse response = new ContentResponse();
        response.read(json);
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            response.content = data.optString("content");
        }
        return response;
    }

    public String getContent() {
        return content;
    }
}
