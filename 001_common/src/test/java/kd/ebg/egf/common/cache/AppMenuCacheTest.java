package kd.ebg.egf.common.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AppMenuCacheTest {

    @Test
    void givesTheMenuPathOfAForm() {
        AppMenuCache cache = new AppMenuCache();
        assertEquals("银企互联:基础资料/银行账号", cache.getMenuPath("aqap_bank_acnt"));
        assertEquals("电子回单:回单/回单查询", cache.getMenuPath("receipt_query"));
        assertEquals("", cache.getMenuPath("no_such_form"));
        // a top-level menu with a form has no parent to climb to
        assertEquals("电子商业汇票:票据首页", cache.getMenuPath("note_home"));
    }
}
