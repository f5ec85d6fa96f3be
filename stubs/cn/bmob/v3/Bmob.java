// Stand-in for the Bmob cloud SDK: does the server's work on this device (JSON tables in the app's files folder).
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.bmob.v3.exception.BmobException;

/**
 * 本机后台：每张表是 files/bmob/<表名>.json（行的 JSON 数组，按插入顺序），上传的文件在 files/bmob/files/ 下。
 */
public class Bmob {
    static final Object LOCK = new Object();
    private static Context context;

    /**
     * The application id is ignored here; the real SDK needs it to reach the app's cloud backend,
     * while this stub only keeps the application context.
     */
    public static void initialize(Context ctx, String applicationId) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    static Context context() throws BmobException {
        if (context == null) throw new BmobException(9002, "Bmob.initialize() has not been called");
        return context;
    }

    /** 后台的文件夹 files/bmob */
    public static File dir() throws BmobException {
        File d = new File(context().getFilesDir(), "bmob");
        d.mkdirs();
        return d;
    }

    /** 回调都投递到主线程，和 SDK 一样 */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static JSONArray readTable(String table) throws Exception {
        File f = new File(dir(), table + ".json");
        return f.exists() ? new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
    }

    static void writeTable(String table, JSONArray rows) throws Exception {
        Files.write(new File(dir(), table + ".json").toPath(), rows.toString(1).getBytes(StandardCharsets.UTF_8));
    }

    /** 监听器的泛型参数，即实体类，如 new FindListener<PersonalSentence>(){} */
    static Class<?> typeOf(Object listener) throws BmobException {
        Type t = listener.getClass().getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            Type a = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (a instanceof Class) return (Class<?>) a;
        }
        throw new BmobException(9015, "cannot tell the entity class of " + listener.getClass());
    }

    static BmobException error(Exception e) {
        return e instanceof BmobException ? (BmobException) e : new BmobException(9015, String.valueOf(e));
    }
}
