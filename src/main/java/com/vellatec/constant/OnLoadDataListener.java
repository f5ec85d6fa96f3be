/*
 * Callback whose single method reports that a data load succeeded.
 */
package com.vellatec.constant;

public interface OnLoadDataListener {
    /**
     * 加载数据成功
     */
    public void loadSuccess();
}
