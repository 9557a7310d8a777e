/*
 * Sends form, multipart, query-string and download requests through one shared OkHttpClient. Every
 * request merges its parameters in all(): the stored "autoparams" section first, then the token,
 * then the caller's values, so a later key overwrites an earlier one. send() attaches the current
 * tag and routes a non-2xx status, or any exception while reading, to the failure path. It then
 * hands a Runnable to done(), which drops it if the call was cancelled by then. initOkHttpUtil()
 * must run before any request or cancel(), because client is null until then.
 */
package com.k12.student.utils.PTTools;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.k12.student.db.dao.IUser;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import z.db.ShareDB;
import z.frame.LocalCenter;

/**
 * 网络请求：每个请求带上 token 和 "autoparams" 中的参数，结果在主线程回调。
 * errorcode 1001（token 失效）时先广播 999002 回到登录页，再照常回调
 */
public class PTHttpManager {
    /**
     * Shared by every request and by cancel(); it stays null until initOkHttpUtil() assigns it.
     */
    private static OkHttpClient client;
    private static PTHttpManager instance;
    /**
     * Bound to the main looper, so every Runnable passed to done() runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 请求所属页面，cancel() 取消它的请求 */
    public Object tag;

    /**
     * One multipart file part: name is the form field and fileName is the file name sent in the
     * part header.
     */
    public static class PTPostFileModel {
        final String name, fileName;
        final File file;

        public PTPostFileModel(String name, String fileName, File file) {
            this.name = name;
            this.fileName = fileName;
            this.file = file;
        }
    }

    /**
     * Runs on OkHttp's worker thread while the response is open and returns the work to post to
     * the main thread; a thrown exception goes to Fail instead.
     */
    private interface Reply {
        Runnable read(Response res) throws Exception;
    }

    private interface Fail {
        void onError(Call call, Exception e, int id);
    }

    public static void initOkHttpUtil() {
        client = new OkHttpClient();
    }

    /**
     * Lazily created. tag lives on this single shared instance, so each request is tagged with
     * whatever tag holds at the moment it is sent.
     */
    public static PTHttpManager getInstance() {
        if (instance == null) {
            instance = new PTHttpManager();
        }
        return instance;
    }

    /**
     * Copies the queued and running calls into one list, then cancels those whose request tag is
     * the very same object as tag, compared by identity. With tag null nothing is cancelled. A
     * cancelled call's callback is also skipped later by done().
     */
    public void cancel() {
        List<Call> calls = new ArrayList<>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        for (Call c : calls) {
            if (tag != null && c.request().tag() == tag) {
                c.cancel();
            }
        }
    }

    public void postHttpData(String url, PTPostObject params, ObjNetData<?> cb) {
        FormBody.Builder b = new FormBody.Builder();
        // Fields follow all()'s insertion order. For example, autoparams {a=1}, token T and params
        // {a=2} send a=2 then token=T, because the replaced key keeps its first position.
        for (Map.Entry<String, String> e : all(params).entrySet()) {
            b.add(e.getKey(), e.getValue());
        }
        data(new Request.Builder().url(url).post(b.build()), cb);
    }

    public void postHttpData(String url, PTPostObject params, List<PTPostFileModel> files, ObjNetData<?> cb) {
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : all(params).entrySet()) {
            b.addFormDataPart(e.getKey(), e.getValue());
        }
        for (PTPostFileModel f : files) {
            // Every file is sent as application/octet-stream, whatever its real type.
            b.addFormDataPart(f.name, f.fileName, RequestBody.create(MediaType.parse("application/octet-stream"), f.file));
        }
        data(new Request.Builder().url(url).post(b.build()), cb);
    }

    public void getHttpData(String url, PTPostObject params, ObjNetData<?> cb) {
        // For GET, the merged parameters, token included, are appended to the URL query.
        data(new Request.Builder().url(query(url, params)), cb);
    }

    public void downLoadFile(String url, PTPostObject params, final FileCallBack cb) {
        send(new Request.Builder().url(query(url, params)), new Reply() {
            @Override
            public Runnable read(Response res) throws Exception {
                // saveFile runs here on the worker thread while the body is still open; only
                // onResponse is posted to the main thread, with id 0.
                final File f = cb.saveFile(res, 0);
                return new Runnable() {
                    @Override
                    public void run() {
                        cb.onResponse(f, 0);
                    }
                };
            }
        }, new Fail() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cb.onError(call, e, id);
            }
        });
    }

    /**
     * A fresh ShareDB.Sec is loaded on each call, so changes to the stored section apply from the
     * next request on. An empty or null token is left out, and a caller's own "token" entry
     * replaces the stored one.
     */
    private static Map<String, String> all(PTPostObject p) {
        ShareDB.Sec auto = new ShareDB.Sec("autoparams");
        auto.load();
        Map<String, String> m = new LinkedHashMap<>(auto.getAll());
        String token = IUser.Dao.getToken();
        if (!TextUtils.isEmpty(token)) {
            m.put("token", token);
        }
        if (p != null) {
            m.putAll(p.params);
        }
        return m;
    }

    private static HttpUrl query(String url, PTPostObject params) {
        // HttpUrl.get throws on a malformed url on the calling thread, before anything is queued.
        // Query parameters already in url are kept, and the merged ones are appended after them.
        HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : all(params).entrySet()) {
            b.addQueryParameter(e.getKey(), e.getValue());
        }
        return b.build();
    }

    private <T> void data(Request.Builder rb, final ObjNetData<T> cb) {
        send(rb, new Reply() {
            @Override
            public Runnable read(Response res) throws Exception {
                // The body is read and parsed on the worker thread; a read or parse exception
                // reaches cb.onError rather than onResponse.
                final ObjNetData.NetModel<T> m = cb.parse(res.body().string());
                return new Runnable() {
                    @Override
                    public void run() {
                        if (m.getErrorcode() == 1001) {
                            LocalCenter.send(999002, 0, null);
                        }
                        cb.onResponse(m);
                    }
                };
            }
        }, new Fail() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cb.onError(call, e, id);
            }
        });
    }

    private void send(Request.Builder rb, final Reply reply, final Fail fail) {
        // The tag is read here, at send time, not when the callback fires.
        client.newCall(rb.tag(tag).build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                done(call, new Runnable() {
                    @Override
                    public void run() {
                        fail.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                Runnable r;
                // try-with-resources closes the response as soon as read() returns, so a Reply
                // must finish with the body inside read(), not in the Runnable it returns.
                try (Response res = response) {
                    if (!res.isSuccessful()) {
                        // A status such as 404 goes to Fail as IOException("HTTP 404").
                        throw new IOException("HTTP " + res.code());
                    }
                    r = reply.read(res);
                } catch (final Exception e) {
                    r = new Runnable() {
                        @Override
                        public void run() {
                            fail.onError(call, e, 0);
                        }
                    };
                }
                // Success and failure both reach the caller only through done().
                done(call, r);
            }
        });
    }

    private static void done(final Call call, final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The check runs on the main thread just before delivery, so a cancel() that lands
                // after the network reply still suppresses the callback.
                if (!call.isCanceled()) {
                    r.run();
                }
            }
        });
    }
}
