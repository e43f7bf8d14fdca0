/*
 * Builds and posts status bar notifications. The public build methods share one pattern:
 * auto-cancel, current time, the launcher icon, system defaults minus sound, and the default
 * notification sound attached only when asked for and available. The custom variant also installs
 * caller RemoteViews as the content view. notify and showBroadcastNotification post under an id
 * parsed from a numeric string, or drawn at random when none is given. Broadcast notifications
 * wrap the real Intent inside a "com.syvivel.qmy.Click" broadcast limited to this app's package.
 * The remaining helpers cancel notifications, make random ids and compare the device manufacturer
 * against a fixed name.
 */
package com.syvivel.qmy.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.syvivel.qmy.R;
import com.syvivel.qmy.utils.DateTimeUtils;
import com.syvivel.qmy.utils.PackageUtils;

import java.util.Random;

/**
 * 通知栏消息帮助类
 */
public class NotificationHelper {

    /**
     * 弹出通知
     *
     * @param context
     * @param notificationId
     */
    public static void notify(Context context, Notification notification, String notificationId) {
        try {
            // An empty or null notificationId gets a random id from a time-seeded Random, which
            // may be negative. Otherwise the string must be decimal int text: Integer.valueOf
            // throws NumberFormatException, and the catch below then only prints the trace, so
            // nothing is posted.
            int id = 0;
            if (TextUtils.isEmpty(notificationId)) {
                Random random = new Random();
                random.setSeed(System.currentTimeMillis());
                id = random.nextInt();
            } else {
                id = Integer.valueOf(notificationId);
            }

            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // getSystemService can return null, in which case nothing is posted.
            if (mNotificationManager != null) {
                mNotificationManager.notify(id, notification);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 存在有点击事件的通知
     *
     * @param context
     * @param title
     * @param contentText
     * @param intent
     * @param requestCode
     * @param bigViews
     * @return
     */
    public static Notification buildNotification(Context context, String title,
                                                 String contentText, Intent intent, int requestCode,
                                                 RemoteViews bigViews, String uiThreadName) {

        return buildNotificationWithIntent(context, title, contentText, intent, requestCode, bigViews, uiThreadName, true);
    }

    public static Notification buildNotificationWithIntent(Context context, String title,
                                                           String contentText, Intent intent, int requestCode,
                                                           RemoteViews bigViews, String uiThreadName, boolean sound) {

        // A null intent skips the flags and is passed on to PendingIntent.getActivity as is.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // With FLAG_UPDATE_CURRENT, a pending intent already held under the same requestCode and a
        // matching intent gets its extras replaced by this one's, so distinct requestCodes keep
        // separate notifications apart.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return buildCustomNotification(context, title, contentText, pendingIntent, bigViews, uiThreadName, sound);
    }

    public static Notification buildCustomNotification(Context context, String title,
                                                       String contentText, PendingIntent pendingIntent,
                                                       RemoteViews bigViews, String uiThreadName, boolean sound) {
        // Looked up first but attached only when sound is true. DEFAULT_ALL with DEFAULT_SOUND
        // cleared keeps vibration and lights from the system defaults, leaving sound to this field
        // alone.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(contentText)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setTicker(title).build();
        if (sound && uri != null) {
            notification.sound = uri;
        }
        // Installs the caller's RemoteViews as given, even when null.
        notification.contentView = bigViews;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * 会发声的通知栏
     *
     * @param context
     * @param title
     * @param contentText
     * @param pendingIntent
     * @param uiThreadName
     * @return
     */
    public static Notification buildNotificationWithSound(Context context, String title,
                                                          String contentText, PendingIntent pendingIntent, String uiThreadName) {
        return buildTextNotification(context, title, contentText, pendingIntent, uiThreadName, true);
    }

    /**
     * 可配置是否开启声音的的通知栏
     *
     * @param context
     * @param title
     * @param contentText
     * @param pendingIntent
     * @param uiThreadName
     * @param sound
     * @return
     */
    public static Notification buildTextNotification(Context context, String title, String contentText,
                                                     PendingIntent pendingIntent, String uiThreadName, boolean sound) {
        // Returns null instead of a notification when either text is empty, so callers, including
        // buildNotificationWithSound, receive null in that case.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(contentText)) {
            return null;
        }

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Same setup as buildCustomNotification, except that the ticker shows contentText and no
        // custom view is set.
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(contentText)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setTicker(contentText).build();
        if (sound && uri != null) {
            notification.sound = uri;
        }
        return notification;
    }

    public static void showBroadcastNotification(Context context, String notificationId, String title,
                                                 String message,
                                                 Intent intent) {
        // Nothing is shown without a context or a message, though title may be empty. intent must
        // be non-null, because addFlags is called on it unguarded.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        int notifyId = 0;
        if (TextUtils.isEmpty(notificationId)) {
            Random random = new Random();
            random.setSeed(System.currentTimeMillis());
            notifyId = random.nextInt();
        } else {
            // Unlike in notify, this parse is not inside a try, so a non-numeric notificationId
            // throws NumberFormatException to the caller.
            notifyId = Integer.valueOf(notificationId);
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // notifyId doubles as the broadcast request code, so each id gets its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes only the one for a reposted id. setPackage restricts
        // delivery to this app.
        Notification notification = NotificationHelper.buildSimpleNotification(context, title,
                message,
                PendingIntent.getBroadcast(context, notifyId,
                        wrapClickIntent(intent, notificationId).setPackage(context.getPackageName()),
                        PendingIntent.FLAG_UPDATE_CURRENT));

        if (mNotificationManager != null) {
            mNotificationManager.notify(notifyId, notification);
        }
    }

    private static Intent wrapClickIntent(Intent realIntent, String notificationId) {
        // The real intent travels as the realIntent extra. msg_id is added only when an id was
        // given, so a receiver sees no msg_id for randomly numbered notifications.
        Intent intent = new Intent("com.syvivel.qmy.Click");
        intent.putExtra("realIntent", realIntent);
        if (!TextUtils.isEmpty(notificationId)) {
            intent.putExtra("msg_id", notificationId);
        }
        return intent;
    }

    private static Notification buildSimpleNotification(Context context, String title, String contentText, PendingIntent intent) {
        DateTimeUtils.now();
        // Takes only DEFAULT_LIGHTS from the system defaults and sets no sound, so these
        // notifications request neither sound nor vibration.
        Notification notification = new NotificationCompat.Builder(context).setContentTitle(title)
                .setContentText(contentText).setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(intent)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setTicker(contentText).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * 创建Notification点击后，回退历史Activity栈的PendingIntent
     *
     * @param context
     * @param intentCls
     * @param backStack
     * @return
     */
    public static PendingIntent createStackPendingIntent(Context context,
                                                         Class<?> intentCls, Class<?> backStack) {
        // addParentStack queues the parent chain declared for backStack in the manifest before
        // realIntent, so pressing Back from the opened screen walks up that chain.
        Intent realIntent = new Intent(context, intentCls);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack for the Intent
        stackBuilder.addParentStack(backStack);
        stackBuilder.addNextIntent(realIntent);

        // The request code is fixed at 0, so repeated calls for the same intentCls resolve to one
        // PendingIntent, which FLAG_UPDATE_CURRENT refreshes.
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 清除所有Notification
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
    }

    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(notificationId);
        }
    }

    /**
     * 随机产生一个通知id
     *
     * @return
     */
    public static int randomNotificationId() {
        // Yields 0 to Integer.MAX_VALUE - 1 and is never negative, unlike the seeded ids in
        // notify.
        return new Random().nextInt(Integer.MAX_VALUE);
    }

    /**
     * 判断是不是oppo的手机
     *
     * @return true代表不是oppo手机
     */
    public static boolean isNotOppoDevice() {
        String manufacturer = PackageUtils.getManufacturer();
        // Compared ignoring case, so any capitalization of the name matches; a null manufacturer
        // yields true.
        return !"oppo".equalsIgnoreCase(manufacturer);
    }
}
