/*
 * Lazily builds one OkHttpClient with 15 s connect and 30 s read and write timeouts, and returns
 * that same client to every caller.
 */
package httpclient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 全局唯一的 OkHttpClient，三个 HttpTool 共用（连接池、线程池、按 tag 取消都在同一个 dispatcher 上）。
 */
public final class HttpClientHolder {

    private static volatile OkHttpClient client;

    private HttpClientHolder() {
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientHolder.class) {
                // Rechecked under the lock so two threads that both saw null build only one
                // client; volatile publishes it fully built.
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }
}
