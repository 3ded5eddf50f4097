/*
 * Builds Retrofit service proxies that share one OkHttp client and keeps one Retrofit per base
 * URL. getInstance lazily creates the singleton, whose constructor builds the shared client;
 * create then builds or reuses the Retrofit for a URL and returns the requested service. The
 * client adds JSON headers and a login token to requests, logs request bodies while debug is on
 * and caches responses on disk.
 */
package com.zallavio.chengjiao.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.zallavio.chengjiao.App;
import com.zallavio.chengjiao.User;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * The request interceptor reads this on every request, but the body-logging interceptor is
     * only added if this is true when the shared client is built, so setDebug must run before the
     * first getInstance to leave it out.
     */
    private static boolean debug = true;
    /**
     * Static, so one client with one disk cache serves every Retrofit this class builds.
     */
    private static OkHttpClient mOkHttpClient;
    private HashMap<String, Retrofit> mRetrofits;

    private static volatile RetrofitClient instance = null;

    /**
     * The volatile field lets callers that see a non-null instance skip the lock, and the second
     * check inside the lock stops two callers that both saw null from each building one.
     */
    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    private RetrofitClient() {
        mRetrofits = new HashMap<>();
        initOkHttpClient();
    }

    public static void setDebug(boolean debug) {
        RetrofitClient.debug = debug;
    }

    public Retrofit createRetrofit(String baseUrl) {
        //添加对int类型的解析
        GsonBuilder builder = new GsonBuilder();
        // Registered for primitive int only, so boxed Integer fields keep Gson's default handling.
        // Numbers and strings are both read as text and parsed: "42" and 42 give 42, while "abc"
        // or 3.5 fail parseInt and become 0.
        builder.registerTypeAdapter(int.class, new TypeAdapter<Integer>() {
            @Override
            public Integer read(JsonReader reader) throws IOException {
                JsonToken jsonToken = reader.peek();
                switch (jsonToken) {

                    case NUMBER:
                    case STRING:
                        String result = reader.nextString();
                        try {
                            return Integer.parseInt(result);
                        } catch (NumberFormatException e) {
                            return 0;

                        }
                    case NULL:
                        reader.nextNull();

                        return null;
                    default:
                        throw new JsonSyntaxException("Expecting number, got: " + jsonToken);
                }
            }

            @Override
            public void write(JsonWriter jsonWriter, Integer value) throws IOException {

            }
        });
        Gson gson = builder.create();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * The first call for a base URL builds and stores its Retrofit; later calls reuse it with the
     * same Gson and converter setup.
     */
    public <T> T create(String baseUrl, Class<T> classz) {
        if (!mRetrofits.containsKey(baseUrl)) {
            mRetrofits.put(baseUrl, createRetrofit(baseUrl));
        }
        return mRetrofits.get(baseUrl).create(classz);
    }

    /**
     * Builds the shared client at most once; it locks on OkHttpClient.class and rechecks inside
     * the lock so concurrent callers reuse the first client built.
     */
    private void initOkHttpClient() {
        if (mOkHttpClient == null) {
            synchronized (OkHttpClient.class) {
                if (mOkHttpClient == null) {
                    File sdcache = new File(App.getInstance().getCacheDir(), "HttpCache");
                    // 100 * 1024 * 1024 = 104,857,600 bytes, which still fits in int arithmetic
                    // before widening to long.
                    long cacheSize = 100 * 1024 * 1024;  // 100 MiB

                    Cache cache = new Cache(sdcache, cacheSize);

                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .cache(cache);

                    // Added before the logging interceptor below, and application interceptors run
                    // in the order added, so the logged request already carries these headers and
                    // the token.
                    builder.addInterceptor(chain -> {
                        // header replaces any Content-Type or Accept already on the request, while
                        // the token below uses addHeader, which appends.
                        Request.Builder build = chain.request().newBuilder()
                                .header("Content-Type", "application/json")
                                .header("Accept", "application/json");

                        //如果user执行了登录操作，则在此加入request header token
                        if(User.get().getStoreLoginInfo() != null
                                && User.get().getStoreLoginInfo().getToken() != null){
                            // The token is sent only when the stored login info and its token are
                            // both non-null, and it is read from User on each request rather than
                            // when the client is built.
                            build.addHeader("user_token", User.get().getStoreLoginInfo().getToken());
                        }

                        Request newRequest = build.build();
                        String method = newRequest.method();
                        // Used only to render form fields for the debug log; the request that is
                        // sent is not changed.
                        JSONObject jsonObject = new JSONObject();
                        if ("POST".equals(method) || "PUT".equals(method)) {
                            if (newRequest.body() instanceof FormBody) {
                                FormBody body = (FormBody) newRequest.body();
                                if (body != null) {
                                    for (int i = 0; i < body.size(); i++) {
                                        try {
                                            jsonObject.put(body.name(i), body.encodedValue(i));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                if (debug) {
                                    Log.e("kzg", "request:" + String.format("发送请求 %s on %s  %nRequestParams:%s%nMethod:%s", newRequest.url(), chain.connection(), jsonObject.toString(), newRequest.method()));
                                }
                            } else {
                                // Non-form bodies are serialized into this separate buffer and
                                // read as UTF-8 for the log, while chain.proceed still sends the
                                // body itself.
                                Buffer requestBuffer = new Buffer();
                                if (newRequest.body() != null) {
                                    newRequest.body().writeTo(requestBuffer);
                                    String params = requestBuffer.readUtf8();
                                    if (debug) {
                                        Log.e("kzg", "request:" + String.format("发送请求 %s on %s  %nRequestParams:%s%nMethod:%s", newRequest.url(), chain.connection(), params, newRequest.method()));
                                    }
                                }
                            }
                        } else {
                            if (debug) {
                                Log.e("kzg", "request:" + String.format("发送请求 %s on %s%nMethod:%s", newRequest.url(), chain.connection(), newRequest.method()));
                            }
                        }

                        return chain.proceed(newRequest);

                    });


                    if (debug) {
                        // 创建一个Log拦截器
                        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
                        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                        // 添加Log拦截器
                        builder.addInterceptor(logInterceptor);

                    }

                    // Failed connections are retried, any system proxy setting is bypassed, and
                    // connecting gives up after 15 seconds; read and write timeouts keep OkHttp's
                    // defaults.
                    mOkHttpClient = builder
                            .retryOnConnectionFailure(true)
                            .proxy(Proxy.NO_PROXY)
                            .connectTimeout(15L, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }

    private static class TrustAllCertsManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
