package com.dalvolix.libandroid.manager;

/**
 * Scan progress callbacks.
 */
public interface ScanCallback {
    void onMessage(String message, String address);

    void onStarted();

    void onStopped();
}
