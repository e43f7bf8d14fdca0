/*
 * Shows a push message as a notification with sound. It runs the base filtering and intent
 * resolution, and when that yields an intent, wraps it in an activity PendingIntent and posts it
 * under a random id through NotificationHelper.
 */
package com.syvivel.qmy.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.syvivel.qmy.entity.BasePushEntity;

/**
 * 显示Notification
 */
public class PushNotificationHandler extends PushJumpHandler<BasePushEntity> {

    public PushNotificationHandler(Context context, BasePushEntity entity) {
        super(context, entity);
    }

    @Override
    public void resolveJumpIntent() {
        super.resolveJumpIntent();

        if (jumpIntent == null || entity == null) {
            return;
        }

        // Every push uses request code 0, so with FLAG_UPDATE_CURRENT a later jump intent that
        // matches an earlier one except for extras also updates the extras behind the earlier
        // notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, jumpIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = NotificationHelper.buildNotificationWithSound(context,
                entity.getTitle(), entity.getContent(), pendingIntent, null);
        NotificationHelper.notify(context, notification, null);
    }
}
