/*
 * Blocking HTTP GET helpers return a response body as text or as a stream. An AsyncTask wrapper
 * runs a callback's compute step off the main thread and hands its result to onResult on the main
 * thread. fetchText is the blocking path; fetchAsync is the callback path.
 */
package com.google.analytics.util;

import android.os.AsyncTask;

import com.deepe.framework.util.IoUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlFetcher {
    /**
     * compute runs on the background thread, and onResult later receives its return value on the
     * main thread.
     */
    public interface FetchCallback<T> {
        T compute();
        void onResult(T result);
    }

    private static class FetchTask<T> extends AsyncTask<T, T, T> {
        private FetchCallback callback;

        FetchTask(FetchCallback callback) {
            this.callback = callback;
        }

        static FetchTask create(FetchCallback callback) {
            return new FetchTask(callback);
        }

        @Override
        protected T doInBackground(T... params) {
            if (this.callback != null) {
                return (T) this.callback.compute();
            }
            return null;
        }

        @Override
        protected void onPostExecute(T result) {
            if (this.callback != null) {
                this.callback.onResult(result);
            }
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Returns null when the response is not 200. The stream is closed after the read, also when
     * it fails.
     */
    public static String fetchText(String url) throws IOException {
        InputStream inputStream = null;
        inputStream = openStream(url);
        if (null != inputStream) {
            try {
                return IoUtil.readStream(inputStream);
            } finally {
                IoUtil.closeQuietly(inputStream);
            }
        }
        return null;
    }

    public static InputStream openStream(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("GET");
        // Any other status yields null instead of a stream, which fetchText passes on as a null
        // result.
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        return null;
    }

    public static void fetchAsync(FetchCallback callback) {
        UrlFetcher.FetchTask fetchTask = UrlFetcher.FetchTask.create(callback);
        // Started with no parameters; doInBackground ignores them and calls compute.
        fetchTask.execute();
    }
}
