/*
 * A single-method interface, so callers can pass a lambda.
 */
package com.callback;

/**
 * 扫码结果回调：解码得到的条码/二维码内容
 */
public interface ScanCallBackListener {
    void backScanCode(String code);
}
