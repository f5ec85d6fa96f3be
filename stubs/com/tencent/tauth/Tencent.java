// Stand-in for the QQ Open SDK: QQ is not on this device, so login answers onError unless a test's own call set an identity.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** onActivityResultData 处理的登录请求码 */
    public static final int REQUEST_LOGIN = 11101;
    private static String testOpenId, testToken, testNickname, testHeadUrl;

    private String openId;
    private String accessToken;

    /** 测试用：设定 login 和 UserInfo.getUserInfo 回答的身份；openId 为 null 时恢复默认（QQ 不在，回答 onError） */
    public static void setIdentityForTest(String openId, String accessToken, String nickname, String headUrl) {
        testOpenId = openId;
        testToken = accessToken;
        testNickname = nickname;
        testHeadUrl = headUrl;
    }

    /** UserInfo 用：该 open id 的资料（nickname, figureurl_qq），没有则 null */
    public static JSONObject userInfoFor(String openId) {
        if (testOpenId == null || !testOpenId.equals(openId)) return null;
        try {
            return new JSONObject().put("nickname", testNickname).put("figureurl_qq", testHeadUrl);
        } catch (JSONException e) {
            return null;
        }
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return openId != null && accessToken != null;
    }

    /**
     * The QQ SDK opens QQ or a web sign-in page and answers later through onActivityResultData;
     * this login opens nothing and answers at once with the test identity or an error.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        final String openId = testOpenId, token = testToken;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (openId == null) {
                listener.onError(new UiError(-6, "QQ未安装", "QQ is not available on this device"));
                return;
            }
            try {
                listener.onComplete(new JSONObject().put("openid", openId).put("access_token", token).put("expires_in", "7776000"));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "数据错误", e.toString()));
            }
        });
    }

    /**
     * expiresIn is ignored, so isSessionValid here checks only that the open id and token are set,
     * not the session's expiry.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public QQToken getQQToken() {
        return new QQToken(openId);
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
    }

    /** 登录请求（REQUEST_LOGIN）的结果交给 handleResultData，其它请求码不处理 */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) return false;
        return handleResultData(data, listener);
    }

    /** 结果 intent 的 "key_response"（JSON）交给 onComplete，没有则 onCancel */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener == null) return false;
        String response = data == null ? null : data.getStringExtra("key_response");
        if (response == null) {
            listener.onCancel();
            return false;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "数据错误", response));
        }
        return true;
    }
}
