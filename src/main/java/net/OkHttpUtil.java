package net;

import app.util.HttpManager;

import net.builder.PostRequestBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry of the upload requests; they go out on HttpManager's client, which the rest of the app shares.
 */
public class OkHttpUtil {

    public static final OkHttpClient client = HttpManager.getInstance().client;

    public static PostRequestBuilder post() {
        return new PostRequestBuilder();
    }
}
