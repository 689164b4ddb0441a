/*
 * Records and counts licence occupations in aqap_license_detail, one row per occupation.
 * saveLicenseInfo adds a row without checking for an existing one, so callers use isModuleExist
 * first to avoid duplicates. LicenseCache uses countOccupied for its used counts.
 */
package kd.ebg.egf.common.framework.service.license;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.license.EbgLicenseModuleEnum;
import kd.ebg.egf.common.model.license.LicenseDetail;

/**
 * 许可占用：每个客户、银行版本和模块占用一个许可。
 */
public class LicenseDetailService {
    private static final String ENTITY_NAME = "aqap_license_detail";

    private static LicenseDetailService instance = new LicenseDetailService();

    public static LicenseDetailService getInstance() {
        return instance;
    }

    public boolean isModuleExist(String moduleCode, String bankVersionID, String customId) {
        // A match needs the module code, bank version and customer ID all to be equal; the bank
        // login takes no part in the test.
        QFilter filter = QFilter.of("module_code=? and bank_version=? and custom_id=?", moduleCode, bankVersionID, customId);
        return QueryServiceHelper.exists(ENTITY_NAME, filter.toArray());
    }

    public void saveLicenseInfo(LicenseDetail detail) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY_NAME);
        dynamicObject.set("custom_id", detail.getCustomId());
        dynamicObject.set("module_name", detail.getModuleName());
        dynamicObject.set("module_code", detail.getModuleCode());
        dynamicObject.set("bank_login", detail.getBankLoginId());
        dynamicObject.set("bank_version", detail.getBankVersion());
        dynamicObject.set("creatorid", detail.getCreatorid());
        // The creation time is the server clock at save time, not a value carried by the detail.
        dynamicObject.set("create_time", new Date());
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
    }

    /**
     * Licences the tenant occupies (its store holds only its own rows): the note module's when note
     * is true, else all the others.
     */
    public int countOccupied(boolean note) {
        // With a null filter, every row the query can see is read, with only module_code loaded.
        DynamicObjectCollection rows = QueryServiceHelper.query(ENTITY_NAME, "module_code", null);
        int count = 0;
        for (int i = 0; i < rows.size(); i++) {
            String code = ((DynamicObject) rows.get(i)).getString("module_code");
            // Comparing the flag with the equality test keeps the note rows when note is true and
            // every other row when it is false. For rows pay, note and receipt, true gives 1 and
            // false gives 2.
            if (note == EbgLicenseModuleEnum.NOTE.getModuleCode().equals(code)) {
                count++;
            }
        }
        return count;
    }
}
