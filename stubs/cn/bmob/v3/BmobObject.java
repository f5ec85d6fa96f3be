// Stand-in for the Bmob cloud SDK: a table row; its public fields are the columns, kept in the JSON table on this device.
package cn.bmob.v3;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobObject implements Serializable {
    private String objectId;
    private String createdAt;
    private String updatedAt;
    private String tableName = getClass().getSimpleName();

    public String getObjectId() {
        return objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    String getTableName() {
        return tableName;
    }

    /** 新增一行，回答新的 objectId */
    @SuppressWarnings("unchecked")
    public <T> void save(final SaveListener<T> listener) {
        BmobException err = null;
        // Unlike the SDK, which sends the save to its server in the background, the table is read
        // and written here on the calling thread, as in update and delete; only the callback is
        // posted to the main thread.
        try {
            synchronized (Bmob.LOCK) {
                JSONArray rows = Bmob.readTable(tableName);
                rows.put(newRow(toRow()));
                Bmob.writeTable(tableName, rows);
            }
        } catch (Exception e) {
            err = Bmob.error(e);
        }
        answer(listener, err == null ? (T) objectId : null, err);
    }

    public void update(UpdateListener listener) {
        update(objectId, listener);
    }

    /** 把本对象的字段（非空的）合并进已存的行 */
    public void update(String objectId, final UpdateListener listener) {
        BmobException err = null;
        try {
            synchronized (Bmob.LOCK) {
                JSONArray rows = Bmob.readTable(tableName);
                JSONObject row = rows.getJSONObject(indexOf(rows, objectId));
                JSONObject set = toRow();
                for (Iterator<String> it = set.keys(); it.hasNext(); ) {
                    String k = it.next();
                    row.put(k, set.get(k));
                }
                updatedAt = now();
                row.put("updatedAt", updatedAt);
                Bmob.writeTable(tableName, rows);
            }
        } catch (Exception e) {
            err = Bmob.error(e);
        }
        answer(listener, err);
    }

    public void delete(String objectId, final UpdateListener listener) {
        BmobException err = null;
        try {
            synchronized (Bmob.LOCK) {
                JSONArray rows = Bmob.readTable(tableName);
                rows.remove(indexOf(rows, objectId));
                Bmob.writeTable(tableName, rows);
            }
        } catch (Exception e) {
            err = Bmob.error(e);
        }
        answer(listener, err);
    }

    // ---- 行 <-> 对象 ----

    /** 给新行加上 objectId/createdAt/updatedAt，也写回本对象 */
    JSONObject newRow(JSONObject row) throws Exception {
        objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        createdAt = now();
        updatedAt = createdAt;
        return row.put("objectId", objectId).put("createdAt", createdAt).put("updatedAt", updatedAt);
    }

    /** 公有字段（含继承的，跳过空值）写成列 */
    JSONObject toRow() throws Exception {
        JSONObject row = new JSONObject();
        // Only public fields become columns here, while the SDK also saves an entity's private
        // fields, so an entity that keeps its data in private fields stores only the three system
        // columns.
        for (Field f : getClass().getFields()) {
            Object v = f.get(this);
            if (v instanceof BmobFile) {
                v = new JSONObject().put("filename", ((BmobFile) v).getFilename()).put("url", ((BmobFile) v).getFileUrl());
            }
            if (v != null) row.put(f.getName(), v);
        }
        return row;
    }

    void readRow(JSONObject row) throws Exception {
        objectId = row.optString("objectId", null);
        createdAt = row.optString("createdAt", null);
        updatedAt = row.optString("updatedAt", null);
        for (Field f : getClass().getFields()) {
            if (row.has(f.getName())) f.set(this, value(f.getType(), row.get(f.getName())));
        }
    }

    static <T> T toEntity(Class<T> c, JSONObject row) throws Exception {
        T o = c.getDeclaredConstructor().newInstance();
        ((BmobObject) o).readRow(row);
        return o;
    }

    private static Object value(Class<?> t, Object v) {
        if (t == int.class) return ((Number) v).intValue();
        if (t == long.class) return ((Number) v).longValue();
        if (t == double.class) return ((Number) v).doubleValue();
        if (t == float.class) return ((Number) v).floatValue();
        if (t == String.class) return String.valueOf(v);
        if (t == BmobFile.class) {
            JSONObject j = (JSONObject) v;
            return new BmobFile(j.optString("filename", null), j.optString("url", null));
        }
        return v;
    }

    static int indexOf(JSONArray rows, String objectId) throws BmobException {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && row.optString("objectId").equals(objectId)) return i;
        }
        throw new BmobException(101, "Object not found for " + objectId + ".");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static <T> void answer(final SaveListener<T> listener, final T result, final BmobException e) {
        if (listener != null) Bmob.post(() -> listener.done(result, e));
    }

    static void answer(final UpdateListener listener, final BmobException e) {
        if (listener != null) Bmob.post(() -> listener.done(e));
    }
}
