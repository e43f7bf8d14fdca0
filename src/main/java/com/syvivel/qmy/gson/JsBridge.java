/*
 * Receives JSON commands from page JavaScript and acts on them: code 0 opens UmengShareActivity
 * with a BaseShareEntity built from a nested data object, and code 1 hands a cookie to
 * LoginManager. Calls count only while pageUrl, kept current through setPageUrl, passes
 * WebViewUtils.isInternalUrl. Each parsed call also overwrites a static callback name and sub-grid
 * flag that other code reads through the static getters, so the last call from any instance wins.
 * The result is true only when a share link or a cookie was found.
 */
package com.syvivel.qmy.gson;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.syvivel.qmy.LoginManager;
import com.syvivel.qmy.R;
import com.syvivel.qmy.activity.UmengShareActivity;
import com.syvivel.qmy.entity.BaseShareEntity;
import com.syvivel.qmy.utils.JsonUtils;
import com.syvivel.qmy.utils.network.WebViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

	public static final String JS_INTERFACE_NAME = "AppInterfaceToJs";

	private static final int CODE_SHARE = 0;
	private static final int CODE_LOGIN = 1;

	private Activity activity;
	private Fragment fragment;
	/**
	 * volatile because runOnAppJs runs on a WebView background thread, not the thread that calls
	 * setPageUrl, so that thread must see the newest URL.
	 */
	private volatile String pageUrl;

	private static final String KEY_CODE = "code";
	private static final String KEY_DATA = "data";

	private static final String KEY_SUB_GRID_POSITION = "setSubGridSelectedPosition";
	private static final String KEY_CALLBACK = "callback";

	/**
	 * Static, so every JsBridge shares these two fields, and each parsed call replaces their
	 * values.
	 */
	private static boolean subGridSelected;
	private static String callbackName;

	public JsBridge(Activity activity, Fragment fragment, String pageUrl) {
		this.activity = activity;
		this.fragment = fragment;
		this.pageUrl = pageUrl;
	}

	/**
	 * js传递的值为{"code":0,"data":"{\"title\":...,\"desc\":...,\"link\":...,\"imgUrl\":...}","setSubGridSelectedPosition":0,"callback":...}
	 */
	@JavascriptInterface
	public boolean runOnAppJs(String jsonStr) {
		boolean hasData = false;
		// Calls from pages that fail isInternalUrl return false before any parsing or state
		// change. pageUrl follows the page shown (setPageUrl from onPageStarted).
		if (!WebViewUtils.isInternalUrl(pageUrl)) {
			return hasData;
		}
		if (TextUtils.isEmpty(jsonStr)) {
			return hasData;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			int code = JsonUtils.getInt(jsonObject, KEY_CODE);
			String data = JsonUtils.getString(jsonObject, KEY_DATA);
			// Both are set before the switch, so they change even for an unknown code or empty
			// data; for example, setSubGridSelectedPosition 0 gives true and 2 gives false.
			callbackName = JsonUtils.getString(jsonObject, KEY_CALLBACK);
			subGridSelected = JsonUtils.getInt(jsonObject, KEY_SUB_GRID_POSITION) == 0;

			switch (code) {
			case CODE_SHARE: // 分享
				if (!TextUtils.isEmpty(data)) {
					// data holds JSON as a string and is parsed a second time; malformed data
					// throws JSONException, which is caught below, and the result stays false.
					JSONObject jsonObject2 = new JSONObject(data);
					String title = JsonUtils.getString(jsonObject2, "title");
					String desc = JsonUtils.getString(jsonObject2, "desc");
					String link = JsonUtils.getString(jsonObject2, "link");
					String imgUrl = JsonUtils.getString(jsonObject2, "imgUrl");
					// Only link is required; title, desc and imgUrl may be empty.
					if (!TextUtils.isEmpty(link)) {
						hasData = true;
						// The activity passed to the constructor takes precedence over the
						// fragment's host activity.
						Activity startActivity = null;
						if (activity != null) {
							startActivity = activity;
						} else if (fragment != null) {
							startActivity = fragment.getActivity();
						}
						UmengShareActivity.start(startActivity, new BaseShareEntity(title, desc, link, imgUrl, R.drawable.ic_launcher));
					}
				}
				break;

			case CODE_LOGIN: // 登录
				if (TextUtils.isEmpty(data)) {
					return false;
				}
				JSONObject jsonObject2 = new JSONObject(data);
				String cookie = JsonUtils.getString(jsonObject2, "qmy_login_cookie");
				if (!TextUtils.isEmpty(cookie)) {
					hasData = true;
					LoginManager.getInstance().setCookie(cookie);
				}

				break;

			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hasData;

	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public static boolean isSubGridSelected() {
		return subGridSelected;
	}

	public static String getCallbackName() {
		return callbackName;
	}

}
