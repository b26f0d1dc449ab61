package com.taltetro.ad.sdk.loader.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One ad request: the ad service's URL and the form fields sent to it (e.g. "slot").
 */
public class RequestParams {
    private final String url;
    private final Map<String, String> fields = new LinkedHashMap<>();

    public RequestParams(String url) {
        this.url = url;
    }

    public RequestParams put(String name, String value) {
        fields.put(name, value);
        return this;
    }

    public String getUrl() {
        return url;
    }

    /** The fields as a form body. */
    public String toForm() throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        return form.toString();
    }
}
