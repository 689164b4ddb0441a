// Stand-in for the host platform: a distributed lock, here an in-process lock per key.
package kd.bos.dlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A lock object holds its key from a successful tryLock until unlock. */
public class DLock {
    private static final Map<String, DLock> HOLDERS = new ConcurrentHashMap<>();

    private final String key;

    private DLock(String key) {
        this.key = key;
    }

    public static DLock create(String key) {
        return new DLock(key);
    }

    public static DLock create(String key, String description) {
        return new DLock(key);
    }

    /** Takes the key without waiting; false while another lock object holds it. */
    public boolean tryLock() {
        DLock holder = HOLDERS.putIfAbsent(key, this);
        return holder == null || holder == this;
    }

    /** Releases the key if this lock object holds it; else does nothing. */
    public void unlock() {
        HOLDERS.remove(key, this);
    }
}
