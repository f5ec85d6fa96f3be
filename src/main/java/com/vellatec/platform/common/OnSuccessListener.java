/*
 * Two-way result callback: success with data, failed with a message.
 */
package com.vellatec.platform.common;

/**
 * 操作结果回调
 */
public interface OnSuccessListener {

    void success(String data);

    void failed(String msg);
}
