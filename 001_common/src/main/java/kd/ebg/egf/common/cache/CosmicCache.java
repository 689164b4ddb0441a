package kd.ebg.egf.common.cache;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.entity.cache.CacheKeyUtil;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Static facade over the "customRegion" distributed cache. Every key is prefixed with the account
 * id, so the same logical key stays separate per account.
 */
public class CosmicCache {

    public static DistributeSessionlessCache cosmicCache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("customRegion");


    /**
     * Builds the real cache key. For example, account id "A1" with key "k" gives "A1.k".
     */
    public static String getParentKey(String key) {
        StringBuilder sb = new StringBuilder();
        sb.append(CacheKeyUtil.getAcctId());
        sb.append('.');
        sb.append(key);
        return sb.toString();
    }

    public static Map<String, String> getAll(String key) {
        return cosmicCache.getAll(getParentKey(key));
    }

    /**
     * Puts the specified key-value pair in this CosmicCache.
     *
     * @param key
     * @param value
     */
    public static void put(String key, String value) {
        // Prefixing here is what lets get, contains and delete find this entry through the same
        // key.
        key = getParentKey(key);
        cosmicCache.put(key, value);
    }

    /**
     * If the specified key not already associated with a value, to associate it with the given value and returns null,
     * else returns the current value associated with the specified key
     *
     * @param key
     * @param value
     * @return
     */
    public static synchronized String putIfAbsent(String key, String value) {
        // The check and the put are separate cache calls, so callers in this process take turns.
        // An existing value is returned unchanged and is never overwritten.
        key = getParentKey(key);
        if (cosmicCache.contains(key))
            return (String) cosmicCache.get(key);

        cosmicCache.put(key, value);

        return null;

    }

    /**
     * If the specified key not already associated with a value, to associate it with the given value and returns null,
     * else returns the current value associated with the specified key.And remove the same key after the timeout.
     *
     * @param key
     * @param value
     * @param num
     * @param timeUnit
     * @return
     */
    @SdkDeprecated
    public static synchronized String putIfAbsentWithExpire(String key, String value, int num, TimeUnit timeUnit) {
        key = getParentKey(key);
        if (cosmicCache.contains(key))
            return (String) cosmicCache.get(key);

        // The expiry applies only when this call stores the value. An existing entry keeps its own
        // lifetime.
        cosmicCache.put(key, value, num, timeUnit);

        return null;

    }

    /**
     * Put the specified value associated with the specified key, and remove the same key after the timeout.
     *
     * @param key
     * @param value
     * @param num
     * @param timeUnit
     * @return
     */
    public static String putWithExpire(String key, String value, int num, TimeUnit timeUnit) {
        key = getParentKey(key);
        cosmicCache.put(key, value, num, timeUnit);

        // Always overwrites, and returns the value just stored rather than any previous one.
        return value;

    }

    /**
     * List keys go through the same account prefix as plain values.
     */
    public static void addList(String key, String[] object) {
        cosmicCache.addList(getParentKey(key), object);
    }

    public static String[] getList(String key) {
        return cosmicCache.getList(getParentKey(key));
    }


    public static boolean contains(String key) {
        return cosmicCache.contains(getParentKey(key));
    }


    /**
     * Returns the value associated with the specified key
     *
     * @param key
     * @return
     */
    @SdkDeprecated
    public static String get(String key) {
        return (String) cosmicCache.get(getParentKey(key));
    }

    /**
     * Removes the mapping for the specified key from this CosmicCache.
     *
     * @param key
     */
    @SdkDeprecated
    public static void delete(String key) {
        key = getParentKey(key);
        // Removes the entry only when it is present, so deleting a missing key does nothing.
        if (cosmicCache.contains(key))
            cosmicCache.remove(key);
    }


}
