package kd.ebg.egf.common.exception;

import kd.bos.dataentity.resource.ResManager;

/**
 * Where a request failed; the context's processFlag holds the id. The English name is the number
 * of the exception type in the configured display rules (aqap_gov_exception).
 */
public enum EBExceptionEnum {
    BIZ(0, "biz_exception"),
    PRE_CHECK(1, "precheck_exception"),
    CONNECTION(2, "connection_exception"),
    RESPONSE(3, "response_exception");

    private final int id;
    private final String enName;

    EBExceptionEnum(int id, String enName) {
        this.id = id;
        this.enName = enName;
    }

    /**
     * An unknown id gives BIZ.
     */
    public static EBExceptionEnum getEnumById(int id) {
        for (EBExceptionEnum value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return BIZ;
    }

    public static boolean isConnectionException(int processFlag) {
        return CONNECTION.id == processFlag;
    }

    public String getEnName() {
        return enName;
    }

    public String getCnName() {
        switch (this) {
            case PRE_CHECK:
                return ResManager.loadKDString("请求校验异常", "EBExceptionEnum_1", "ebg-egf-common");
            case CONNECTION:
                return ResManager.loadKDString("银行连接异常", "EBExceptionEnum_2", "ebg-egf-common");
            case RESPONSE:
                return ResManager.loadKDString("银行响应异常", "EBExceptionEnum_3", "ebg-egf-common");
            default:
                return ResManager.loadKDString("业务处理异常", "EBExceptionEnum_0", "ebg-egf-common");
        }
    }
}
