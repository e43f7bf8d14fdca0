/*
 * Reads a JSON double leniently and writes it back unchanged. Numbers and strings go through
 * Double.parseDouble, other tokens are skipped, and unparsable text yields 0 instead of failing
 * the whole parse.
 */
package com.syvivel.qmy.gson.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 宽松的double解析：null、""、非数字文本和其它类型的值读作0，带引号的数字照常读出
 */
public class DoubleTypeAdapter extends TypeAdapter<Double> {

    @Override
    public Double read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token != JsonToken.NUMBER && token != JsonToken.STRING) {
            // skipValue consumes the whole value, including a nested object or array, so the
            // reader is left on the next field.
            in.skipValue();
            return 0d;
        }
        try {
            return Double.parseDouble(in.nextString());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        out.value(value);
    }
}
