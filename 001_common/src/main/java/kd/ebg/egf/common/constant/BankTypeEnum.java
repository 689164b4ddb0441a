/*
 * Bank types, each with the integer stored for a bank; only waizi, value 1, exists.
 */
package kd.ebg.egf.common.constant;

/**
 * 银行类型，值存于 aqap_bank.bank_type。
 */
public enum BankTypeEnum {
    /**
     * 外资银行
     */
    waizi(1);

    private int value;

    BankTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
