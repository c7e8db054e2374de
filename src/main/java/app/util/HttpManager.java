/*
 * A lazily created singleton around one OkHttpClient, shared by the whole app. get puts params
 * into the query string and post puts them into a form body. Both first pass the URL through
 * redirect, then go to enqueue, which adds headers, an optional CacheControl and the tag, and
 * starts the call asynchronously. cancelRequest later finds calls by that tag among both queued
 * and running calls. Callbacks run on OkHttp's worker threads, so UI work inside them has to be
 * posted to the main thread.
 */
package app.util;

import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The app's one OkHttp client. Every request carries a tag that cancelRequest matches.
 */
public class HttpManager {
    private static HttpManager instance;
    public final OkHttpClient client = new OkHttpClient();

    /**
     * synchronized so that two threads making the first call still create a single instance.
     */
    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * With the system property sft.api.base set, the url's scheme, host and port are replaced by
     * the base's; path and query stay.
     */
    public static String redirect(String url) {
        // For example, with the property set to an http base on port 8080, an https URL keeps its
        // path and query but takes http, the base's host and port 8080. An empty or missing
        // property leaves the URL unchanged.
        String base = System.getProperty("sft.api.base");
        if (base == null || base.isEmpty()) {
            return url;
        }
        // HttpUrl.get throws IllegalArgumentException when the base or the URL is not a valid http
        // or https URL.
        HttpUrl target = HttpUrl.get(base);
        return HttpUrl.get(url).newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    public void get(String url, Map<String, String> headers, Map<String, String> params, CacheControl cacheControl, Callback callback, Object tag) {
        // addQueryParameter percent-encodes names and values and appends them after any query the
        // URL already has.
        HttpUrl.Builder urlBuilder = HttpUrl.get(redirect(url)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        enqueue(new Request.Builder().url(urlBuilder.build()), headers, cacheControl, callback, tag);
    }

    public void post(String url, Map<String, String> headers, Map<String, String> params, CacheControl cacheControl, Callback callback, Object tag) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // A null value is sent as an empty string because FormBody.Builder.add rejects
                // null.
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        enqueue(new Request.Builder().url(redirect(url)).post(form.build()), headers, cacheControl, callback, tag);
    }

    private void enqueue(Request.Builder builder, Map<String, String> headers, CacheControl cacheControl, Callback callback, Object tag) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces any earlier value with the same name instead of adding a
                // second one.
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }
        client.newCall(builder.tag(tag).build()).enqueue(callback);
    }

    public void cancelRequest(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            // tag.equals is called on the argument, so cancelRequest needs a non-null tag. Calls
            // sent with a null tag are never matched.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
