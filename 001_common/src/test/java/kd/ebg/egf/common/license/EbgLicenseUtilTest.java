package kd.ebg.egf.common.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.TestRows;
import kd.ebg.egf.common.context.EBContext;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The licence server's stand-in holds no licence: every charged check is refused. */
class EbgLicenseUtilTest {
    private static final String COUNT_ZERO = "检测到平台返回的银企服务分组数量为0，请确认是否有对应许可。";

    @BeforeEach
    void request() {
        RequestContext ctx = new RequestContext();
        ctx.setTenantId("t1");
        ctx.setUserId("u1");
        RequestContext.set(ctx);
        EBContext.setContext(EBContext.builder().customID("t1").bankVersionID("BANK1").bankLoginID("login1").build());
    }

    @Test
    void newLicenceIsRefusedAndBalanceReconciliationOnlyWhenAskedFor() {
        assertEquals(COUNT_ZERO, EbgLicenseUtil.checkLicenseValid("t1", "pay", "login1"));
        assertEquals(COUNT_ZERO, EbgLicenseUtil.checkLicenseValid("t1", "balanceReconciliation", "login1", true));
        assertNull(EbgLicenseUtil.checkLicenseValid("t1", "queryBalanceReconciliation", "login1", false));
        assertFalse(QueryServiceHelper.exists("aqap_license_detail", null));
    }

    @Test
    void storedLicenceFileTakesTheOldPathWithoutExemption() {
        TestRows.save("aqap_license_file", "custom_id", "t2");
        assertEquals("检测到4.0银企云分组数量为0，请确认许可上传后重试。",
                EbgLicenseUtil.checkLicenseValid("t2", "balanceReconciliation", "login1"));
    }

    @Test
    void noteLicenceIsRefused() {
        assertEquals(EbgLicenseUtil.getLicenseCountZeroForNote(), EbgLicenseUtil.checkLicenseValidForNote("t1", "login1"));
    }
}
