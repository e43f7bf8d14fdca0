/*
 * Reads any JSON value as a String and writes strings as they are.
 */
package com.syvivel.qmy.gson.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 宽松的String解析：null读作""，数字和布尔读作其文本，对象或数组读作其json文本
 */
public class StringTypeAdapter extends TypeAdapter<String> {

    @Override
    public String read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case NULL:
                // nextNull must consume the token; returning without it would leave the reader
                // stuck on the same value.
                in.nextNull();
                return "";
            case BOOLEAN:
                return String.valueOf(in.nextBoolean());
            case STRING:
            case NUMBER:
                // nextString gives a decimal number's literal text as written, so 1.50 stays
                // "1.50" rather than becoming "1.5".
                return in.nextString();
            default:
                // Objects and arrays are read into a JsonElement, whose toString gives compact
                // JSON text such as {"a":[1,2]}.
                return TypeAdapters.JSON_ELEMENT.read(in).toString();
        }
    }

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value);
    }
}
