/*
 * Records the life of one bank business task as a row of the aqap_biz_task entity, gated by the
 * biz_task_switch parameter. createBizTask inserts a waiting row built from the request context
 * and returns its id. setTaskProcessing and setTaskFinish load that row by id, move it to
 * processing and then finish, and store elapsed times measured from its create and modify times.
 * Every finish call also purges rows older than seven days.
 */
package kd.ebg.egf.common.framework.task;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.frontProxy.ParamUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.DTFactoryUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.zookeeper.node.SingleNodeIDGetter;

public class BizTaskTool {
    EBGLogger logger = EBGLogger.getInstance().getLogger(BizTaskTool.class);

    protected static final String BIZ_TASK_ENTITY = "aqap_biz_task";
    public static final String BIZ_TASK_SWITCH = "biz_task_switch";



    private static BizTaskTool instance = new BizTaskTool();

    public static BizTaskTool getInstance() {
        return instance;
    }


    public String createBizTask(EBContext context) {
        String taskId = "";

        // With the switch off or no context, an empty id is returned, and the status methods then
        // skip their updates because the id is empty.
        if (!isOpen() || context == null) {  //不启用
            return taskId;
        }
        String bankVersionID = context.getBankVersionID();
        String bankLoginID = context.getBankLoginID();
        String bizNo = context.getBizSeqID();//融合统一流水号
        String loggerNo = context.getLogger_batch_no();
        String bankBatchSeqID = context.getLogger_detail_no();      //总线流水号
        String loggerBankNo = context.getLogger_bank_no();
        String accNO = context.getBankAcnt().getAccNo();
        String bizType = context.getBizName();
        // If no row matches, these primary keys stay 0 instead of raising an error.
        long pk_bankVersion = getBankVersionPK(bankVersionID);
        long pk_bizType = getBizTypePK(bizType);


        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(BIZ_TASK_ENTITY);
        // number gets a freshly generated long id as text, separate from the id that the save
        // assigns and that is returned below.
        dynamicObject.set("number", String.valueOf(ID.genLongId()));
        dynamicObject.set("enable", "1");
        dynamicObject.set("bank_version", bankVersionID);     //银行版本
        dynamicObject.set("biz_type", bizType);     //业务类型
        dynamicObject.set("bd_bank_version", pk_bankVersion);     //银行信息
        dynamicObject.set("bd_biz_type", pk_bizType);     //业务类型
        dynamicObject.set("bank_login", bankLoginID);
        dynamicObject.set("biz_no", bizNo);     //融合统一流水号
        dynamicObject.set("logger_no", loggerNo);     //本系统产生的报文号
        dynamicObject.set("bank_batch_no", bankBatchSeqID);     //总线流水号
        dynamicObject.set("acc_no", accNO);
        dynamicObject.set("status_no", TaskStatusEnum.TASK_WAIT.getId());
        dynamicObject.set("is_skip", "0"); // not to fallback
        dynamicObject.set("sub_biz_type", context.getSubBizName());     //子业务类型
        dynamicObject.set("request_seq", context.getRequestSeqID());     //接口设置流水号
        dynamicObject.set("ebg_node",SingleNodeIDGetter.getInstance().nodeID());    //总线节点
        dynamicObject.set("logger_bank_no", loggerBankNo);     //银行报文流水号
        Object[] results = SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        // Only one object is saved, so results[0] is the new row, and its generated id becomes the
        // returned task id.
        if (results != null) {
            DynamicObject saveDynamicObject = (DynamicObject) results[0];
            taskId = String.valueOf(saveDynamicObject.getLong("id"));
        }
        return taskId;
    }



    private static long getBankVersionPK(String bankVersionID) {
        long id = 0;
        QFilter filter = QFilter.of("number=?", bankVersionID);
        // Looks the row up by number through the platform cache and falls back to 0 when none
        // matches.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache("aqap_bank", filter.toArray());
        if (dynamicObject != null) {
            id = dynamicObject.getLong("id");
        }
        return id;
    }


    private static long getBizTypePK(String bizType) {
        long id = 0;
        QFilter filter = QFilter.of("number=?", bizType);
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache("aqap_business_type", filter.toArray());
        if (dynamicObject != null) {
            id = dynamicObject.getLong("id");
        }
        return id;
    }



    public DynamicObject setTaskProcessing(String taskID) {
        if (!isOpen() || !StringUtils.isNotEmpty(taskID)) {  //不启用
            return null;
        }

        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(taskID, BIZ_TASK_ENTITY);
        if (dynamicObject != null) {
            // wait_time is how long the task waited: now minus createtime, in milliseconds.
            dynamicObject.set("wait_time", getDeltaMillisByNow(dynamicObject.getString("createtime")));
            dynamicObject.set("status_no", TaskStatusEnum.TASK_PROCESSING.getId());
            SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        }
        return dynamicObject;
    }

    public void setTaskFinish(String taskID) {
       // Status changes happen only when the switch is on and the id is non-empty, but the history
       // cleanup below runs on every call.
       if (isOpen() && StringUtils.isNotEmpty(taskID)) {
           DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(taskID, BIZ_TASK_ENTITY);
           if (dynamicObject != null) {
               dynamicObject.set("full_time", getDeltaMillisByNow(dynamicObject.getString("createtime")));
               // full_time counts from creation and process_time from the row's modifytime. enable
               // 0 marks the row inactive.
               dynamicObject.set("process_time", getDeltaMillisByNow(dynamicObject.getString("modifytime")));
               dynamicObject.set("status_no", TaskStatusEnum.TASK_FINISH.getId());
               dynamicObject.set("enable", "0");
               SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
           }
       }
        clearHistoryTask();
    }



    private void clearHistoryTask() {
        // Removes every task created more than seven days ago, whatever its status. The exists
        // check skips the delete when nothing qualifies.
        LocalDateTime queryDateTime = LocalDateTime.now().minusDays(7); //一周前
        QFilter filter = QFilter.of("createtime<?", queryDateTime);
        if (QueryServiceHelper.exists(BIZ_TASK_ENTITY, filter.toArray())) {
            DeleteServiceHelper.delete(BIZ_TASK_ENTITY, filter.toArray());
        }
    }


    private long getDeltaMillisByNow(String timeString) {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime time = DTFactoryUtil.parseDateTime(timeString);

        // Both times use the same +8 offset, so it cancels and the result is the plain wall-clock
        // gap: created 10:00:00 and now 10:00:05 gives 5000.
        long nowMillis = now.toInstant(ZoneOffset.ofHours(8)).toEpochMilli();
        long timeMillis = time.toInstant(ZoneOffset.ofHours(8)).toEpochMilli();
        return nowMillis - timeMillis;
    }


    /**
     * Has an empty body, so calling it has no effect.
     */
    public void checkFallBack(EBContext context) {

    }

    private boolean isOpen() {
        // parseBoolean returns true only for the text true in any letter case, so a missing or
        // different value keeps task tracking off.
        return Boolean.parseBoolean(ParamUtil.getObjectPropValue(BIZ_TASK_SWITCH));
    }
}
