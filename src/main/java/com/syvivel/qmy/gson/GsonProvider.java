/*
 * Builds one lazily created, synchronized shared Gson whose registered factories take precedence
 * over the library's own, so the app's adapters take part in parsing. createGson first reads
 * GsonBuilder's private instanceCreators map by reflection to build a ConstructorConstructor for
 * the collection, reflective and map factories; if that field cannot be found or read, those three
 * are skipped and the rest still register. It then registers built-in factories for JSON trees,
 * strings, numbers, atomics, dates, arrays and enums, followed by exact-type adapters for String,
 * int, float, double and long. The private helpers build the number adapters used in that list.
 */
package com.syvivel.qmy.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.bind.ArrayTypeAdapter;
import com.google.gson.internal.bind.DateTypeAdapter;
import com.google.gson.internal.bind.MapTypeAdapterFactory;
import com.google.gson.internal.bind.ObjectTypeAdapter;
import com.google.gson.internal.bind.SqlDateTypeAdapter;
import com.google.gson.internal.bind.TimeTypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.syvivel.qmy.gson.adapter.CollectionTypeFactory;
import com.syvivel.qmy.gson.adapter.DoubleTypeAdapter;
import com.syvivel.qmy.gson.adapter.FloatTypeAdapter;
import com.syvivel.qmy.gson.adapter.IntegerTypeAdapter;
import com.syvivel.qmy.gson.adapter.LongTypeAdapter;
import com.syvivel.qmy.gson.adapter.ReflectiveTypeFactory;
import com.syvivel.qmy.gson.adapter.StringTypeAdapter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

public class GsonProvider {

    private static Gson gsonInstance;

    /**
     * Synchronized so concurrent first calls build only one instance; every later call still takes
     * the lock before returning the cached Gson.
     */
    public static synchronized Gson getGson() {
        if (gsonInstance == null) {
            gsonInstance = createGson();
        }
        return gsonInstance;
    }

    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();

