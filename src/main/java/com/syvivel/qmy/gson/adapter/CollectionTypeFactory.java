/*
 * Wraps Gson's own collection adapter. When the JSON has something other than an array where a
 * collection is expected, that value is skipped and read as null instead of failing the whole
 * parse. Writing goes to the wrapped adapter unchanged.
 */
package com.syvivel.qmy.gson.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.bind.CollectionTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 集合解析：同Gson的CollectionTypeAdapterFactory，但服务器在集合处给了非数组的值（如""、{}）时读作null，不让整个解析失败
 */
public class CollectionTypeFactory implements TypeAdapterFactory {

    private final CollectionTypeAdapterFactory delegateFactory;

    public CollectionTypeFactory(ConstructorConstructor constructorConstructor) {
        delegateFactory = new CollectionTypeAdapterFactory(constructorConstructor);
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        // For a non-collection type the delegate factory gives null, and expecting passes that
        // null on, so Gson tries its other factories.
        return expecting(JsonToken.BEGIN_ARRAY, delegateFactory.create(gson, typeToken));
    }

    /**
     * delegate，但值不是kind开头时跳过它并读作null；delegate为null时返回null
     */
    static <T> TypeAdapter<T> expecting(final JsonToken kind, final TypeAdapter<T> delegate) {
        if (delegate == null) {
            return null;
        }
        return new TypeAdapter<T>() {
            @Override
            public T read(JsonReader in) throws IOException {
                // e.g. a field holding "" peeks as STRING, not BEGIN_ARRAY, so the string is
                // consumed and null returned; a JSON null is skipped the same way.
                if (in.peek() != kind) {
                    in.skipValue();
                    return null;
                }
                return delegate.read(in);
            }

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }
        };
    }
}
