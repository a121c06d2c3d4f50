// Stand-in for LoggingInterceptor (com.ihsanbal.logging), which is not served: how much to log.
package com.ihsanbal.logging;

public enum Level {
    NONE, BASIC, HEADERS, BODY
}
