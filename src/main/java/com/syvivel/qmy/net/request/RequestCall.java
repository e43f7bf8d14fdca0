/*
 * Runs one prepared request asynchronously on HttpManager's client and delivers the outcome to a
 * ResponseCallback on the main thread. onBefore runs on the caller's thread, and OkHttp's thread
 * checks the status and parses the body with the entity. A Runnable posted under the request's tag
 * then calls onResponse or onError, followed by onAfter, unless the call was cancelled by then.
 */
package com.syvivel.qmy.net.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.syvivel.qmy.entity.IEntity;
import com.syvivel.qmy.net.HttpManager;
import com.syvivel.qmy.net.callback.ResponseCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 由ApiRequest.build()生成，在共享的client上异步执行，结果回到主线程
 */
public class RequestCall {

    /**
     * One main-looper handler is shared by every call, so removeCallbacks can drop posted results
     * for any request by tag.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final Request request;
    private final IEntity entity;
    private final int id;

    /**
     * Package-private: instances come from ApiRequest.build.
     */
    RequestCall(Request request, IEntity entity, int id) {
        this.request = request;
        this.entity = entity;
        this.id = id;
    }

    /**
     * 调用方所在线程（主线程）先收到onBefore，然后请求在后台执行。
     * 被HttpManager.cancelRequests取消的请求不再回调。
     */
    public void execute(final ResponseCallback callback) {
        callback.onBefore(request, id);
        HttpManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Also reached when the call is cancelled; the isCanceled check in sendError then
                // drops it.
                sendError(call, e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A non-2xx status takes the same error path as a parse failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + call.request().url());
                    }
                    // The body is read fully and parsed on OkHttp's thread, so the main thread
                    // does no I/O.
                    final IEntity result = entity.parse(response.body().string());
                    // Posted under the request's tag, so cancelRequests also drops a result that
                    // has left OkHttp's dispatcher but not yet reached the main thread.
                    MAIN_HANDLER.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread, because cancel may arrive after
                            // the post.
                            if (call.isCanceled()) {
                                return;
                            }
                            callback.onResponse(result, id);
                            callback.onAfter(id);
                        }
                    }, call.request().tag(), SystemClock.uptimeMillis());
                } catch (Exception e) {
                    sendError(call, e, callback);
                } finally {
                    // Closed on every path, whether string() consumed the body or an exception
                    // skipped it.
                    response.close();
                }
            }
        });
    }

    private void sendError(final Call call, final Exception e, final ResponseCallback callback) {
        MAIN_HANDLER.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        }, call.request().tag(), SystemClock.uptimeMillis());
    }

    /**
     * 丢弃该tag（同一对象）下已有结果、还未回到主线程的回调
     */
    public static void removeCallbacks(Object tag) {
        // Removes only the runnables posted with this exact token object.
        MAIN_HANDLER.removeCallbacksAndMessages(tag);
    }
}
