// Stand-in for ShareSDK's WeChat handler activity: a plain activity that hands the message carried by its starting intent to the two callbacks.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动 intent：extra "wx_type" 为 "get"（WeChat 向应用要消息）或 "show"（WeChat 请应用显示消息），
 * "ext_info" 为 WXAppExtendObject.extInfo（没有时消息不带媒体对象）。
 */
public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WXMediaMessage msg = new WXMediaMessage();
        String extInfo = intent.getStringExtra("ext_info");
        if (extInfo != null) {
            WXAppExtendObject object = new WXAppExtendObject();
            object.extInfo = extInfo;
            msg.mediaObject = object;
        }
        String type = intent.getStringExtra("wx_type");
        if ("get".equals(type)) {
            onGetMessageFromWXReq(msg);
        } else if ("show".equals(type)) {
            onShowMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
