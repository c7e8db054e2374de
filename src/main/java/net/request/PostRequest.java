package net.request;

import app.util.ThreadUtil;

import net.OkHttpUtil;
import net.callback.UploadCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A built multipart POST; enqueue sends it and reports progress and the answer.
 */
public class PostRequest {

    private final String url;
    private final RequestBody body;

    public PostRequest(String url, RequestBody body) {
        this.url = url;
        this.body = body;
    }

    public void enqueue(final UploadCallback callback) {
        final Request request = new Request.Builder().url(url).post(new ProgressBody(body, callback)).build();
        OkHttpUtil.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(request, new IOException("HTTP " + response.code()));
                    return;
                }
                final String result = response.body().string();
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }

    /** Counts the bytes written and reports them as a fraction of the whole body. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final UploadCallback callback;

        ProgressBody(RequestBody body, UploadCallback callback) {
            this.body = body;
            this.callback = callback;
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
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    callback.onProgress((float) written / total);
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
