/*
 * Receives WeChat callbacks through ShareSDK's handler activity. A message request from WeChat
 * opens this app through its own launcher intent, and a show request whose media object is an
 * app-extend object displays its extInfo in a short toast. Null messages and other media types are
 * ignored.
 */
package com.vellatec.personalitysignin.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null) {
			Intent iLaunchMyself = getPackageManager()
					.getLaunchIntentForPackage(getPackageName());
			startActivity(iLaunchMyself);
		}
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject appInfo = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, appInfo.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
