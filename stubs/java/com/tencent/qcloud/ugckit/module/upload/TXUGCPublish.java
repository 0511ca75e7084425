/*
 * Stand-in for the video cloud upload module's TXUGCPublish (UGCKit's client for the video cloud,
 * whose servers can't be had): publishVideo posts the signature, the video and the cover as a
 * multipart form to the app API's v1/vod/upload (the stand-in server), reports the bytes sent, and
 * reports the server's answer ({code, message, videoId, videoURL, coverURL}) as the result. The
 * listener is called on the main thread.
 */
package com.tencent.qcloud.ugckit.module.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mx.welvilor.network.ApiUrls;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Source;

public class TXUGCPublish {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String userId;
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;
    private Call call;

    /**
     * The context is ignored in this stub, unlike the library's TXUGCPublish, which uses it for
     * its own upload work.
     */
    public TXUGCPublish(Context context, String userId) {
        this.userId = userId;
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /** PUBLISH_RESULT_OK when the upload started; the result comes through the listener. */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        File video = param.videoPath == null ? null : new File(param.videoPath);
        if (param.signature == null || param.signature.isEmpty() || video == null || !video.isFile()) {
            return TXUGCPublishTypeDef.PUBLISH_RESULT_INVALID_PARAM;
        }
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("signature", param.signature)
                .addFormDataPart("userId", userId == null ? "" : userId)
                .addFormDataPart("video", video.getName(), RequestBody.create(video, MediaType.get("video/mp4")));
        File cover = param.coverPath == null ? null : new File(param.coverPath);
        if (cover != null && cover.isFile()) {
            form.addFormDataPart("cover", cover.getName(), RequestBody.create(cover, MediaType.get("image/jpeg")));
        }
        Request request = new Request.Builder().url(ApiUrls.getBaseUrl() + "v1/vod/upload")
                .post(new Progress(form.build())).build();
        call = CLIENT.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                complete(failed(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                TXUGCPublishTypeDef.TXPublishResult result;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    JSONObject answer = new JSONObject(text);
                    result = new TXUGCPublishTypeDef.TXPublishResult();
                    result.retCode = answer.optInt("code", TXUGCPublishTypeDef.PUBLISH_RESULT_UPLOAD_FAILED);
                    result.descMsg = answer.optString("message");
                    result.videoId = answer.optString("videoId");
                    result.videoURL = answer.optString("videoURL");
                    result.coverURL = answer.optString("coverURL");
                } catch (Exception e) {
                    result = failed(e.getMessage());
                }
                complete(result);
            }
        });
        return TXUGCPublishTypeDef.PUBLISH_RESULT_OK;
    }

    /** Stops a running upload; its result then reports a failure. */
    public void canclePublish() {
        if (call != null) {
            call.cancel();
        }
    }

    private static TXUGCPublishTypeDef.TXPublishResult failed(String message) {
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_UPLOAD_FAILED;
        result.descMsg = message;
        return result;
    }

    private void complete(TXUGCPublishTypeDef.TXPublishResult result) {
        main.post(() -> {
            if (listener != null) {
                listener.onPublishComplete(result);
            }
        });
    }

    /** The form, reporting the bytes written as it is sent. */
    private final class Progress extends RequestBody {
        private final RequestBody body;

        Progress(RequestBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            long total = buffer.size();
            long sent = 0;
            try (Source source = buffer) {
                while (sent < total) {
                    long chunk = Math.min(64 * 1024, total - sent);
                    sink.write(source, chunk);
                    sent += chunk;
                    long done = sent;
                    main.post(() -> {
                        if (listener != null) {
                            listener.onPublishProgress(done, total);
                        }
                    });
                }
            }
        }
    }
}
