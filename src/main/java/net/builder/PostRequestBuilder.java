package net.builder;

import app.util.HttpManager;

import net.request.PostRequest;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Collects the form fields and files of a multipart/form-data POST.
 */
public class PostRequestBuilder {

    private String url;
    private MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public PostRequestBuilder addFile(String field, String fileName, File file) {
        bodyBuilder.addFormDataPart(field, fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return this;
    }

    public PostRequestBuilder addParam(String key, String value) {
        bodyBuilder.addFormDataPart(key, value);
        return this;
    }

    public PostRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostRequest build() {
        return new PostRequest(HttpManager.redirect(url), bodyBuilder.build());
    }
}
