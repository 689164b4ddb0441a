/*
 * Catalogues the business operations of the bank gateway. Each constant ties a lookup name to an
 * app id group ("receipt", "note", "aqap", or empty for DEFAULT), a ping flag and a business-log
 * flag. getBizTypeEnumByName turns a name string back into a constant. The flags and app id are
 * fixed when each constant is built and are only read afterwards.
 */
package kd.ebg.egf.common.framework.biz;

public enum
BizTypeEnum {

    /**
     * Three-argument entries such as this one get needBizLog set to true by the first constructor.
     * Only entries that pass a fourth argument can turn it off.
     */
    RECEIPT("receipt", "receipt", false),
    RECONCILIATION("reconciliation", "receipt", false),
    BALANCE_RECONCILIATION_QUERY("balanceReconciliationQuery", "receipt", false),

    QUERY_RECEIPT("queryReceipt", "receipt", false),

    QUERY_NOTE_DETAIL("queryNoteDetail", "note", false),
    NOTE_PAYABLE("notePayable", "note", false),
    QUERY_NOTE_INFO("queryNoteInfo", "note", false),
    NOTE_RECEIVABLE("noteReceivable", "note", false),
    QUERY_NOTE_PAYABLE("queryNotePayable", "note", false),
    QUERY_NOTE_RECEIVABLE("queryNoteReceivable", "note", false),
    NOTE_STATUS_UPDATE("noteStatusUpdate", "note", false),

    ATTACHMENT_UPLOAD("attachmentUpload", "aqap", false),
    BUY_FINANCING("buyFinancing", "aqap", false),
    WITH_DRAW_FROM_N_ACC("withdrawFromNAcc", "aqap", false),
    SYNC_ACCOUNT("syncAccount", "aqap", false),
    QUERY_BUY_FINANCING("queryBuyFinancing", "aqap", false),
    QUERY_CREDIT("queryCredit", "aqap", false),
    CURRENT_AND_FIXED("currentAndFixed", "aqap", false),
    OPEN_CREDIT_QUERY("openCreditQuery", "aqap", false),
    QUERY_CREDIT_RECEIVED("queryCreditReceived", "aqap", false),
    CANCEL_NOTIFICATION("cancelNotification", "aqap", false),
    QUERY_CURRENT_AND_FIXED("queryCurrentAndFixed", "aqap", false),
    DOWNLOAD_FILE("downloadFile", "aqap", false),
    FILE_PARSE("fileParse", "aqap", false),
    PING("ping", "aqap", false),
    QUERY_FINANCING("queryFinancing", "aqap", false),
    DETAIL_COMPENSATION("detailCompensation", "aqap", false),
    QUERY_REDEEM_FINANCING("queryRedeemFinancing", "aqap", false),
    /**
     * The trailing false turns business logging off for this entry. LIST_BANK, DETAIL and BALANCE
     * do the same, and every other entry keeps it on.
     */
    LIST_BANK_LOGIN("listBankLogin", "aqap", false,false),
    UPDATE_BALANCE_RECONCILIATION_STATUS("updateBalanceReconciliationStatus", "aqap", false),
    REDEEM_FINANCING("redeemFinancing", "aqap", false),
    SECOND_DETAIL("secondDetail", "aqap", false),
    UPDATE_CUR_AND_FIXED_STATUS("updateCurAndFixedStatus", "aqap", false),
    UPDATE_FINANCING_STATUS("updateFinancingStatus", "aqap", false),
    QUERY_APPLY("queryApply", "aqap", false),
    UPDATE_PAY_STATUS("updatePayStatus", "aqap", false),
    CERT("cert", "aqap", false),
    CANCEL_APPLY("cancelApply", "aqap", false),
    APPLY("apply", "aqap", false),
    REGISTER("register", "aqap", false),
    SYNC_MAPPED_ACCT("syncMappedAcct", "aqap", false),
    LIST_BANK("listBank", "aqap", false,false),
    OPEN_CREDIT("openCredit", "aqap", false),

    /**
     * From here through QUERY_BALANCE_RECONCILIATION the ping flag is true. Every other entry
     * passes false.
     */
    DETAIL("detail", "aqap", true,false),
    PAY("pay", "aqap", true),
    QUERY_PAY("queryPay", "aqap", true),
    BALANCE("balance", "aqap", true,false),
    BATCH_BALANCE("batchBalance", "aqap", true),
    OVERSEA_PAY("overseaPay", "aqap", true),
    QUERY_OVERSEA_PAY("queryOverseaPay", "aqap", true),
    LINK_PAY("linkpay", "aqap", true),
    QUERY_LINK_PAY("queryLinkpay","aqap",true),
    BALANCE_STATEMENT("balanceStatement","aqap",true),
    BALANCE_RECONCILIATION("balanceReconciliation","aqap",true),
    QUERY_BALANCE_RECONCILIATION("queryBalanceReconciliation","aqap",true),

    MOCK_PAY_TEST("mockPayTest", "aqap", false),
    /**
     * getBizTypeEnumByName falls back to this constant for any unmatched name. Its app id is the
     * empty string.
     */
    DEFAULT("default", "", false);

    private String name;
    private String appId;
    private boolean ping;
    /**
     * Set only by the constructors, so it never changes for a given constant. It is read through
     * isNeedBizLog.
     */
    private boolean needBizLog;

    BizTypeEnum(String name, String appId, boolean ping) {
        this.name = name;
        this.appId = appId;
        this.ping = ping;
        this.needBizLog = true;
    }

    BizTypeEnum(String name, String appId, boolean ping,  boolean needBizLog) {
        this.name = name;
        this.appId = appId;
        this.ping = ping;
        this.needBizLog = needBizLog;
    }

    public boolean isPing() {
        return ping;
    }

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose name matches
     * ignoring case. For example, "LINKPAY" yields LINK_PAY and "queryLinkPay" yields
     * QUERY_LINK_PAY. A null or unknown name matches nothing and yields DEFAULT, never null.
     */
    public static BizTypeEnum getBizTypeEnumByName(String name) {
        for (BizTypeEnum e : BizTypeEnum.values()) {
            if (e.getName().equalsIgnoreCase(name))
                return e;
        }
        return BizTypeEnum.DEFAULT;
    }

    public boolean isNeedBizLog() {
        return needBizLog;
    }
}
