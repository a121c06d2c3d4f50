// Stand-in for LoggingInterceptor (com.ihsanbal.logging), which is not served: hands on to
// okhttp3's HttpLoggingInterceptor, logging through android.util.Log when loggable.
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptor implements Interceptor {
    private final HttpLoggingInterceptor delegate;

    private LoggingInterceptor(Builder b) {
        delegate = new HttpLoggingInterceptor(msg -> Log.println(b.priority, b.tag, msg));
        delegate.setLevel(b.loggable ? HttpLoggingInterceptor.Level.valueOf(b.level.name()) : HttpLoggingInterceptor.Level.NONE);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }

    public static class Builder {
        private String tag = "LoggingI";
        private boolean loggable;
        private Level level = Level.BASIC;
        private int priority = Log.INFO;

        public Builder tag(String tag) { this.tag = tag; return this; }
        public Builder loggable(boolean loggable) { this.loggable = loggable; return this; }
        public Builder setLevel(Level level) { this.level = level; return this; }
        public Builder log(int priority) { this.priority = priority; return this; }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
