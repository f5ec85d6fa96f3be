/*
 * Sells one of three packages through Alipay or WeChat. addViewIntoContent shows the order form
 * only when the remote config enables at least one channel; otherwise it shows an image.
 * initListeners keeps price, goodsName and isZfb in step with the radio groups. The confirm button
 * runs launchPayApp, which checks the chosen client is installed (and, for WeChat, a plugin
 * version) before startPayment calls BP.pay. canPay blocks a second payment until the current one
 * fails, ends unknown, or its order record is saved.
 */
package com.vellatec.personalitysignin;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import c.b.BP;
import c.b.PListener;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.umeng.analytics.MobclickAgent;
import com.vellatec.constant.NameData;
import com.vellatec.personalitysignin.common.SystemConst;
import com.vellatec.entity.OrderInfo;
import com.vellatec.personalitysignin.base.BaseHaveTopBackActivity;
import com.vellatec.platform.util.DevicesUtil;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.view.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PayActivity extends BaseHaveTopBackActivity {

	@ViewInject(R.id.pay_image)
	public ImageView pay_image;

	@ViewInject(R.id.pay_view)
	public LinearLayout pay_view;

	@ViewInject(R.id.pay_goods_group)
	public RadioGroup pay_goods_group;

	@ViewInject(R.id.pay_tatal)
	public TextView pay_tatal;

	@ViewInject(R.id.pay_type_group)
	public RadioGroup pay_type_group;

	@ViewInject(R.id.pay_type_zfb)
	public RadioButton pay_type_zfb;

	@ViewInject(R.id.pay_type_weixin)
	public RadioButton pay_type_weixin;

	@ViewInject(R.id.sure_pay)
	public TextView sure_pay;

	int defaultCode = 7;
	/**
	 * Starts at 30.00 to match the third package, whose name initListeners sets as the starting
	 * goodsName; the goods listener overwrites both on each change.
	 */
	private double price = 30.00;

	private String goodsName = "";

	/**
	 * Set only by the orderId callback; if succeed fires first, saveOrder stores the empty string.
	 */
	private String orderId = "";

	private boolean isZfb = true;

	/**
	 * Cleared when startPayment begins; set again on unknow or fail, or when saveOrder's save
	 * completes with or without an error.
	 */
	private boolean canPay = true;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_pay);
		initBack();
		titleView.setText(resources.getString(R.string.pay));
		setTitleBg(resources.getColor(R.color.cool_black));

		// 如果支付宝和微信都不可用  那么就图文告诉他
		if (application.configInfo != null && (application.configInfo.adIsCanWeixin
				|| application.configInfo.adIsCanZFB)) {

			rightLayout.setVisibility(View.VISIBLE);
			rightView.setText(resources.getString(R.string.integral_introduce));
			rightView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
			rightLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goActivity(IntegralIntroduceActivity.class);

				}
			});
			pay_image.setVisibility(View.GONE);
			pay_view.setVisibility(View.VISIBLE);

			// 决定支付类型
			if (application.configInfo.adIsCanZFB){
				isZfb = true;
				pay_type_zfb.setVisibility(View.VISIBLE);
			}else{
				pay_type_zfb.setVisibility(View.GONE);
			}
			if (application.configInfo.adIsCanWeixin){
				isZfb = false;
				pay_type_weixin.setVisibility(View.VISIBLE);
			}else{
				pay_type_weixin.setVisibility(View.GONE);
			}
			// 始终优先打开微信
			if (isZfb){
				// The group listener is attached later in initListeners, so this check does not go
				// through it; isZfb was already set directly above.
				pay_type_group.check(R.id.pay_type_zfb);
			}else{
				pay_type_group.check(R.id.pay_type_weixin);
			}

			initListeners();
		} else {
			pay_image.setVisibility(View.VISIBLE);
			pay_view.setVisibility(View.GONE);
		}
	}

	private void initListeners() {

		pay_tatal.setText("¥："+price);
		goodsName = resources.getString(R.string.pay_goods_2);
		pay_goods_group.setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
												 int checkedId) {
						if (checkedId == R.id.pay_goods_0) {
							price = 6.90;
							goodsName =  resources.getString(R.string.pay_goods_0);
						} else if(checkedId == R.id.pay_goods_1){
							price = 19.90;
							goodsName = resources.getString(R.string.pay_goods_1);
						}else if(checkedId == R.id.pay_goods_2){
							price = 30.00;
							goodsName = resources.getString(R.string.pay_goods_2);
						}else{
							price = 30.00;
						}
						// Double concatenation prints the shortest form, so 6.90 shows as 6.9 and
						// 30.00 as 30.0.
						pay_tatal.setText("¥："+price);
					}

				});

		pay_type_group.setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
												 int checkedId) {
						if (checkedId == R.id.pay_type_weixin) {
							isZfb = false;
						} else {
							isZfb = true;
						}
					}

				});

		sure_pay.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 检查安装包和当前版本
						launchPayApp(isZfb);
					}
				});

	}


	/**
	 * 开始支付
	 */
	private void startPayment() {
		canPay = false;
		// goodsName is passed twice, followed by the current price and the channel flag chosen on
		// screen.
		BP.pay(goodsName,goodsName,price,isZfb,new PListener() {

			// 支付结果未知
			@Override
			public void unknow() {
				canPay = true;
				AlertUtil.showLong(mActivity, resources.getString(R.string.unknow_error));
			}

			// 支付成功
			@Override
			public void succeed() {
				saveOrder(resources.getString(R.string.pay_success));
				// Both 19.90 and 30.00 exceed 19 and call toBeVip; only 6.90 calls buyIntegral,
				// with (int)(100 * 6.90) giving 690.
				if (price > 19) {
					AlertUtil.showDialogAlert(mActivity,
							resources.getString(R.string.vip_success_tip));
					userSystemUtils.toBeVip(price, 31, null);
				} else {
					userSystemUtils.buyIntegral(price, (int) (100 * price));
					AlertUtil.showDialogAlert(mActivity,
							resources.getString(R.string.vip_success_buy_tip));
				}
				// The activity closes at once while the order save runs in the background; canPay
				// is reset only in that save's callback.
				finish();
			}

			// 返回订单号
			@Override
			public void orderId(String orderId) {
				PayActivity.this.orderId = orderId;
			}

			// 支付失败
			@Override
			public void fail(int code, String reason) {
				canPay = true;
				AlertUtil.showLong(mActivity, reason);
			}
		});
	}

	// 微信是否有插件是通过版本号和插件名匹配的。
	void launchPayApp(boolean isZfb) {
		// 支付宝
		if (isZfb) {
			// A false result has already sent the user to a market or download page, so this
			// branch only adds a toast and stops.
			if (!isAppAvailable("com.eg.android.AlipayGphone","https://www.alipay.com")) {
				AlertUtil.showLong(mActivity,"请安装支付宝客户端");
				return;
			}
		} else { // 微信
			if (!isAppAvailable("com.tencent.mm","http://weixin.qq.com")) {
				AlertUtil.showLong(mActivity,"请安装微信客户端");
				return;
			} else {
				// 支付插件不是最新版本时需要更新
				if (!BP.isAppUpToDate(this, "cn.bmob.knowledge", 8)) {
					AlertUtil.showLong(mActivity,
							"监测到本机的支付插件不是最新版,最好进行更新,请先更新插件(无流量消耗)");
					installPlugin("bp.db");
					return;
				}
			}
		}
		// Launching this fixed component is attempted every time; any failure is printed and
		// ignored, and payment still proceeds.
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(
					new ComponentName("com.bmob.app.sport","com.bmob.app.sport.wxapi.BmobActivity"));
			startActivity(intent);
		} catch (Throwable e) {
			e.printStackTrace();

		}

		// Skipped while an earlier payment is still pending, so repeated taps on the confirm
		// button do not start overlapping payments.
		if (canPay) {
			startPayment();
		}
	}

	/**
	 * 通过包名判断app是否已安装，未安装时打开应用市场或下载地址
	 */
	private boolean isAppAvailable(String uri, String downloadUrl) {
		// getPackageInfo throws NameNotFoundException when the package is absent; the catch then
		// tries the market page for that package, then downloadUrl, then a toast, and returns
		// false in each case.
		try {
			PackageManager manager = getPackageManager();
			manager.getPackageInfo(uri, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + uri));
				startActivity(intent);
			} catch (Exception e1) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(downloadUrl));
					startActivity(intent);
				} catch (Exception e2) {
					AlertUtil.showLong(mActivity,"您的手机上没有没有应用市场也没有浏览器，我也是醉了，你去想办法安装支付宝/微信吧");
				}
			}
			return false;
		}
	}

	private void installPlugin(String plugin) {
		installAssetApk(plugin);
	}

	// 把assets中的插件包复制到外部存储后调起安装
	void installAssetApk(String plugin) {
		try {
			InputStream is = getAssets().open(plugin);
			// The copy goes to the external storage root as the asset name plus .apk, so bp.db
			// becomes bp.db.apk.
			File file = new File(Environment.getExternalStorageDirectory()
					+ File.separator + plugin + ".apk");
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			// read returns -1 at the end of the stream, ending the loop; each write uses only the
			// i bytes just read, since the last chunk can be shorter than 1024.
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			fos.close();
			is.close();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + file),
					"application/vnd.android.package-archive");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存订单
	 */
	private void saveOrder(String orderStatus) {
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.oderId = orderId;
		orderInfo.orderStatus = orderStatus;
		orderInfo.money = price;
		orderInfo.isZfb = isZfb;
		orderInfo.descript = goodsName;
		// Without a logged-in user the order gets a random nickname from NameData.
		orderInfo.nickName =SystemConst.currentUser != null?SystemConst.currentUser.nickName :NameData.getInstance().getRandomName();
		orderInfo.imei = DevicesUtil.getClientSingleId(mActivity);

		// canPay is reset whether or not the save failed, since e is not checked.
		orderInfo.save(new SaveListener() {
			@Override
			public void done(Object objectId, BmobException e) {
				canPay = true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mActivity.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mActivity.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
