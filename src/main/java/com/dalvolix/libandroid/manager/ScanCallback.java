package com.dalvolix.libandroid.manager;

/**
 * Pincode screen callbacks: the pincode entered, and whether it passed.
 */
public interface ScanCallback {
    void onMessage(String message, String address);

    void onPinPassed();

    void onPinFailed();
}
