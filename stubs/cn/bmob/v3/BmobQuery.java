// Stand-in for the Bmob cloud SDK: queries over the JSON tables on this device (where-clauses, order, limit, skip).
package cn.bmob.v3;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

public class BmobQuery<T> {
    private final List<Object[]> wheres = new ArrayList<>();
    private String order;
    private int limit = 10;   // 和服务器一样，不设时返回 10 条
    private int skip;

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        return where(key, "=", value);
    }

    public BmobQuery<T> addWhereGreaterThan(String key, Object value) {
        return where(key, ">", value);
    }

    public BmobQuery<T> addWhereContainedIn(String key, Collection<?> values) {
        return where(key, "in", values);
    }

    /** 逗号分隔的列名，前面加 - 为降序，如 "-praiseCount,createdAt" */
    public BmobQuery<T> order(String order) {
        this.order = order;
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public BmobQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void findObjects(final FindListener<T> listener) {
        List<T> out = null;
        BmobException err = null;
        try {
            Class<T> c = (Class<T>) Bmob.typeOf(listener);
            String table = ((BmobObject) c.getDeclaredConstructor().newInstance()).getTableName();
            JSONArray rows;
            // Unlike the SDK's background network query, the rows are read and filtered on the
            // calling thread; only the result is posted to the main thread.
            synchronized (Bmob.LOCK) {
                rows = Bmob.readTable(table);
            }
            List<JSONObject> hits = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                if (matches(rows.getJSONObject(i))) hits.add(rows.getJSONObject(i));
            }
            if (order != null) {
                final String[] keys = order.split(",");
                // 稳定排序：相同值保持插入顺序
                Collections.sort(hits, (a, b) -> {
                    for (String k : keys) {
                        k = k.trim();
                        boolean desc = k.startsWith("-");
                        String name = desc ? k.substring(1) : k;
                        int r = compare(a.opt(name), b.opt(name));
                        if (r != 0) return desc ? -r : r;
                    }
                    return 0;
                });
            }
            out = new ArrayList<>();
            for (int i = Math.max(skip, 0); i < hits.size() && out.size() < limit; i++) {
                out.add(BmobObject.toEntity(c, hits.get(i)));
            }
        } catch (Exception e) {
            out = null;
            err = Bmob.error(e);
        }
        final List<T> list = out;
        final BmobException e = err;
        Bmob.post(() -> listener.done(list, e));
    }

    private BmobQuery<T> where(String key, String op, Object value) {
        wheres.add(new Object[]{key, op, value});
        return this;
    }

    private boolean matches(JSONObject row) {
        for (Object[] w : wheres) {
            Object v = row.opt((String) w[0]);
            String op = (String) w[1];
            boolean ok;
            if (op.equals("=")) {
                ok = v != null && same(v, w[2]);
            } else if (op.equals("in")) {
                ok = false;
                if (v != null) {
                    for (Object o : (Collection<?>) w[2]) ok |= same(v, o);
                }
            } else {
                ok = v != null && w[2] != null && compare(v, w[2]) > 0;
            }
            if (!ok) return false;
        }
        return true;
    }

    /** 数字按数值比较，其余按字符串（日期 "yyyy-MM-dd HH:mm:ss" 也就按时间先后） */
    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return String.valueOf(a).equals(String.valueOf(b));
    }

    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
