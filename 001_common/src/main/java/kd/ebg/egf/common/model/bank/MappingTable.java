/*
 * Models one parent account with its child accounts, each held as a TableStruct. Every value is
 * set through setters, with no checks.
 */
package kd.ebg.egf.common.model.bank;

import java.util.List;

/**
 * 一个父账号及其子账号（委托账号）映射。
 */
public class MappingTable {

    private String parentAcct;
    /**
     * Null until setChildAccts runs; the setter keeps the caller's list itself, so changes made
     * through getChildAccts show in the table.
     */
    private List<TableStruct> childAccts;

    public String getParentAcct() {
        return parentAcct;
    }

    public void setParentAcct(String parentAcct) {
        this.parentAcct = parentAcct;
    }

    public List<TableStruct> getChildAccts() {
        return childAccts;
    }

    public void setChildAccts(List<TableStruct> childAccts) {
        this.childAccts = childAccts;
    }

    /**
     * 一个子账号：accNo 委托账号，reserve 真实扣款账号。
     */
    public static class TableStruct {
        /**
         * id has a getter but no setter, so no code in this class ever assigns it.
         */
        private String id;
        private String accNo;
        private String currency;
        private String swiftCode;
        private String reserve;

        public String getId() {
            return id;
        }

        public String getAccNo() {
            return accNo;
        }

        public void setAccNo(String accNo) {
            this.accNo = accNo;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getSwiftCode() {
            return swiftCode;
        }

        public void setSwiftCode(String swiftCode) {
            this.swiftCode = swiftCode;
        }

        public String getReserve() {
            return reserve;
        }

        public void setReserve(String reserve) {
            this.reserve = reserve;
        }
    }
}
