/*
 * Checks that CosmicCache scopes keys by the account id of the current RequestContext, which
 * account sets, and that expiring entries disappear once their time passes.
 */
package kd.ebg.egf.common.cache;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;

class CosmicCacheTest {

    private static void account(String accountId) {
        RequestContext context = new RequestContext();
        context.setAccountId(accountId);
        RequestContext.set(context);
    }

    @Test
    void keepsValuesPerAccountWithExpiry() throws InterruptedException {
        account("A1");
        CosmicCache.put("k", "v1");
        // The backing map key is the account id, a dot and the caller's key, so "k" under account
        // A1 is stored as "A1.k".
        assertEquals("v1", CosmicCache.cosmicCache.get("A1.k"));
        // putIfAbsent returns the value already present and leaves it in place.
        assertEquals("v1", CosmicCache.putIfAbsent("k", "v2"));
        assertNull(CosmicCache.putIfAbsentWithExpire("short", "s", 1, TimeUnit.SECONDS));
        CosmicCache.addList("list", new String[]{"a", "b"});
        assertArrayEquals(new String[]{"a", "b"}, CosmicCache.getList("list"));

        account("A2");
        assertFalse(CosmicCache.contains("k"));
        assertNull(CosmicCache.putIfAbsent("k", "other"));
        assertEquals("other", CosmicCache.get("k"));

        account("A1");
        assertEquals("v1", CosmicCache.get("k"));
        CosmicCache.delete("k");
        assertFalse(CosmicCache.contains("k"));
        assertTrue(CosmicCache.contains("short"));
        // 1200 ms exceeds the 1 second expiry of "short" by 200 ms.
        Thread.sleep(1200);
        assertFalse(CosmicCache.contains("short"));
    }
}
