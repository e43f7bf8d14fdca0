/*
 * Builds object adapters through Gson's reflective factory and passes each one to
 * CollectionTypeFactory.expecting with the BEGIN_OBJECT token before returning it. Collection
 * types are declined so that another factory serves them.
 */
package com.syvivel.qmy.gson.adapter;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.bind.JsonAdapterAnnotationTypeAdapterFactory;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;

import java.util.Collection;

/**
 * 对象解析：同Gson的ReflectiveTypeAdapterFactory（字段名原样对应，跳过transient和static字段），
 * 但服务器在对象处给了非对象的值（如""、[]）时读作null，不让整个解析失败
 */
public class ReflectiveTypeFactory implements TypeAdapterFactory {

    private final ReflectiveTypeAdapterFactory delegateFactory;

    public ReflectiveTypeFactory(ConstructorConstructor constructorConstructor) {
        // The delegate maps JSON names to fields exactly as declared (IDENTITY), applies Gson's
        // default exclusions, and honours @JsonAdapter on fields through the annotation factory.
        delegateFactory = new ReflectiveTypeAdapterFactory(constructorConstructor, FieldNamingPolicy.IDENTITY,
                Excluder.DEFAULT, new JsonAdapterAnnotationTypeAdapterFactory(constructorConstructor));
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        // GsonBuilder reverses the registration order, so this factory is asked before
        // CollectionTypeFactory; collections are left to that one.
        if (Collection.class.isAssignableFrom(typeToken.getRawType())) {
            // Returning null tells Gson to go on asking the next registered factory.
            return null;
        }
        return CollectionTypeFactory.expecting(JsonToken.BEGIN_OBJECT, delegateFactory.create(gson, typeToken));
    }
}
