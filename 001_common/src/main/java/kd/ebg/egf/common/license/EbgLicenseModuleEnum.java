/*
 * Lists the licensed modules, each with a code that is stored and compared and a multilingual
 * name.
 */
package kd.ebg.egf.common.license;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * 银企许可占用的模块：编码和名称。
 */
public enum EbgLicenseModuleEnum {
    PAY("pay", new MultiLangEnumBridge("付款", "EbgLicenseModuleEnum_0", "ebg-egf-common")),
    RECEIPT("receipt", new MultiLangEnumBridge("电子回单", "EbgLicenseModuleEnum_1", "ebg-egf-common")),
    BR("br", new MultiLangEnumBridge("余额对账", "EbgLicenseModuleEnum_2", "ebg-egf-common")),
    CCY_PAY("ccy_pay", new MultiLangEnumBridge("中资银行外币支付", "EbgLicenseModuleEnum_3", "ebg-egf-common")),
    /**
     * LicenseDetailService.countOccupied sets NOTE's code apart from all the others, so note
     * licences are tallied separately from the rest.
     */
    NOTE("note", new MultiLangEnumBridge("电子商业汇票", "EbgLicenseModuleEnum_4", "ebg-egf-common"));

    private final String moduleCode;
    private final MultiLangEnumBridge moduleName;

    EbgLicenseModuleEnum(String moduleCode, MultiLangEnumBridge moduleName) {
        this.moduleCode = moduleCode;
        this.moduleName = moduleName;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    /**
     * The name is resolved through MultiLangEnumBridge on every call, so it follows the current
     * language rather than being cached in the enum.
     */
    public String getModuleName() {
        return moduleName.loadKDString();
    }
}
