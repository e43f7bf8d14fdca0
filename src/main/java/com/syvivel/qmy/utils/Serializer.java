/*
 * Turns a Serializable object graph into a String through Java serialization, and back again.
 * ISO-8859-1 maps each byte to one char, so every byte value survives the round trip. Failures are
 * logged, and serialize then returns "" while deserialize returns null.
 */
package com.syvivel.qmy.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Serializer {
    private static final String TAG = "SerializeTools";

    /**
     * 序列化
     */
    public static String serialize(Object object) {
        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);

            byte[] bytes = baos.toByteArray();

            oos.flush();
            oos.close();
            return new String(bytes, "ISO-8859-1");

        } catch (IOException e) {
            LogUtils.error(TAG, "IOException", e);
        }
        return "";
    }

    /**
     * 反序列化
     */
    public static Object deserialize(String objectStr) {
        try {
            // Must match the charset used in serialize; another charset could change byte values
            // above 127 and break the stream header.
            byte[] bytes = objectStr.getBytes("ISO-8859-1");
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            Object object = ois.readObject();
            ois.close();
            bais.close();

            return object;

        } catch (Exception e) {
            LogUtils.error(TAG, "Exception", e);
        }

        return null;
    }
}
