// Stand-in for the Bmob cloud SDK: user rows in the _User table on this device; the password is kept only as a SHA-256 digest.
package cn.bmob.v3;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

public class BmobUser extends BmobObject {
    static final String TABLE = "_User";
    private String username;
    private transient String password;

    public BmobUser() {
        setTableName(TABLE);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** 注册：用户名已被占用时错误 202 */
    public <T> void signUp(SaveListener<T> listener) {
        try {
            if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
                throw new BmobException(304, "username or password is null.");
            }
            // As with save, sign-up reads and writes the table on the calling thread, not in the
            // background as the SDK does.
            synchronized (Bmob.LOCK) {
                JSONArray rows = Bmob.readTable(TABLE);
                if (find(rows, username) != null) throw new BmobException(202, "username '" + username + "' already taken.");
                JSONObject row = newRow(toRow());
                row.put("passwordSha256", digest(getObjectId(), password));
                rows.put(row);
                Bmob.writeTable(TABLE, rows);
            }
            answer(listener, cast(listener, this), null);
        } catch (Exception e) {
            answer(listener, null, Bmob.error(e));
        }
    }

    /** 登录：用户名或密码不对时错误 101；成功后该行即当前用户（重启后仍在） */
    public <T> void login(SaveListener<T> listener) {
        try {
            JSONObject row;
            synchronized (Bmob.LOCK) {
                row = find(Bmob.readTable(TABLE), username);
            }
            if (row == null || password == null
                    || !digest(row.getString("objectId"), password).equals(row.optString("passwordSha256"))) {
                throw new BmobException(101, "username or password incorrect.");
            }
            prefs().edit().putString("current_user", row.getString("objectId")).commit();
            answer(listener, cast(listener, toEntity(getClass(), row)), null);
        } catch (Exception e) {
            answer(listener, null, Bmob.error(e));
        }
    }

    /** 当前登录的用户（从 _User 表现读），未登录时 null */
    public static <T> T getCurrentUser(Class<T> c) {
        try {
            String id = prefs().getString("current_user", null);
            if (id == null) return null;
            synchronized (Bmob.LOCK) {
                JSONArray rows = Bmob.readTable(TABLE);
                return toEntity(c, rows.getJSONObject(indexOf(rows, id)));
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    JSONObject toRow() throws Exception {
        JSONObject row = super.toRow();
        if (username != null) row.put("username", username);
        return row;
    }

    @Override
    void readRow(JSONObject row) throws Exception {
        super.readRow(row);
        username = row.optString("username", null);
    }

    private static JSONObject find(JSONArray rows, String username) {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && row.optString("username").equals(username)) return row;
        }
        return null;
    }

    /** 摘要以 objectId 加盐，表里不存明文密码 */
    private static String digest(String salt, String password) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static SharedPreferences prefs() throws BmobException {
        return Bmob.context().getSharedPreferences("bmob_user", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(SaveListener<T> listener, Object user) {
        return (T) user;
    }
}
