// Stand-in for the host platform: a shared key/value cache region, here in memory with expiry.
package kd.bos.cache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DistributeSessionlessCache {
    /** key -> {value, expiry in epoch ms or 0 for none} */
    private final Map<String, Object[]> entries = new HashMap<>();

    public synchronized boolean contains(String key) {
        return live(key) != null;
    }

    public synchronized Object get(String key) {
        Object[] e = live(key);
        return e == null ? null : e[0];
    }

    public synchronized void put(String key, String value) {
        entries.put(key, new Object[]{value, 0L});
    }

    public synchronized void put(String key, String value, int timeoutSeconds) {
        put(key, value, timeoutSeconds, TimeUnit.SECONDS);
    }

    public synchronized void put(String key, String value, int timeout, TimeUnit unit) {
        entries.put(key, new Object[]{value, System.currentTimeMillis() + unit.toMillis(timeout)});
    }

    public synchronized void remove(String key) {
        entries.remove(key);
    }

    /** The hash (field -> value) stored under the key, or null (the host's hash writers are not used here). */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, String> getAll(String key) {
        Object[] e = live(key);
        return e != null && e[0] instanceof Map ? new HashMap<>((Map<String, String>) e[0]) : null;
    }

    @SuppressWarnings("unchecked")
    public synchronized void addList(String key, String[] values) {
        Object[] e = live(key);
        List<String> list = e != null && e[0] instanceof List ? (List<String>) e[0] : new ArrayList<>();
        list.addAll(Arrays.asList(values));
        entries.put(key, new Object[]{list, e == null ? 0L : e[1]});
    }

    @SuppressWarnings("unchecked")
    public synchronized String[] getList(String key) {
        Object[] e = live(key);
        return e != null && e[0] instanceof List ? ((List<String>) e[0]).toArray(new String[0]) : null;
    }

    private Object[] live(String key) {
        Object[] e = entries.get(key);
        if (e != null && (long) e[1] != 0L && System.currentTimeMillis() >= (long) e[1]) {
            entries.remove(key);
            return null;
        }
        return e;
    }
}
