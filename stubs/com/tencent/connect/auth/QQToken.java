// Stand-in for the QQ Open SDK: the session token (its open id).
package com.tencent.connect.auth;

public class QQToken {
    private String openId;

    public QQToken(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
