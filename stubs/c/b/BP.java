// Stand-in for the Bmob pay plugin: no payment service here, so pay answers unpaid unless a test's own call set it to pay.
package c.b;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class BP {
    private static boolean payResult = false;

    /** 测试用：true 时 pay 回答订单号和成功，false（默认）时回答失败 */
    public static void setPayResultForTest(boolean paid) {
        payResult = paid;
    }

    public static void pay(String goodsName, String describe, double price, boolean alipay, final PListener listener) {
        Log.i("Face", "BP.pay " + goodsName + " " + price + (alipay ? " 支付宝" : " 微信"));
        final boolean paid = payResult;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid) {
                listener.orderId("BP" + System.currentTimeMillis());
                listener.succeed();
            } else {
                listener.fail(-1, "支付未完成：本机没有可用的支付服务");
            }
        });
    }

    /** 该包已安装且版本号不低于 version */
    public static boolean isAppUpToDate(Context context, String packageName, int version) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode() >= version;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
