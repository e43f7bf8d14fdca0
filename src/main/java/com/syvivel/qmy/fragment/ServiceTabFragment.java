/*
 * Service tab with a version-check row that asks the server for the newest app version for this
 * build's channel and, when it is newer, offers to download it. checkVersion sends the public
 * params plus a shortened channel, shows loading around the request, and compares the returned
 * version number with AppInfo.getVersionCode. A newer version opens a yes/no dialog whose yes
 * button starts UpdateApkService with the returned url. A result with request code 102 and
 * RESULT_OK reopens MainTabActivity on the tab_me tab.
 */
package com.syvivel.qmy.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvivel.qmy.R;
import com.syvivel.qmy.activity.MainTabActivity;
import com.syvivel.qmy.dialog.ConfirmDialog;
import com.syvivel.qmy.entity.BaseEntity;
import com.syvivel.qmy.entity.IEntity;
import com.syvivel.qmy.entity.json.VersionEntity;
import com.syvivel.qmy.gson.StatusCodes;
import com.syvivel.qmy.net.ApiUrls;
import com.syvivel.qmy.net.callback.ResponseCallback;
import com.syvivel.qmy.net.request.ApiRequest;
import com.syvivel.qmy.service.UpdateApkService;
import com.syvivel.qmy.utils.AppInfo;
import com.syvivel.qmy.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.Request;

public class ServiceTabFragment extends BaseFragment {

    public static ServiceTabFragment newInstance() {
        ServiceTabFragment fragment = new ServiceTabFragment();
        // The argument bundle is empty. It is set so that getArguments is not null.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments() {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated directly with attachToRoot false, unlike the other fragments, which use
        // inflateLayout.
        View rootView = inflater.inflate(R.layout.fragment_tab_service, container, false);
        rootView.findViewById(R.id.linear_check_version).setOnClickListener(this);
        return rootView;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_check_version:
                checkVersion();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            MainTabActivity.start(getActivity(), R.id.tab_me);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns without a dialog if the fragment is detached or its activity is finishing, since the
     * response may arrive after the user has left.
     */
    private void showUpdateDialog(final String url) {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ConfirmDialog confirmDialog = ConfirmDialog.create(activity);
        confirmDialog.setMessage(R.string.update_new_version_tips);
        confirmDialog.setPositiveButton(R.string.cm_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The download starts with the activity captured when the dialog was built.
                UpdateApkService.startDownload(activity, url);
            }
        });
        confirmDialog.setNegativeButton(R.string.cm_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        confirmDialog.setCancelable(true);
        confirmDialog.show();
    }

    private void checkVersion() {
        HashMap<String, String> params = BaseEntity.createPublicParams();
        String url = ApiUrls.buildUrl(ApiUrls.BASE_URL, "/no/qmy/getQmyVersion");
        // Example: a channel of "ABCxyz" becomes "abcxyz" and then "xyz". A channel of exactly
        // three characters becomes an empty string.
        String channel = AppInfo.getChannel().toLowerCase();
        // the server expects the channel without its first three characters
        if (!TextUtils.isEmpty(channel) && channel.length() >= 3) {
            channel = channel.substring(3);
        }
        params.put("channel", channel);
        new ApiRequest(url, tag, params, new VersionEntity(), 0).build().execute(new ResponseCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                ToastUtils.show(R.string.cm_get_version_failure);
            }

            @Override
            public void onBefore(Request request, int id) {
                // The loading indicator shown here is hidden again in onAfter.
                showLoading();
            }

            @Override
            public void onResponse(IEntity result, int id) {
                VersionEntity bean = (VersionEntity) result;
                if (bean == null) {
                    return;
                }
                // Any state other than CODE_SUCCESS, a null entity or null data ends without
                // feedback.
                if (bean.getState() == StatusCodes.CODE_SUCCESS) {
                    VersionEntity.VersionBean data = bean.getData();
                    if (data == null) {
                        return;
                    }
                    int version = data.getVersion();
                    // Example: with installed code 12, a server version of 12 shows the up-to-date
                    // toast, while 13 opens the dialog if the url is non-empty.
                    if (AppInfo.getVersionCode() >= version) {
                        ToastUtils.show(R.string.version_is_latest_tips);
                        return;
                    }
                    String url = data.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    showUpdateDialog(url);
                }
            }

            @Override
            public void onAfter(int id) {
                hideLoading();
            }
        });
    }

}
