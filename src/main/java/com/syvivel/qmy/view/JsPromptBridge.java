/*
 * Keeps named objects. buildScript turns them into a javascript: URL that defines, for each name,
 * a stub object whose methods send a prefixed JSON message through prompt. call parses such a
 * message and invokes, by reflection, a public method with the same name and argument count,
 * returning the result as text. Objects must be added before the script is built, and the owner
 * injects the script again on each page change.
 */
package com.syvivel.qmy.view;

import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 4.2 以下系统的 addJavascriptInterface 不安全：这些版本上 js 接口对象不交给 WebView，
 * 而是注入一段 js，把 window.名称.方法(...) 转成 prompt 调用，再由 onJsPrompt 反射执行对应的 Java 方法。
 */
final class JsPromptBridge {

    /**
     * 是否需要走 prompt 通道（4.2 以下）
     */
    static final boolean NEEDED = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;

    /**
     * The prefix marks this bridge's prompts. Any other prompt message makes call return null and
     * is left to the WebView.
     */
    private static final String PREFIX = "qmy_js_bridge:";

    /**
     * Keeps registration order. Adding a name again replaces the earlier object.
     */
    private final Map<String, Object> objects = new LinkedHashMap<>();

    void add(Object object, String name) {
        objects.put(name, object);
    }

    /**
     * 定义各接口对象的 js；没有接口对象时为 null
     */
    String buildScript() {
        if (objects.isEmpty()) {
            return null;
        }
        // Wrapped in a self-calling function so the script's local names stay out of the page's
        // scope.
        StringBuilder js = new StringBuilder("javascript:(function(){");
        for (Map.Entry<String, Object> entry : objects.entrySet()) {
            String name = entry.getKey();
            // Skips names the page already defines, so repeated injection does not replace
            // existing objects.
            js.append("if(!window.").append(name).append("){var o={};");
            for (String func : methodNames(entry.getValue())) {
                // For name "app", share('a',1) sends
                // prompt("qmy_js_bridge:{\"obj\":\"app\",\"func\":\"share\",\"args\":[\"a\",1]}"),
                // and the string that comes back becomes the stub's return value.
                js.append("o.").append(func).append("=function(){return prompt('").append(PREFIX)
                        .append("'+JSON.stringify({obj:'").append(name).append("',func:'").append(func)
                        .append("',args:Array.prototype.slice.call(arguments)}));};");
            }
            js.append("window.").append(name).append("=o;}");
        }
        return js.append("})();").toString();
    }

    /**
     * 执行 prompt 传来的调用；不是本通道的消息返回 null，否则返回方法的返回值（无返回值或失败时为 ""）
     */
    String call(String message) {
        if (message == null || !message.startsWith(PREFIX)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(message.substring(PREFIX.length()));
            Object target = objects.get(json.getString("obj"));
            String func = json.getString("func");
            JSONArray args = json.optJSONArray("args");
            // A missing args array counts as zero arguments.
            int count = args == null ? 0 : args.length();
            if (target != null) {
                // getMethods includes inherited public methods and has no defined order, so among
                // overloads with the same argument count, whichever comes first is used.
                for (Method method : target.getClass().getMethods()) {
                    Class<?>[] types = method.getParameterTypes();
                    if (!method.getName().equals(func) || types.length != count) {
                        continue;
                    }
                    Object[] values = new Object[count];
                    for (int i = 0; i < count; i++) {
                        values[i] = convert(types[i], args, i);
                    }
                    // String.valueOf turns numbers and booleans into text. A void method gives
                    // null and so returns "".
                    Object result = method.invoke(target, values);
                    return result == null ? "" : String.valueOf(result);
                }
            }
        } catch (Exception e) {
            // Bad JSON, failed conversion or a throwing method all end up here and return "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The opt getters fall back to defaults when a value does not fit: 0 for int and long, NaN for
     * double, false for boolean. JSON null becomes a Java null only for String. Other types
     * receive the raw JSON value.
     */
    private static Object convert(Class<?> type, JSONArray args, int i) {
        if (type == String.class) {
            // optString turns a number into text, so 1 arrives as "1".
            return args.isNull(i) ? null : args.optString(i);
        } else if (type == int.class || type == Integer.class) {
            return args.optInt(i);
        } else if (type == long.class || type == Long.class) {
            return args.optLong(i);
        } else if (type == double.class || type == Double.class) {
            return args.optDouble(i);
        } else if (type == boolean.class || type == Boolean.class) {
            return args.optBoolean(i);
        }
        return args.opt(i);
    }

    /**
     * A set, so overloaded methods get one stub each. Methods declared by Object are left out.
     */
    private static Set<String> methodNames(Object object) {
        Set<String> names = new LinkedHashSet<>();
        for (Method method : object.getClass().getMethods()) {
            if (method.getDeclaringClass() != Object.class) {
                names.add(method.getName());
            }
        }
        return names;
    }
}
