package com.bytedance.applog;

/**
 * Stand-in for the ByteDance AppLog SDK's OAID observer.
 */
public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public String id;
    }
}
