// Replacement for Fast Android Networking (not served by any registry here): each post is handed on
// to OkHttp, sent off the main thread, and its listener is called on the main thread.
package com.androidnetworking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AndroidNetworking {
    private static OkHttpClient defaultClient;

    /**
     * The context is not used and may be null, as build() passes it; Fast Android Networking uses
     * the context to give its default client a disk cache.
     */
    public static void initialize(Context context) {
        if (defaultClient == null) {
            defaultClient = new OkHttpClient();
        }
    }

    public static PostRequestBuilder post(String url) {
        return new PostRequestBuilder(url);
    }

    public static class PostRequestBuilder {
        private final String url;
        private String contentType;
        private byte[] body = new byte[0];
        private Object tag;
        private OkHttpClient client;

        PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] body) {
            this.body = body;
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        /**
         * The priority is ignored here, unlike Fast Android Networking, where it orders requests
         * in the library's own executor. Every call goes to OkHttp's dispatcher in the order it
         * was enqueued.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            Request request = new Request.Builder().url(url).tag(tag)
                    .post(RequestBody.create(contentType == null ? null : MediaType.parse(contentType), body))
                    .build();
            if (client == null) {
                initialize(null);
                client = defaultClient;
            }
            return new ANRequest(client, request);
        }
    }

    public static class ANRequest {
        private final OkHttpClient client;
        private final Request request;

        ANRequest(OkHttpClient client, Request request) {
            this.client = client;
            this.request = request;
        }

        public void getAsString(final StringRequestListener listener) {
            final Handler main = new Handler(Looper.getMainLooper());
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new ANError(0, null, "connectionError: " + e));
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    final int code = response.code();
                    final String text;
                    try {
                        text = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    } finally {
                        response.close();
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code >= 200 && code < 300) {
                                listener.onResponse(text);
                            } else {
                                listener.onError(new ANError(code, text, "responseFromServerError"));
                            }
                        }
                    });
                }
            });
        }
    }
}
