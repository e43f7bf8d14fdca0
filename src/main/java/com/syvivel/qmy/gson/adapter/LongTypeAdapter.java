/*
 * Reads a JSON long leniently from numbers or quoted text, skipping other tokens and yielding 0
 * when the text is not a number; writing passes the value through.
 */
package com.syvivel.qmy.gson.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * 宽松的long解析：null、""、非数字文本和其它类型的值读作0，带引号的数字照常读出
 */
public class LongTypeAdapter extends TypeAdapter<Long> {

    @Override
    public Long read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token != JsonToken.NUMBER && token != JsonToken.STRING) {
            in.skipValue();
            return 0L;
        }
        try {
            // BigDecimal accepts decimals and exponents, so "3.9" reads 3 and "1e2" reads 100;
            // longValue drops the fraction, and trim removes spaces around quoted text.
            return new BigDecimal(in.nextString().trim()).longValue();
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value);
    }
}
