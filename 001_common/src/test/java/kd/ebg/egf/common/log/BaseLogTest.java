package kd.ebg.egf.common.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.MDC;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.TestRows;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.file.ReadFileUtil;
import kd.ebg.egf.common.zip.StringCompressor;

class BaseLogTest {

    private static DynamicObject[] rows(String entity, String batchNo) {
        return BusinessDataServiceHelper.load(entity, "*", QFilter.of("logger_batch_no=?", batchNo).toArray());
    }

    @Test
    void writesIndexAndBusinessLogsToTheStoreAndFileLogsToLogsEbg(@TempDir Path dir) throws Exception {
        RequestContext requestContext = new RequestContext();
        requestContext.setAccountId("A1");
        requestContext.setTraceId("TR1");
        RequestContext.set(requestContext);
        long balanceType = TestRows.save("aqap_business_type", "number", "balance").getLong("id");
        EBContext.setContext(EBContext.builder().customID("C1").bankVersionID("BV").bankLoginID("BL").bizName("balance")
                .loggerBatchNo("B1").loggerDetailNo("B1").loggerBankNo("K1").build());
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC();
        EBGLogger logger = EBGLogger.getInstance().getLogger(BaseLogTest.class);

        logger.infoIndex("index {}", "entry");
        logger.debug("not without ebg.log.debug");
        logger.infoPrivacy("<Password>123</Password><tel>13812345678</tel>");
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            longText.append("line").append(i);
        }
        logger.info(longText.toString());

        DynamicObject index = rows("aqap_new_log", "B1")[0];
        assertEquals("0", index.getString("logger_type"));
        assertEquals(balanceType, index.getLong("bd_biz_name"));
        assertEquals("TR1", index.getString("biz_seq"));
        DynamicObject[] bizLogs = rows("aqap_biz_log", "B1");
        assertEquals(2, bizLogs.length);
        assertTrue(bizLogs[0].getString("log_content_tag").endsWith("<Password>******</Password><tel>138****5678</tel>"));
        assertEquals("1", bizLogs[1].getString("opname"));
        assertTrue(StringCompressor.decompressString(bizLogs[1].getString("log_content_tag")).endsWith(longText.toString()));

        System.setProperty("user.dir", dir.resolve("bin").toString());
        MDCUtil.initBizLogMDC(BizLogType.APP_STARTER);
        logger.info("starting {}", "ebg");
        assertTrue(ReadFileUtil.readLog(BizLogType.APP_STARTER.getName()).endsWith("starting ebg\r\n"));
        assertEquals("appStarter", MDC.get(MDCConstant.BIZ_NAME));
        MDCUtil.initBizLogMDC(BizLogType.APP_STARTER);
        assertFalse(ReadFileUtil.readLog(BizLogType.APP_STARTER.getName()).contains("starting ebg"));
    }
}
