/*
 * Shows a two-button dialog page; on confirm it asks the server for the latest version and hands
 * any download link to the update service. The request posts the shared public parameters plus a
 * trimmed channel value to the version endpoint. onBefore and onAfter bracket the call with the
 * progress indicator. Only a state 200 reply that carries data closes the page. A network error or
 * a non-200 state shows a toast and leaves the page open for another try.
 */
package com.syvivel.qmy.activity.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvivel.qmy.R;
import com.syvivel.qmy.activity.BaseFragmentActivity;
import com.syvivel.qmy.entity.BaseEntity;
import com.syvivel.qmy.entity.IEntity;
import com.syvivel.qmy.entity.json.VersionEntity;
import com.syvivel.qmy.net.ApiUrls;
import com.syvivel.qmy.net.callback.ResponseCallback;
import com.syvivel.qmy.net.request.ApiRequest;
import com.syvivel.qmy.service.UpdateApkService;
import com.syvivel.qmy.utils.AppInfo;
import com.syvivel.qmy.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 推送弹出层
 */
public class PushDialogActivity extends BaseFragmentActivity {

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.push_dialog);
		((TextView) findViewById(R.id.content)).setText(R.string.cm_push_dialog_msg);
		findViewById(R.id.btn_negative).setOnClickListener(this);
		findViewById(R.id.btn_positive).setOnClickListener(this);
	}

	@Override
	protected void bindData() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btn_negative:
				finish();
				break;
			case R.id.btn_positive:
				requestVersionUpdate();
				break;
		}
	}

	private void requestVersionUpdate() {
		HashMap<String, String> params = BaseEntity.createPublicParams();
		String url = ApiUrls.buildUrl(ApiUrls.BASE_URL, "/no/qmy/getQmyVersion");
		String channel = AppInfo.getChannel().toLowerCase();
		// Drops the first three characters when the lowercased channel is longer than three; for
		// example "abcxyz" is sent as "xyz", while "abc" is sent unchanged.
		channel = !TextUtils.isEmpty(channel) && channel.length() > 3 ? channel.substring(3) : channel;
		params.put("channel", channel);

		new ApiRequest(url, tag, params, new VersionEntity(), 0).build().execute(new ResponseCallback() {
			@Override
			public void onBefore(Request request, int id) {
				showProgress();
			}

			@Override
			public void onResponse(IEntity entity, int id) {
				VersionEntity versionEntity = (VersionEntity) entity;
				if (versionEntity != null) {
					// For a non-200 state, the server's message is shown, or the default failure
					// text when the server gave none.
					if (versionEntity.getState() == 200) {
						if (versionEntity.getData() != null) {
							String versionUrl = versionEntity.getData().getUrl();
							if (!TextUtils.isEmpty(versionUrl)) {
								UpdateApkService.startDownload(PushDialogActivity.this, versionUrl);
							}
							// The page closes even when the link is empty. A 200 reply with null
							// data leaves it open and shows no message.
							finish();
						}
					} else {
						ToastUtils.showOrDefault(versionEntity.getMessage(), R.string.cm_get_version_failure);
					}
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtils.show(R.string.cm_get_version_failure);
			}

			@Override
			public void onAfter(int id) {
				hideProgress();
			}
		});
	}

	/**
	 * 启动推送弹出层
	 */
	public static void start(Activity activity) {
		if (activity == null) {
			return;
		}

		Intent intent = new Intent(activity, PushDialogActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance and removes activities above it,
		// instead of opening a second dialog.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}
	
}
