/*
 * Plain data holder for one bank account: its number and names, bank and branch details, location,
 * routing codes, currency, the bank version and login it is reached through, and several flags.
 * Every field is set through a setter with no checks, so any field may be null. Nested Proxy rows
 * tie a currency to an inquiry account and a pay account, and getProxyByCurrency picks the row for
 * one currency.
 */
package kd.ebg.egf.common.model.bank;

import java.util.List;

import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.sdk.annotation.SdkDeprecated;

public class BankAcnt {

    /**
     * MDCUtil.initMDC writes getAccNo under the account MDC key when the context has a BankAcnt.
     */
    private String accNo;
    private String customID;
    private String accName;
    private String enAccName;
    private String bankName;
    private String bankAddress;
    private String areaCode;
    private String accDept;
    private String country;
    private String province;
    private String city;
    private String cnaps;
    private String swiftCode;
    private String currency;
    private String bankVersionId;
    private String bankLoginId;
    private String bankShortName;
    private String accType;

    /**
     * hasReceipt, hasNote and hasEcny are Boolean wrappers, so they can be null as well as true or
     * false; unboxing an unset one in a condition throws NullPointerException.
     */
    private Boolean hasReceipt;

    private String creditCode;

    private String prdSeq;

    private Boolean hasNote;

    /**
     * These accessors come before the cnapname field they use, which Java allows because field
     * order inside a class does not matter to methods.
     */
    public String getCnapname() {
        return cnapname;
    }

    public void setCnapname(String cnapname) {
        this.cnapname = cnapname;
    }

    private Boolean hasEcny;
    private String  accEcnyLevel;
    private String  accEcnyType;
    private String branchNo;
    private String branchName;
    private String cnapname;
    /**
     * When this list is null or empty, getProxyByCurrency returns null; setProxy keeps the
     * caller's list itself, so later changes the caller makes to that list show up here.
     */
    private List<Proxy> proxy;

    public String getBranchNo() {
        return branchNo;
    }

    public void setBranchNo(String branchNo) {
        this.branchNo = branchNo;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public Boolean getHasNote() {
        return hasNote;
    }

    public void setHasNote(Boolean hasNote) {
        this.hasNote = hasNote;
    }

    public String getPrdSeq() {
        return prdSeq;
    }

    public void setPrdSeq(String prdSeq) {
        this.prdSeq = prdSeq;
    }

    @SdkDeprecated
    public String getAccNo() {
        return accNo;
    }

    @SdkDeprecated
    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    @SdkDeprecated
    public String getAccName() {
        return accName;
    }

    @SdkDeprecated
    public void setAccName(String accName) {
        this.accName = accName;
    }

    @SdkDeprecated
    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAccDept() {
        return accDept;
    }

    public void setAccDept(String accDept) {
        this.accDept = accDept;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @SdkDeprecated
    public String getCnaps() {
        return cnaps;
    }

    public void setCnaps(String cnaps) {
        this.cnaps = cnaps;
    }

    public String getSwiftCode() {
        return swiftCode;
    }

    public void setSwiftCode(String swiftCode) {
        this.swiftCode = swiftCode;
    }

    @SdkDeprecated
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @SdkDeprecated
    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    @SdkDeprecated
    public String getBankLoginId() {
        return bankLoginId;
    }

    public void setBankLoginId(String bankLoginId) {
        this.bankLoginId = bankLoginId;
    }

    public String getBankShortName() {
        return bankShortName;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    @SdkDeprecated
    public String getAccType() {
        return accType;
    }

    public void setAccType(String accType) {
        this.accType = accType;
    }

    public Boolean getHasReceipt() {
        return hasReceipt;
    }

    public void setHasReceipt(Boolean hasReceipt) {
        this.hasReceipt = hasReceipt;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    public Boolean getHasEcny() {
        return hasEcny;
    }

    public void setHasEcny(Boolean hasEcny) {
        this.hasEcny = hasEcny;
    }

    public String getAccEcnyLevel() {
        return accEcnyLevel;
    }

    public void setAccEcnyLevel(String accEcnyLevel) {
        this.accEcnyLevel = accEcnyLevel;
    }

    public String getAccEcnyType() {
        return accEcnyType;
    }

    public void setAccEcnyType(String accEcnyType) {
        this.accEcnyType = accEcnyType;
    }

    public String getEnAccName() {
        return enAccName;
    }

    public void setEnAccName(String enAccName) {
        this.enAccName = enAccName;
    }

    public List<Proxy> getProxy() {
        return proxy;
    }

    public void setProxy(List<Proxy> proxy) {
        this.proxy = proxy;
    }

    /**
     * One proxy row; its fields have no access modifier, so code in this package can read and
     * write them directly as well as through the accessors.
     */
    public static class Proxy{
        String inquiryaccount;
        String payaccount;
        String currency;
        String swiftCode;

        public String getInquiryaccount() {
            return inquiryaccount;
        }

        public void setInquiryaccount(String inquiryaccount) {
            this.inquiryaccount = inquiryaccount;
        }

        public String getPayaccount() {
            return payaccount;
        }

        public void setPayaccount(String payaccount) {
            this.payaccount = payaccount;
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
    }

    /**
     * Returns the first proxy row whose currency equals the argument, ignoring case, or null when
     * there is no list, the list is empty, or nothing matches.
     */
    public Proxy getProxyByCurrency(String currency){
        if (CollectionUtil.isEmpty(getProxy())) {
            return null;
        }
        // Rows with a null currency are skipped, and a null argument matches nothing because
        // equalsIgnoreCase(null) is false; with rows [null, "usd", "USD"] and argument "USD", the
        // second row is returned and the third is never reached.
        return this.proxy.stream().filter(p -> p.getCurrency() != null && p.getCurrency().equalsIgnoreCase(currency)).findFirst().orElse(null);
    }
}
