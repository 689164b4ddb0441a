/*
 * Fills and resets the SLF4J MDC, the per-thread map that log output can read, so each log line
 * carries the current work's customer, bank login, account, log numbers and business type. The
 * clear methods wipe every entry and then set only the business type, to process or bank. The
 * initMDC methods copy fields from an EBContext, either the thread's current one or one that is
 * passed in. initBizLogMDC stamps one fresh ID as all three log numbers. The init methods only add
 * entries and never remove any, so a clear call should come first, or values from an earlier
 * context stay on the thread.
 */
package kd.ebg.egf.common.log;

import kd.bos.id.ID;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.file.WriteFileUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;

public class MDCUtil {

    /**
     * 清除磁盘日志和数据库业务日志的MDC
     */
    public static void clearBussinessMDC(){
        // clear drops every key, including those set by initMDC, so initMDC must run again
        // afterwards if those fields are wanted.
        MDC.clear();
        MDC.put(MDCConstant.BUSSINESS_TYPE,MDCConstant.BUSSINESS_PROCESS);
    }

    /**
     * 清除银行报文日志的MDC
     */
    public static void clearBankMDC(){
        MDC.clear();
        MDC.put(MDCConstant.BUSSINESS_TYPE, MDCConstant.BUSSINESS_BANK);
    }

    public static void initMDC(){
        EBContext context = EBContext.getContext();
        // Set even when there is no context, so the app name is the one entry always present after
        // this call.
        MDC.put(MDCConstant.CLOUD_APP_NAME,"aqap");
        if(context != null) {
            if(context.getCustomID()!=null){
                MDC.put(MDCConstant.CUSTOMER_ID,context.getCustomID());
            }
            if(context.getBankLoginID()!=null){
                MDC.put(MDCConstant.BANK_LOGIN_ID,context.getBankLoginID());
            }
            if(context.getBankAcnt()!=null){
                MDC.put(MDCConstant.ACCOUNT,context.getBankAcnt().getAccNo());
            }
            // Batch, detail, bank number and sub type are skipped when empty, while the other
            // fields are skipped only when null, so an empty customer ID or biz name is still
            // written.
            if(StringUtils.isNotEmpty(context.getLogger_batch_no())){
                MDC.put(MDCConstant.LOGGER_BATCH_NO, context.getLogger_batch_no());
            }
            if(StringUtils.isNotEmpty(context.getLogger_detail_no())){
                MDC.put(MDCConstant.LOGGER_DETAIL_NO, context.getLogger_detail_no());
            }
            if(context.getBizName()!=null){
                MDC.put(MDCConstant.BIZ_NAME,context.getBizName());
            }
            if(context.getBankVersionID() != null) {
                MDC.put(MDCConstant.BANK_VERSION_ID, context.getBankVersionID());
            }
            if(context.getSubBizName()!=null){
                MDC.put(MDCConstant.SUB_BIZ_NAME,context.getSubBizName());
            }
            if(StringUtils.isNotEmpty(context.getLogger_bank_no())){
                MDC.put(MDCConstant.LOGGER_BANK_NO, context.getLogger_bank_no());
            }
            if(StringUtils.isNotEmpty(context.getLogger_sub_type())){
                MDC.put(MDCConstant.SUB_BIZ_TYPE, context.getLogger_sub_type());
            }
        }
    }

    public static void initBizLogMDC(BizLogType bizLogType){

        // One generated ID fills batch, detail and bank numbers, so every line of this run shares
        // one number; the MDC is not cleared first, so other keys stay as they were.
        String logNo = String.valueOf(ID.genLongId());
        MDC.put(MDCConstant.LOGGER_BATCH_NO, logNo);
        MDC.put(MDCConstant.LOGGER_DETAIL_NO, logNo);
        MDC.put(MDCConstant.LOGGER_BANK_NO, logNo);
        MDC.put(MDCConstant.BIZ_NAME, bizLogType.getId());
        MDC.put(MDCConstant.BUSSINESS_TYPE, MDCConstant.BUSSINESS_INDEX);

        WriteFileUtil.clearAppStarterLog(bizLogType);
    }

    /**
     * Works like the no-argument form, but uses the given context instead of the thread's; a null
     * context throws NullPointerException at the first getter.
     */
    public static void initMDC(EBContext context){
        MDC.put(MDCConstant.CLOUD_APP_NAME,"aqap");
        if(context.getCustomID()!=null){
            MDC.put(MDCConstant.CUSTOMER_ID,context.getCustomID());
        }
        if(context.getBankLoginID()!=null){
            MDC.put(MDCConstant.BANK_LOGIN_ID,context.getBankLoginID());
        }
        if(context.getBankAcnt()!=null){
            MDC.put(MDCConstant.ACCOUNT,context.getBankAcnt().getAccNo());
        }
        if(StringUtils.isNotEmpty(context.getLogger_batch_no())){
            MDC.put(MDCConstant.LOGGER_BATCH_NO, context.getLogger_batch_no());
        }
        if(StringUtils.isNotEmpty(context.getLogger_detail_no())){
            MDC.put(MDCConstant.LOGGER_DETAIL_NO, context.getLogger_detail_no());
        }
        if(context.getBizName()!=null){
            MDC.put(MDCConstant.BIZ_NAME,context.getBizName());
        }
        if(context.getBankVersionID() != null) {
            MDC.put(MDCConstant.BANK_VERSION_ID, context.getBankVersionID());
        }
        if(context.getSubBizName()!=null){
            MDC.put(MDCConstant.SUB_BIZ_NAME,context.getSubBizName());
        }
        if(StringUtils.isNotEmpty(context.getLogger_bank_no())){
            MDC.put(MDCConstant.LOGGER_BANK_NO, context.getLogger_bank_no());
        }
        if(StringUtils.isNotEmpty(context.getLogger_sub_type())){
            MDC.put(MDCConstant.SUB_BIZ_TYPE, context.getLogger_sub_type());
        }
    }

}
