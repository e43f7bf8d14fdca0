/*
 * Network helpers built mostly on ConnectivityManager and TelephonyManager, reached through
 * MainApplication.getContext() or through a passed Context. The group covers building and reading
 * URL query strings, splitting header values into key/value maps, and reading an HttpEntity body
 * into a String with charset and gzip handling. It also switches Wi-Fi and mobile data, the latter
 * by reflection on the ConnectivityManager's hidden mService. The error helpers check
 * isNetworkAvailable first and then pick a toast, a NetErrDialog or a TextView message.
 */
package com.syvivel.qmy.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.syvivel.qmy.MainApplication;
import com.syvivel.qmy.R;
import com.syvivel.qmy.dialog.NetErrDialog;
import com.syvivel.qmy.utils.LogUtils;
import com.syvivel.qmy.utils.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;

/**
 * Used to process the network related operation
 */
public final class NetworkUtils {

    /** 根据baseUrl和参数拼出完整的url **/
    public static String buildUrlWithParams(String baseUrl, Map<String, String> params) {
        // A null baseUrl or an empty or null map returns baseUrl as it is, including null.
        if (baseUrl == null || params == null || params.isEmpty()) {
            return baseUrl;
        }
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        Set<String> keys = params.keySet();
        // Uri.Builder encodes each value and appends it after any query already in baseUrl. For
        // example, base?a=1 with {b: "x y"} becomes base?a=1&b=x%20y. Parameter order follows the
        // map's iteration order.
        for (String key : keys) {
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.build().toString();
    }

    /**
     * 将以分号分隔的cookies值存入map
     */
    public static HashMap<String, String> parseHeaders(Header[] allHeaders) {
        // Each header value is split on ";" and each token is split at its first "=". For example
        // "sid=ab=c; Path=/" gives sid to "ab=c" and Path to "/". Tokens without "=", or that
        // start with it, are skipped, and a repeated key keeps the last value seen across all
        // headers.
        HashMap<String, String> headers = new HashMap<String, String>();
        for (Header header : allHeaders) {
            String headerValue = header.getValue();
            StringTokenizer st = new StringTokenizer(headerValue, ";");
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                int idx = token.indexOf("=");
                if (idx > 0) {
                    String key = token.substring(0, idx).trim();
                    String value = token.substring(idx + 1).trim();
                    LogUtils.debug("readHeaders:" + key + " " + value);

                    headers.put(key, value);
                }
            }
        }
        return headers;
    }

    public static void showRequestError() {
        ToastUtils.show(R.string.cm_request_error);
    }

    public static void showNetError(Context context) {
        // 网络已连接但是请求失败
        if(isNetworkAvailable()) {
            ToastUtils.show(R.string.cm_request_error);
        } else {
            // 网络未连接
            NetErrDialog.show(context);
        }
    }

    public static String getActiveNetworkExtraInfo() {
        ConnectivityManager manager = (ConnectivityManager) MainApplication.getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // The literal string "null" is what callers get when there is no active network.
        String name = "null";
        try {
            if (info != null) {
                name = info.getExtraInfo();
            }
            // Reached with a null name only when the active network has no extra info, and the
            // type name is then used. Any exception is swallowed and whatever name held so far is
            // returned.
            if (name == null) {
                name = info.getTypeName();
            }
        } catch (Exception e) {
        }
        return name;
    }

    public static String getProxyHost() {
        String host = "";
        ConnectivityManager manager = (ConnectivityManager) MainApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return host;
        }

        // Only mobile networks can yield a proxy host. Wi-Fi, other types, and a missing or
        // unmatched APN all give "".
        final int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            // No proxy
            return host;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            final String apnName = info.getExtraInfo();
            if (TextUtils.isEmpty(apnName)) {
                return host;
            }

