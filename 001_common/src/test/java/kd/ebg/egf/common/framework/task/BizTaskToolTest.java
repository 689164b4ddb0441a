package kd.ebg.egf.common.framework.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.TestRows;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.model.bank.BankAcnt;

class BizTaskToolTest {

    @Test
    void tracksBusinessTaskFromCreationToFinish() {
        EBContext context = EBContext.builder().bankVersionID("BV_T").bankLoginID("LOGIN_T").bizName("pay")
                .bizSeqID("SEQ_T").build();
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo("6222300");
        context.setBankAcnt(acnt);
        BizTaskTool tool = BizTaskTool.getInstance();
        assertEquals("", tool.createBizTask(context));

        TestRows.save("aqap_object_properties", "object_id", "common_business", "attr_key", BizTaskTool.BIZ_TASK_SWITCH,
                "attr_value", "true");
        DynamicObject bank = TestRows.save("aqap_bank", "number", "BV_T");
        DynamicObject old = TestRows.save("aqap_biz_task", "number", "OLD", "createtime", new Date(System.currentTimeMillis() - 8 * 86400000L));
        String taskId = tool.createBizTask(context);
        DynamicObject task = BusinessDataServiceHelper.loadSingle(taskId, "aqap_biz_task");
        assertEquals(TaskStatusEnum.TASK_WAIT.getId(), task.getString("status_no"));
        assertEquals("6222300", task.getString("acc_no"));
        assertEquals(bank.getLong("id"), task.getLong("bd_bank_version"));

        assertEquals(TaskStatusEnum.TASK_PROCESSING.getId(), tool.setTaskProcessing(taskId).getString("status_no"));
        tool.setTaskFinish(taskId);
        task = BusinessDataServiceHelper.loadSingle(taskId, "aqap_biz_task");
        assertEquals(TaskStatusEnum.TASK_FINISH.getId(), task.getString("status_no"));
        assertEquals("0", task.getString("enable"));
        assertNull(BusinessDataServiceHelper.loadSingle(old.getPkValue(), "aqap_biz_task"));
    }
}
