package net;

import net.builder.PostRequestBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry of the upload requests; they all go out on one client.
 */
public class OkHttpUtil {

    public static final OkHttpClient client = new OkHttpClient();

    public static PostRequestBuilder post() {
        return new PostRequestBuilder();
    }
}
