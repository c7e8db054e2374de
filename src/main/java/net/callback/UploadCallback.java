package net.callback;

import okhttp3.Request;

/**
 * Answers of an upload: progress and failure on OkHttp's threads, success on the main thread.
 */
public abstract class UploadCallback {

    public void onProgress(float progress) {
    }

    public abstract void onFailure(Request request, Exception e);

    public abstract void onSuccess(String body);
}
