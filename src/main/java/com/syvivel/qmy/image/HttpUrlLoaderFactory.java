/*
 * Lets Glide fetch GlideUrl models over the given OkHttpClient. The loader creates one
 * HttpStreamFetcher per load; loadData runs the request synchronously and returns the body stream,
 * cleanup closes that body, and cancel aborts the call in flight.
 */
package com.syvivel.qmy.image;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Glide的网络图片加载器，通过给定的OkHttpClient下载图片
 */
public class HttpUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

    private final OkHttpClient client;

    public HttpUrlLoaderFactory(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
        // The loader keeps no state of its own; every fetcher shares the factory's client.
        return new ModelLoader<GlideUrl, InputStream>() {
            @Override
            public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
                return new HttpStreamFetcher(client, model);
            }
        };
    }

    /**
     * Nothing to release: the factory only keeps a reference to the client it was given.
     */
    @Override
    public void teardown() {
    }

    /**
     * 下载一张图片，返回响应体的输入流
     */
    private static class HttpStreamFetcher implements DataFetcher<InputStream> {

        private final OkHttpClient client;
        private final GlideUrl url;
        /**
         * volatile because cancel may read it on a thread other than the one running loadData.
         */
        private volatile Call call;
        private ResponseBody body;

        HttpStreamFetcher(OkHttpClient client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            Request.Builder builder = new Request.Builder().url(url.toStringUrl());
            // Headers carried by the GlideUrl are copied onto the request.
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            call = client.newCall(builder.build());
            // execute blocks the calling thread until the response arrives.
            Response response = call.execute();
            body = response.body();
            if (!response.isSuccessful()) {
                // The body is closed before throwing so a failed response does not keep its
                // connection.
                body.close();
                throw new IOException("Request failed with code: " + response.code());
            }
            // The stream stays open after returning; Glide reads it and then calls cleanup, which
            // closes the body.
            return body.byteStream();
        }

        @Override
        public void cleanup() {
            if (body != null) {
                body.close();
            }
        }

        @Override
        public String getId() {
            // The url's cache key identifies this data in Glide's caches.
            return url.getCacheKey();
        }

        @Override
        public void cancel() {
            // Copied to a local so the null check and cancel see the same call.
            Call current = call;
            if (current != null) {
                current.cancel();
            }
        }
    }
}
