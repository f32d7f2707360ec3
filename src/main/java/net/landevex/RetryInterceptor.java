/*
 * Re-sends a request while its response status is not 2xx, up to maxRetries extra attempts, and
 * returns the last response whether or not it succeeded. Builder is a fluent way to construct the
 * interceptor, and its fields default to zero.
 */
package net.landevex;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    public int maxRetries; // 最大重试次数
    public long retryDelay; // 重试间隔时间


    public RetryInterceptor(int maxRetries, long retryDelay) {
        this.maxRetries = maxRetries;
        this.retryDelay = retryDelay;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Response response = chain.proceed(request);

        int retryCount = 0;

        // With maxRetries 2 and three failures, proceed runs three times; a zero or negative limit
        // means a single call, and an IOException from proceed escapes without a retry.
        while (!response.isSuccessful() && retryCount < maxRetries) {
            // 重试请求
            retryCount++;

            // 关闭上一个响应，防止资源泄漏
            response.close();

            response = chain.proceed(request);
        }

        return response;
    }

    public static class Builder {
        public int maxRetries;
        public long retryDelay;

        public Builder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder setRetryDelay(long retryDelay) {
            this.retryDelay = retryDelay;
            return this;
        }

        public RetryInterceptor build() {
            return new RetryInterceptor(maxRetries, retryDelay);
        }
    }
}