        // 通过反射取出 GsonBuilder 的 instanceCreators，用来构造 ConstructorConstructor
        try {
            Field instanceCreatorsField = builder.getClass().getDeclaredField("instanceCreators");
            instanceCreatorsField.setAccessible(true);
            Map<Type, InstanceCreator<?>> instanceCreators = (Map<Type, InstanceCreator<?>>) instanceCreatorsField.get(builder);

            // The ConstructorConstructor uses the same map object the builder holds, so it sees
            // exactly the creators registered on this builder.
            ConstructorConstructor constructor = new ConstructorConstructor(instanceCreators);
            builder.registerTypeAdapterFactory(new CollectionTypeFactory(constructor));
            builder.registerTypeAdapterFactory(new ReflectiveTypeFactory(constructor));
            // Passing false turns off complex map key serialization, so map keys are written as
            // names from their string form rather than as JSON arrays of key and value.
            builder.registerTypeAdapterFactory(new MapTypeAdapterFactory(constructor, false));

        } catch (NoSuchFieldException e) {
            // On either failure the three constructor-based factories are absent, and create falls
            // back to the collection, map and reflective handling Gson adds on its own.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Registered as user factories, these are consulted before the factories Gson itself
        // appends in create, so the stock ones here act ahead of anything else Gson would add.
        builder.registerTypeAdapterFactory(TypeAdapters.JSON_ELEMENT_FACTORY);
        //注册 LinkedTreeMap<Object,Object>.class的解析
        builder.registerTypeAdapterFactory(ObjectTypeAdapter.FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.STRING_FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.INTEGER_FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.BOOLEAN_FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.BYTE_FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.SHORT_FACTORY);
        // With DEFAULT, newLongAdapter returns Gson's stock TypeAdapters.LONG, which the
        // AtomicLong and AtomicLongArray adapters below also wrap.
        TypeAdapter<Number> longAdapter = newLongAdapter(LongSerializationPolicy.DEFAULT);
        builder.registerTypeAdapterFactory(TypeAdapters.newFactory(long.class, Long.class, longAdapter));
        // Passing false selects the anonymous adapters that refuse NaN and infinities when
        // writing.
        builder.registerTypeAdapterFactory(TypeAdapters.newFactory(double.class, Double.class, newDoubleAdapter(false)));
        builder.registerTypeAdapterFactory(TypeAdapters.newFactory(float.class, Float.class, newFloatAdapter(false)));
        builder.registerTypeAdapterFactory(TypeAdapters.NUMBER_FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.ATOMIC_INTEGER_FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.ATOMIC_BOOLEAN_FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.newFactory(AtomicLong.class, newAtomicLongAdapter(longAdapter)));
        builder.registerTypeAdapterFactory(TypeAdapters.newFactory(AtomicLongArray.class, newAtomicLongArrayAdapter(longAdapter)));
        builder.registerTypeAdapterFactory(TypeAdapters.ATOMIC_INTEGER_ARRAY_FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.CHARACTER_FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.STRING_BUILDER_FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.STRING_BUFFER_FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.newFactory(BigDecimal.class, TypeAdapters.BIG_DECIMAL));
        builder.registerTypeAdapterFactory(TypeAdapters.newFactory(BigInteger.class, TypeAdapters.BIG_INTEGER));
        builder.registerTypeAdapterFactory(TypeAdapters.URL_FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.URI_FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.UUID_FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.CURRENCY_FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.LOCALE_FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.INET_ADDRESS_FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.BIT_SET_FACTORY);
        builder.registerTypeAdapterFactory(DateTypeAdapter.FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.CALENDAR_FACTORY);
        builder.registerTypeAdapterFactory(TimeTypeAdapter.FACTORY);
        builder.registerTypeAdapterFactory(SqlDateTypeAdapter.FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.TIMESTAMP_FACTORY);
        builder.registerTypeAdapterFactory(ArrayTypeAdapter.FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.CLASS_FACTORY);
        builder.registerTypeAdapterFactory(TypeAdapters.ENUM_FACTORY);
        // GsonBuilder.create reverses the registration order, so these last registrations are
        // asked first; they match exact types only, so an int field uses IntegerTypeAdapter while
        // an Integer field falls through to INTEGER_FACTORY.
        builder.registerTypeAdapter(String.class,new StringTypeAdapter());
        builder.registerTypeAdapter(int.class, new IntegerTypeAdapter());
        builder.registerTypeAdapter(float.class, new FloatTypeAdapter());
        builder.registerTypeAdapter(double.class, new DoubleTypeAdapter());
        builder.registerTypeAdapter(long.class, new LongTypeAdapter());
        return builder.create();
    }

    private static TypeAdapter<Number> newDoubleAdapter(boolean serializeSpecialFloatingPointValues) {
        // true returns Gson's own DOUBLE adapter; false builds one that reads JSON null as null,
        // otherwise nextDouble, and on write rejects NaN or infinite values before writing.
        if (serializeSpecialFloatingPointValues) {
            return TypeAdapters.DOUBLE;
        }
        return new TypeAdapter<Number>() {
            @Override
            public Number read(JsonReader in) throws IOException {
                return readDouble(in);
            }
            @Override
            public void write(JsonWriter out, Number value) throws IOException {
                writeDouble(out, value);
            }
            public Double readDouble(JsonReader in)throws IOException{
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                return in.nextDouble();
            }
            public void writeDouble(JsonWriter out,Number value)throws IOException{
                if (value == null) {
                    out.nullValue();
                } else {
                    double doubleValue = value.doubleValue();
                    checkValidDouble(doubleValue);
                    // Writes the original Number rather than its double conversion, so an Integer
                    // 3 is written as 3, not 3.0.
                    out.value(value);
                }
            }
        };
    }

