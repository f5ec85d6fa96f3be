// Stand-in for the QQ Open SDK: the QQ profile of the signed-in open id (only the identity a test set is known).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject info = Tencent.userInfoFor(token == null ? null : token.getOpenId());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (info != null) {
                listener.onComplete(info);
            } else {
                listener.onError(new UiError(100030, "未授权", "no QQ session on this device"));
            }
        });
    }
}
