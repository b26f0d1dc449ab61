package com.lanlatra.basic.gson;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A server time as epoch millis: the server sends either a date string "yyyy-MM-dd HH:mm:ss" or a
 * number of epoch seconds. Written back as epoch seconds.
 */
public class TimeTypeAdapter extends TypeAdapter<Long> {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value == null ? 0 : value / 1000);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NUMBER) {
            return in.nextLong() * 1000;
        }
        String text = in.nextString();
        try {
            return new SimpleDateFormat(PATTERN, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            throw new JsonParseException("not a time: " + text, e);
        }
    }
}
