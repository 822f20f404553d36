package com.bytedance.applog;

/**
 * Stand-in for the ByteDance AppLog SDK's logger, which receives the SDK's own log lines.
 */
public interface ILogger {
    void log(String message, Throwable throwable);
}
