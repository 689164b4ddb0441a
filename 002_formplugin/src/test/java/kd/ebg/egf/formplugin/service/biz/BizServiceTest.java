/*
 * Tests BizService.getEbgParam, which answers with one bank version's gateway parameters as a map
 * from bank_config_id to name, read from aqap_bank_login_config rows. The first test checks that
 * only the requested version's rows come back. It then deletes them to show that the next answer
 * comes from CosmicCache under note_ebg_params_ plus the version. The second test checks that an
 * unknown version throws EBBizException and caches nothing.
 */
package kd.ebg.egf.formplugin.service.biz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.formplugin.exception.EBBizException;
import kd.ebg.egf.formplugin.service.model.ParamResponseBody;

class BizServiceTest {

    private static void row(String entity, Object... props) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < props.length; i += 2) {
            obj.set((String) props[i], props[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{obj});
    }

    @Test
    void fetchesTheParametersOfABankVersionOnceADay() {
        // BANK_P gets a bank record; BANK_X in the second test has none.
        row("aqap_bank", "number", "BANK_P", "name", "Bank P");
        row("aqap_bank_login_config", "number", "login1", "bank_version_id", "BANK_P", "bank_config_id", "charset", "name", "Charset");
        row("aqap_bank_login_config", "number", "login1", "bank_version_id", "BANK_P", "bank_config_id", "corpNo", "name", "Corporate no.");
        // This row belongs to BANK_Q and must not appear in BANK_P's map.
        row("aqap_bank_login_config", "number", "login2", "bank_version_id", "BANK_Q", "bank_config_id", "ip", "name", "IP");

        ParamResponseBody body = BizService.getInstance().getEbgParam("t1", "BANK_P");
        assertEquals(Map.of("charset", "Charset", "corpNo", "Corporate no."), body.getParams());
        assertTrue(CosmicCache.cosmicCache.contains("note_ebg_params_BANK_P"));

        // the second answer comes from the cache, not from the service
        DeleteServiceHelper.delete("aqap_bank_login_config", new QFilter[]{new QFilter("bank_version_id", QCP.equals, "BANK_P")});
        // The first argument changes from t1 to t2, yet the same map comes back, so the cache key
        // depends only on the version.
        assertEquals(body.getParams(), BizService.getInstance().getEbgParam("t2", "BANK_P").getParams());
    }

    @Test
    void aBankVersionTheServiceDoesNotKnowFails() {
        EBBizException e = assertThrows(EBBizException.class, () -> BizService.getInstance().getEbgParam("t1", "BANK_X"));
        assertEquals("unknown bank version: BANK_X", e.getMessage());
        // A failed lookup stores nothing, so the next call asks the service again.
        assertFalse(CosmicCache.cosmicCache.contains("note_ebg_params_BANK_X"));
    }
}