            final String lowerAPNName = apnName.toLowerCase();
            // Checked in order against the lower-cased APN: names containing cmwap, 3gwap or
            // uniwap map to one fixed host, and ctwap maps to another.
            if (lowerAPNName.indexOf("cmwap") != -1 || lowerAPNName.indexOf("3gwap") != -1
                    || lowerAPNName.indexOf("uniwap") != -1) {
                host = "10.0.0.172";
            } else if (lowerAPNName.indexOf("ctwap") != -1) {
                host = "10.0.0.200";
            }
        }
        return host;
    }


    public static String readEntityToString(HttpEntity entity, String fallbackCharset)
            throws IOException, ParseException {

        if (entity == null) {
            return null;
        }
        String charset = fallbackCharset;
        InputStream inputStream = entity.getContent();
        if (inputStream == null) {
            return "";
        }
        // A length above Integer.MAX_VALUE returns null. An unknown length (negative) falls back
        // to 4096. The length only sets the buffer's starting capacity, and the loop below still
        // reads to the end of the stream.
        if (entity.getContentLength() > Integer.MAX_VALUE) {
            return null;
        }
        int i = (int) entity.getContentLength();
        if (i < 0) {
            i = 4096;
        }
        // Charset precedence: the entity's declared charset, then fallbackCharset, then
        // ISO-8859-1.
        String content_charset = EntityUtils.getContentCharSet(entity);
        if (content_charset != null) {
            charset = content_charset;
        }
        if (charset == null) {
            charset = "ISO-8859-1";
        }
        Header encoding = entity.getContentEncoding();
        if (encoding != null) {
            String v = encoding.getValue();
            // Decompresses only when the Content-Encoding value contains "gzip"; any other
            // encoding is read as it is.
            if (!TextUtils.isEmpty(v) && v.contains("gzip")) {
                inputStream = new GZIPInputStream(inputStream);
            }
        }
        final Reader reader = new InputStreamReader(inputStream, charset);
        final CharArrayBuffer buffer = new CharArrayBuffer(i);
        try {
            char[] tmp = new char[1024];
            int l;
            while ((l = reader.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);
            }
        } finally {
            reader.close();
        }
        return buffer.toString();
    }

    public static String readEntityDefaultCharset(HttpEntity entity) throws IOException, ParseException {
        // Passing null means the entity's own charset or ISO-8859-1 is used.
        return readEntityToString(entity, null);
    }


    /**
     * 判断是否有已连接的网络
     */
    public static boolean isNetworkConnected() {
        Context context = MainApplication.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        return info != null && info.isConnected();
    }

    /**
     * 判断当前wifi是否已连接
     */
    public static boolean isWifiConnected() {
        Context context = MainApplication.getContext();
        return isWifiNetworkConnected(context);
    }

    /**
     * 打开或关闭wifi
     *
     * @param context
     * @param enabled
     * @return 设置前是否连接了wifi
     */
    public static boolean setWifiEnabled(Context context, boolean enabled) {
        // Compares the connected state, not the enabled state, with the request, so asking to
        // enable while the radio is on but unconnected still calls setWifiEnabled(true). The
        // return value is the connected state from before the change.
        boolean wifiState = isWifiConnected();
        if (wifiState == !enabled) {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiMgr.setWifiEnabled(enabled);
        }
        return wifiState;
    }

    /**
     * 打开或关闭GPRS
     *
     * @param context
     * @param isEnable true enable, false disable
     */
    public static boolean setMobileDataEnabled(Context context, boolean isEnable) {
        boolean mobileDatastate = isMobileDataEnabled(context);
        // Changes anything only when the current state differs from the request. The only true
        // result comes from the FROYO branch; every other path, including a successful reflective
        // call, returns false.
        if (mobileDatastate == !isEnable) {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO)
                return true;

            try {
                // Reads the hidden mService field, then calls its setMobileDataEnabled(boolean) by
                // reflection. Each reflective failure is printed and ignored.
                Field iConnectivityManagerField = Class.forName(conn.getClass().getName()).getDeclaredField("mService");
                iConnectivityManagerField.setAccessible(true);
                Object iConnectivityManager = iConnectivityManagerField.get(conn);
                Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
                Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled",
                        Boolean.TYPE);
                setMobileDataEnabledMethod.setAccessible(true);
                setMobileDataEnabledMethod.invoke(iConnectivityManager, isEnable);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 判断当前GPRS是否打开
     *
     * @param context
     * @return true打开，false未打开
     */
    public static boolean isMobileDataEnabled(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            // Same reflective path as setMobileDataEnabled, but with the getter. Any failure
            // listed below falls through to false.
            Field iConnectivityManagerField = Class.forName(conn.getClass().getName()).getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManager = iConnectivityManagerField.get(conn);
            Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
            Method getMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            return (Boolean) getMobileDataEnabledMethod.invoke(iConnectivityManager);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 判断当前是否飞行模式中
     *
     * @param context
     * @return true飞行模式，false非飞行模式
     */
    public static boolean isAirplaneModeOn(Context context) {
        String airPlaneMode = Settings.System.getString(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON);
        // The setting is stored as a string, and "1" means airplane mode is on.
        return airPlaneMode.equals("1");
    }

    /**
     * 判断wifi网络是否已连接
     *
     * @param context
     */
    public static boolean isWifiNetworkConnected(Context context) {

        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (info == null) {
            return false;
        }

        // WIFI 连通的状态常量：
        String wifiStateConnected = "CONNECTED";

        // Matches NetworkInfo.State.CONNECTED by its name; any other state, such as CONNECTING,
        // counts as not connected.
        if (wifiStateConnected.equalsIgnoreCase(info.getState().toString())) {
            return true;
        }
        return false;
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkAvailable() {
        Context context = MainApplication.getContext();

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as unavailable.
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取NetworkInfo对象
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * 在GPRS的情况下
     *
     * @return CMNET或CMWAP
     */
    public static String getNetworkType() {
        String netType = "NULL";
        ConnectivityManager manager = (ConnectivityManager) MainApplication.getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        if (null == info) {
            return netType;
        }

        int nType = info.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            // On mobile, only an APN of exactly "cmnet" gives "CMNET" and any other, or none, gives
            // "CMWAP". WIFI gives "WIFI", and other types keep "NULL".
            String apn = info.getExtraInfo();
            if (apn != null && apn.toLowerCase(Locale.getDefault()).equals("cmnet")) {
                netType = "CMNET";
            } else {
                netType = "CMWAP";
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = "WIFI";
        }
        return netType;

    }

    /**
     * 从url中获取指定key的参数
     *
     * @param url
     * @param key
     */
    public static String getQueryParameter(String url, String key) {
        String value = "";
        // If the url has no "?", indexOf returns -1, so the whole url is treated as the query. For
        // example "a?x=1&y=2" with key "y" gives "2".
        String query = url.substring(url.indexOf("?") + 1);
        String[] keyValues = query.split("&");
        for (String kv : keyValues) {
            // Takes the first pair whose name is key. The value is not URL-decoded, and "" means
            // no match.
            if (kv.startsWith(key + "=")) {
                value = kv.substring(key.length() + 1);
                break;
            }
        }

        return value;
    }

    /**
     * 获取运营商的代码，如果需要名称请用{@code getNetworkOperatorName}
     */
    public static String getNetworkOperatorCode() {
        Context context = MainApplication.getContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // Returns the operator code as TelephonyManager reports it; "" only when the service
            // is missing.
            return tm.getNetworkOperator();
        }
        return "";
    }

    public static String getNetworkOperatorName() {
        Context context = MainApplication.getContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            return tm.getNetworkOperatorName();
        }
        return "";
    }

    public static void showEmptyOrErrorText(TextView textView) {
        if (textView != null) {
            // With a connection the reload prompt is shown, and without one the request-error text
            // is shown. A null TextView is ignored.
            if (NetworkUtils.isNetworkAvailable()) {
                textView.setText(R.string.cm_empty_failed_reload);
            } else {
                textView.setText(R.string.cm_request_error);
            }
        }
    }
}
