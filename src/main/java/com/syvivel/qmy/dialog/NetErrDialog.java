/*
 * Static helper that shows a ConfirmDialog telling the user there is no network. The positive
 * button closes it and opens the system wireless settings screen; the negative button only closes
 * it.
 */
package com.syvivel.qmy.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.syvivel.qmy.R;

/**
 * 网络未连接提示框：可去系统设置打开网络
 */
public final class NetErrDialog {

    private NetErrDialog() {
    }

    public static void show(final Context context) {
        ConfirmDialog dialog = ConfirmDialog.create(context);
        dialog.setTitle(context.getString(R.string.cm_net_err_title));
        dialog.setMessage(R.string.cm_net_err_msg);
        dialog.setPositiveButton(R.string.cm_net_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed first, so it is gone when the settings screen opens.
                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        dialog.setNegativeButton(R.string.cm_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
