/*
 * Downloads an update APK in the background, shows progress in a notification and opens the
 * package installer when the download finishes. startDownload puts the URL in an Intent extra and
 * starts the service. onStartCommand builds the notification and an UpdateHandler on its own
 * looper, then downloadApk copies the response into a file under a "Qmy" folder on external
 * storage on a worker thread. The worker reports only through handler messages (3 progress, 2
 * finished, 4 failed), and the handler updates the notification, shows toasts, installs and stops
 * the service. The worker and the handler share lastProgress, cancelled and apkFile.
 */
package com.syvivel.qmy.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.syvivel.qmy.R;
import com.syvivel.qmy.activity.MainTabActivity;
import com.syvivel.qmy.push.NotificationHelper;
import com.syvivel.qmy.utils.AppInfo;
import com.syvivel.qmy.utils.AppStorage;
import com.syvivel.qmy.utils.LogUtils;
import com.syvivel.qmy.utils.ToastUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateApkService extends Service {

    /**
     * Key of the extra that carries the download URL from startDownload to onStartCommand.
     */
    public static final String URL_EXTRA = "url";
    private NotificationManager notificationManager;
    private Notification notification;
    private Notification.Builder notificationBuilder;
    private RemoteViews remoteViews;
    private File apkFile = null;
    private UpdateHandler handler;
    /**
     * Checked once per buffer in the copy loop; when true, the loop stops and the partial file is
     * deleted instead of installed.
     */
    private boolean cancelled = false;
    /**
     * Last percentage sent to the handler, which draws this field rather than the message payload.
     */
    private int lastProgress = 0;
    /**
     * One fixed id, so every notify and cancel call targets the same notification.
     */
    private int notificationId = 1234;

    /**
     * Returns silently on a null context; the url is later passed through AppInfo.buildRequestUrl,
     * and its last path segment names the saved file.
     */
    public static void startDownload(Context context, String url) {
        if (context == null)
            return;
        Intent intent = new Intent();
        intent.setClass(context, UpdateApkService.class);
        Bundle b = new Bundle();
        b.putString(URL_EXTRA, url);
        intent.putExtras(b);
        context.startService(intent);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void downloadApk(final String url) {

        // Network and file I/O run on a new thread so the looper thread stays free; results come
        // back only as handler messages.
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(AppInfo.buildRequestUrl(url));
                    HttpResponse response = client.execute(get);
                    // Any status other than 200 is reported as message 4 with the server-error
                    // text and ends the thread before any file is created.
                    if (HttpStatus.SC_OK != response.getStatusLine()
                            .getStatusCode()) {
                        LogUtils.debug(getClass(),
                                "StatusCode:"
                                        + response.getStatusLine()
                                        .getStatusCode());
                        Message msg = handler.obtainMessage(4,
                                ToastUtils.getString(R.string.cm_download_update_file_failed_server_error_tips));
                        handler.sendMessage(msg);
                        return;
                    }
                    HttpEntity entity = response.getEntity();
                    // When the server sends no length this is negative, so the computed progress
                    // stays below zero and no progress messages are posted.
                    long total = entity.getContentLength();
                    InputStream inputStream = entity.getContent();
                    if (inputStream != null) {
                        File dirFile = new File(Environment.getExternalStorageDirectory(), "/Qmy");
                        if (!dirFile.exists() && !dirFile.isDirectory()) {
                            dirFile.mkdir();
                        }

                        // The file name is everything after the last '/', so ".../app-2.apk" is
                        // saved as Qmy/app-2.apk. An existing file with that name is deleted
                        // first, so the download starts from an empty file.
                        apkFile = new File(Environment.getExternalStorageDirectory(),
                                "/Qmy/" + url.substring(url.lastIndexOf("/") + 1));
                        if (apkFile.exists())
                            apkFile.delete();
                        apkFile.createNewFile();

                        BufferedInputStream bis = new BufferedInputStream(
                                inputStream);
                        FileOutputStream fos = new FileOutputStream(apkFile);
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        long count = 0;

                        // Each pass reads up to 1024 bytes, and ch is the count actually read, so
                        // only that many bytes are written.
                        while ((ch = bis.read(buf)) != -1) {
                            if (cancelled) {
                                break;
                            }
                            bos.write(buf, 0, ch);

                            count += ch;
                            // Example: with total 200000 and count 12000, progress is 6. Since
                            // lastProgress is 0, the step is 6, which is at least 5, so 6 is
                            // stored and posted, and the next post needs 11 or more.
                            int progress = (int) ((count / (double) total) * 100);
                            if (progress - lastProgress >= 5) {
                                lastProgress = progress;
                                Message msg = handler.obtainMessage(3, progress);
                                handler.sendMessage(msg);
                            }
                        }

                        bos.flush();
                        bos.close();

                        fos.flush();
                        fos.close();

                        inputStream.close();
                        bis.close();
                    }
                    // If the entity had no content stream, apkFile is still null here, so message
                    // 2 carries null and the handler's instanceof check skips installing.
                    if (!cancelled) {
                        Message msg = handler.obtainMessage(2, apkFile);
                        handler.sendMessage(msg);
                    } else {
                        apkFile.delete();
                    }
                } catch (ClientProtocolException e) {
                    // This path and both broader catches below post message 4 with the generic
                    // failure text, which shows a toast and removes the notification.
                    Message msg = handler.obtainMessage(4,
                            ToastUtils.getString(R.string.cm_download_update_file_failed));
                    handler.sendMessage(msg);
                    e.printStackTrace();
                } catch (IOException e) {
                    Message msg = handler.obtainMessage(4,
                            ToastUtils.getString(R.string.cm_download_update_file_failed));
                    handler.sendMessage(msg);
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage(4,
                            ToastUtils.getString(R.string.cm_download_update_file_failed));
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The handler runs on the looper of the thread that calls onStartCommand, the main
            // thread for a service, so all notification and toast work happens there.
            handler = new UpdateHandler(Looper.myLooper(), this);
            // Without mounted external storage, no notification or download is started and message
            // 5 only shows a toast.
            if (AppStorage.isExternalStorageMounted()) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Intent homeIntent = new Intent(this, MainTabActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(this,
                        0, homeIntent, 0);

                notificationBuilder = new Notification.Builder(this);
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setContentTitle(getString(R.string.cm_app_name) + " "
                        + ToastUtils.getString(R.string.cm_update));
                notificationBuilder.setContentText(ToastUtils.getString(R.string.cm_start_to_download));
                notificationBuilder.setWhen(System.currentTimeMillis());
                notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
                notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
                notification = notificationBuilder.getNotification();

                // When NotificationHelper.isNotOppoDevice() is true, a custom layout with a text
                // view and progress bar replaces the standard content. Otherwise progress appears
                // in the builder's content text.
                if (NotificationHelper.isNotOppoDevice()) {
                    remoteViews = new RemoteViews(getPackageName(),
                            R.layout.update); // 导入布局
                    notification.contentView = remoteViews;
                }

                if (notificationManager != null) {
                    notificationManager.notify(notificationId, notification);
                }
                // Queues a "downloading" toast and a first progress redraw, which shows the
                // current lastProgress because message 3 ignores its argument.
                handler.sendMessage(handler.obtainMessage(0,
                        ToastUtils.getString(R.string.cm_downloading)));
                handler.sendMessage(handler.obtainMessage(3, 0));
                // A null intent, which a restarted sticky service can receive, skips the download.
                if (intent != null) {
                    downloadApk(intent.getStringExtra(URL_EXTRA));
                }
            } else {
                handler.sendMessage(handler.obtainMessage(5,
                        ToastUtils.getString(R.string.cm_sdcard_not_exists_download_tips)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private class UpdateHandler extends Handler {
        private Context context;

        public UpdateHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null)
                return;
            switch (msg.what) {
                case 0: {
                    ToastUtils.showToast(msg.obj.toString());
                }
                break;
                case 2: {
                    // Reset so that a later download starts its five-point steps from zero.
                    lastProgress = 0;
                    notificationManager.cancel(notificationId);
                    if (msg.obj instanceof File) {
                        installApk((File) msg.obj, context);
                    }
                    stopSelf();
                }
                break;
                case 3: {
                    if (NotificationHelper.isNotOppoDevice()) {
                        if (remoteViews != null) {
                            // Both the text and the bar read lastProgress, and the bar's maximum
                            // is 100, so the values are percentages.
                            remoteViews.setTextViewText(R.id.tvProcess,
                                    ToastUtils.getString(R.string.cm_app_name)
                                            + ToastUtils.formatString(R.string.cm_update_and_download_str, new Object[]{lastProgress + "%"}));
                            remoteViews.setProgressBar(R.id.pbDownload, 100, lastProgress,
                                    false);
                            notification.contentView = remoteViews;
                        }
                    } else {
                        if (notificationBuilder != null) {
                            notificationBuilder.setContentText(ToastUtils.formatString(R.string.cm_downloading_percent_str
                                    , new Object[]{lastProgress + "%"}));
                            notification = notificationBuilder.getNotification();
                        }
                    }
                    // Posting again with the same id updates the existing notification in place.
                    if (notificationManager != null)
                        notificationManager.notify(notificationId, notification);
                }
                break;
                case 4: {
                    try {
                        ToastUtils.showToast(msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    notificationManager.cancel(notificationId);
                }
                break;
                case 5: {
                    try {
                        ToastUtils.showToast(msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    private void installApk(File file, Context context) {
        Intent it = new Intent("android.intent.action.VIEW");
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setAction("android.intent.action.VIEW");
        Uri uri = Uri.fromFile(file);

        it.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(it);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