    private static void checkValidDouble(double value) {
        // NaN and both infinities have no JSON literal, so writing one throws
        // IllegalArgumentException with a message naming the builder option that allows them.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new IllegalArgumentException(value + " is not a valid double value as per JSON specification. To "
                    + "override this behavior, use GsonBuilder.serializeSpecialFloatingPointValues() method.");
        }
    }

    private static TypeAdapter<Number> newFloatAdapter(boolean serializeSpecialFloatingPointValues) {
        if (serializeSpecialFloatingPointValues) {
            return TypeAdapters.FLOAT;
        }
        return new TypeAdapter<Number>() {
            @Override
            public Number read(JsonReader in) throws IOException {
                return readFloat(in);
            }
            @Override
            public void write(JsonWriter out, Number value) throws IOException {
                writeFloat(out, value);
            }

            public Float readFloat(JsonReader in)throws IOException{
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                // Reads a double and narrows it, so a value such as 3.4e39, beyond float range,
                // becomes Infinity instead of failing.
                return (float) in.nextDouble();
            }
            public void writeFloat(JsonWriter out,Number value)throws IOException{
                if (value == null) {
                    out.nullValue();
                } else {
                    float floatValue = value.floatValue();
                    // The float widens back to double for the check; a Double of 1e39 narrows to
                    // float Infinity here and throws, while in-range values are written from the
                    // original Number.
                    checkValidDouble(floatValue);
                    out.value(value);
                }
            }
        };
    }

    private static TypeAdapter<Number> newLongAdapter(LongSerializationPolicy longSerializationPolicy) {
        // Only the STRING policy reaches the anonymous adapter, which writes longs as quoted
        // strings, 42 becoming "42", and reads with nextLong, which also accepts quoted numbers.
        if (longSerializationPolicy == LongSerializationPolicy.DEFAULT) {
            return TypeAdapters.LONG;
        }
        return new TypeAdapter<Number>() {
            @Override
            public Number read(JsonReader in) throws IOException {
                return readNumber(in);
            }

            @Override
            public void write(JsonWriter out, Number value) throws IOException {
                writeNumber(out, value);
            }
            public Number readNumber(JsonReader in)throws IOException{
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                return in.nextLong();
            }

            public void writeNumber(JsonWriter out, Number value)throws IOException{
                if (value == null) {
                    out.nullValue();
                } else {
                    out.value(value.toString());
                }
            }
        };
    }

    private static TypeAdapter<AtomicLong> newAtomicLongAdapter(final TypeAdapter<Number> longAdapter) {
        return new TypeAdapter<AtomicLong>() {
            @Override
            public AtomicLong read(JsonReader in) throws IOException {
                return readAtomicLong(in);
            }
            @Override
            public void write(JsonWriter out, AtomicLong value) throws IOException {
                writeAtomicLong(out, value);
            }
            public void writeAtomicLong( JsonWriter out,AtomicLong value) throws IOException {
                // value.get() autoboxes to Long, which the Number adapter accepts.
                longAdapter.write(out, value.get());

            }

            public AtomicLong readAtomicLong(JsonReader in) throws IOException {
                // nullSafe wraps this adapter, so a JSON null is handled before this runs and the
                // delegate sees a number token.
                Number value = longAdapter.read(in);
                return new AtomicLong(value.longValue());
            }
        }.nullSafe();
    }

    private static TypeAdapter<AtomicLongArray> newAtomicLongArrayAdapter(
            final TypeAdapter<Number> longAdapter) {
        return new TypeAdapter<AtomicLongArray>() {
            @Override
            public AtomicLongArray read(JsonReader in) throws IOException {
                return  readAtomicLongArray(in);
            }
            @Override
            public void write(JsonWriter out, AtomicLongArray value) throws IOException {
                writeAtomicLongArray(out,value);
            }

            public void writeAtomicLongArray(JsonWriter out,AtomicLongArray value)throws IOException{
                out.beginArray();
                for (int i = 0, length = value.length(); i < length; i++) {
                    longAdapter.write(out, value.get(i));
                }
                out.endArray();
            }
            public AtomicLongArray readAtomicLongArray(JsonReader in) throws IOException{
                // Collects into a list first because the element count is known only at endArray;
                // for example [1,2,3] yields an AtomicLongArray of length 3.
                List<Long> list = new ArrayList<Long>();
                in.beginArray();
                while (in.hasNext()) {
                    long value = longAdapter.read(in).longValue();
                    list.add(value);
                }
                in.endArray();
                int length = list.size();
                AtomicLongArray array = new AtomicLongArray(length);
                for (int i = 0; i < length; ++i) {
                    array.set(i, list.get(i));
                }
                return array;
            }
        }.nullSafe();
    }

}
