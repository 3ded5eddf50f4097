/*
 * One shared OkHttpClient sends every upload asynchronously, and one main-looper Handler brings
 * each outcome back to the main thread, so listeners may touch views. The request carries the
 * stored login token as a user_token header when there is one. The body is parsed as ApiResponse
 * of String; only a success with non-null data counts as loaded, and a network error, an
 * unparseable or empty body, or an unsuccessful answer all end in onFailed.
 */
package com.zallavio.chengjiao.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallavio.chengjiao.Constants;
import com.zallavio.chengjiao.User;
import com.zallavio.chengjiao.api.ApiResponse;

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

/**
 * Uploads one file to the server (api/upload, multipart) and hands the path the server stored it
 * under, with the caller's tag, to the listener on the main thread.
 */
public class UploadImageUtils {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void upload(String path, ImageLoadingListener listener, String tag) {
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request.Builder request = new Request.Builder().url(Constants.SERVER_URL + "api/upload").post(body);
        // The login info is checked before its token, so a signed-out user uploads without the
        // header.
        if (User.get().getStoreLoginInfo() != null && User.get().getStoreLoginInfo().getToken() != null) {
            request.header("user_token", User.get().getStoreLoginInfo().getToken());
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                APPLogger.e("upload", "failed: " + e);
                handler.post(listener::onFailed);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ApiResponse<String> result = null;
                try {
                    // Gson parse errors are RuntimeExceptions, and an empty body parses to null,
                    // so either case leaves result null and ends in onFailed.
                    result = new Gson().fromJson(response.body().string(), new TypeToken<ApiResponse<String>>() {}.getType());
                } catch (RuntimeException e) {
                    APPLogger.e("upload", "bad answer: " + e);
                }
                if (result != null && result.isSuccess() && result.getData() != null) {
                    String url = result.getData();
                    // tag comes back unchanged, so a caller running several uploads can tell the
                    // answers apart.
                    handler.post(() -> listener.onLoaded(url, tag));
                } else {
                    handler.post(listener::onFailed);
                }
            }
        });
    }

    public interface ImageLoadingListener {
        void onLoaded(String url, String tag);

        void onFailed();
    }
}
